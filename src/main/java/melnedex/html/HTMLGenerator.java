/*
 * Writes the HTML pages and embedded JavaScript for a set of browser setup wizards straight to a
 * PrintWriter. It also holds the request-parameter names and server reply codes that those pages
 * and the request handlers must agree on. LoginPage and UnknownWizardInstanceID build whole pages:
 * Top, then the body, then Bottom, which closes the body and can add the SubmitToServer applet.
 * Login runs in rounds. With no Java test result, JavaTest reloads the page with the javatest
 * parameter set, and only after a passing result are the login form, the wizard buttons and the
 * applet written. Field updates go through SubmitSet from BeginJavaScript, which needs the applet
 * from Bottom and the form_navigate form from NavButtons on the same page. The shared mutable
 * state is the static HIDE_NAV_BUTTONS flag and the timeout fields, which apply to every page
 * generated afterwards.
 */
package melnedex.html;

import melnedex.AggregationEngine;

import java.io.PrintWriter;

import vmis.VMIS;
import vmis.exceptions.VMISFatalException;
import vmis.utility.dect.DECTInterface;

/**
 * Every member is static, so no instance is ever needed, and any change made through
 * setHideNavButtons or the public timeout fields is seen by every caller in the JVM.
 */
public class HTMLGenerator
{
   /**
    * When true, the wizard window is opened without the browser's toolbar and
    * navigation buttons.
    */
   private static boolean HIDE_NAV_BUTTONS = true;
   public static void setHideNavButtons(boolean hideNavButtons)
   {
      // Since the flag is static, this changes the popup features of every later LoginPage call,
      // not only the current request; when true the popup opens at 900x650 without toolbar,
      // location bar or menu bar.
      HIDE_NAV_BUTTONS = hideNavButtons;
   }

   /**
    * Read only when writing the inactivity text in UnknownWizardInstanceID.
    */
   public static int WIZARD_TIMEOUT_MINUTES = 30;
   /**
    * Derived once at class initialisation (30 * 60 = 1800); assigning WIZARD_TIMEOUT_MINUTES later
    * does not recompute this value.
    */
   public static int WIZARD_TIMEOUT_SECONDS = WIZARD_TIMEOUT_MINUTES * 60;
   
   // Consts for the images used in the login and quick start pages.
   //
   public static final String PIC_BG = "\"/pics/nortel_bkgd.jpg\"";   // bkgd image
   /**
    * Each image constant carries its own double quotes, so it is appended right after SRC= or
    * BACKGROUND= and forms a complete quoted attribute value.
    */
   public static final String PIC_BR = "\"/pics/orange.gif\"";        // horizontal-rule image
   public static final String PIC_QS01 = "\"/pics/wz01_qs.gif\"";     // Quick Start
   public static final String PIC_QS02 = "\"/pics/wz02_usr.gif\"";    // Add Users
   public static final String PIC_QS03 = "\"/pics/wz03_ed.gif\"";     // Edit Template
   public static final String PIC_QS04 = "\"/pics/wz04_dnr.gif\"";    // DN Renumbering
   /**
    * LoginPage uses QS05 for the DectCfg button and QS06 for the DectMR button.
    */
   public static final String PIC_QS05 = "\"/pics/wz05_dcf.gif\"";    // DECT Configuration button
   public static final String PIC_QS06 = "\"/pics/wz06_dmr.gif\"";    // DECT Mobile Recording button

   // BGCOLOR colours.
   //
   public static final String TBGCOL_TOP = "BGCOLOR=\"#000080\"";
   /**
    * LoginPage picks row colours as TBGCOL[ind++ % 2], so consecutive rows alternate: the first
    * row gets element 0, the second element 1, the third element 0 again. Each entry is whole
    * attribute text that is spliced into "<TR " + entry + ">".
    */
   public static final String[] TBGCOL = { "BGCOLOR=\"#E9F0F9\"",
                                           "BGCOLOR=\"#F0E9FF\"" };

   // HTTP parameters.
   //
   public static final String PARAM_PAGE = "page";
   /**
    * The login page names its image inputs with a literal "wiz_" plus one of these values
    * (wiz_QStart, wiz_Users, wiz_EditTelTemp, wiz_DNRenumber, wiz_DectCfg, wiz_DectMR), so
    * changing a value here also means changing the matching literal in LoginPage.
    */
   public static final String PARAM_LAUNCH = "launch";
   public static final String PARAM_LAUNCH_QS = "QStart";
   public static final String PARAM_LAUNCH_TM = "TrunkMod";
   public static final String PARAM_LAUNCH_USR = "Users";
   public static final String PARAM_LAUNCH_DECT_CFG = "DectCfg";
   public static final String PARAM_LAUNCH_DECT_MR = "DectMR";
   public static final String PARAM_LAUNCH_ISDN = "ISDNDataInt";
   public static final String PARAM_LAUNCH_DNR = "DNRenumber";
   public static final String PARAM_LAUNCH_DS30 = "DS30";
   public static final String PARAM_LAUNCH_ETT = "EditTelTemp";
   public static final String PARAM_LAUNCH_ATT = "AppTelTemp";
   public static final String PARAM_LAUNCH_TMP = "Temp";

   // Login parameters.
   public static final String PARAM_USERNAME = "username";
   /**
    * The login form writes both inputs with MAXLENGTH=20, so the browser limits the username and
    * the password to 20 characters.
    */
   public static final String PARAM_PASSWORD = "password";
   public static final String PARAM_JAVATEST = "javatest";

   // For the java test here are the defines.
   //
   public static final int JAVATEST_NOTEST = 0;
   /**
    * JavaTest puts these numbers into the URL as javatest=1 or javatest=2. LoginPage emits the
    * test script only for JAVATEST_NOTEST, shows the Java-required message for NOTEST and FAILED,
    * and shows the login form for any other value, such as JAVATEST_PASSED.
    */
   public static final int JAVATEST_FAILED = 1;
   public static final int JAVATEST_PASSED = 2;

   public static final String PARAM_LOAD = "load" ;
   public static final String PARAM_LOAD_ADDUSR = "AddUser" ;

   // For administration stuff...ie handling parameters in the request to
   // enable and disable features.
   //
   public static final String PARAM_ADMIN = "adm";
   /**
    * The LoginPage footer writes links with adm=2 under the label Enable Quick Start and adm=3
    * under Disable Quick Start.
    */
   public static final String PARAM_ADMIN_VALUE = "admval";

   // Parameter for action.
   //
   public static final String PARAM_ACTION = "action";

   // Parameter values for reload and update....part of the action parameter.
   //
   public static final String PARAM_ACTION_UPDATE = "update";
   /**
    * The login form and every reload URL built in the generated script send this value, each
    * together with a page number.
    */
   public static final String PARAM_ACTION_RELOAD = "reload";
   /**
    * These labels double as the VALUE of the submit buttons in NavButtons, so the browser sends
    * the visible label itself as the action parameter; changing a label changes the action string
    * that arrives with the request.
    */
   public static final String PARAM_ACTION_BACK = "<< Back";
   public static final String PARAM_ACTION_NEXT = "Next >>";
   public static final String PARAM_ACTION_CANCEL = "Cancel";
   public static final String PARAM_ACTION_APPLY = "Apply";
   /**
    * Print and Apply are plain buttons, not submits: their script builds a URL with action=Print
    * or action=Apply and navigates to it.
    */
   public static final String PARAM_ACTION_PRINT = "Print";

   // Parameter names for update
   //
   public static final String PARAM_UPDATE_PATH = "P";
   public static final String PARAM_UPDATE_VALUE = "V";
   public static final String PARAM_UPDATE_DATA_TYPE = "DT";
   public static final String PARAM_UPDATE_ACTION_TYPE = "AT";

   // Action types written to the server.
   //
   public static final String PARAM_UPDATE_ACTION_TYPE_ADD = "A";
   public static final String PARAM_UPDATE_ACTION_TYPE_DELETE = "D";
   public static final String PARAM_UPDATE_ACTION_TYPE_DELETEALL = "DA";
   public static final String PARAM_UPDATE_ACTION_TYPE_SET = "S";
   public static final String PARAM_UPDATE_ACTION_TYPE_INVOKE = "I";

   // How the server responds to update commands.
   //
   public static final String UPDATE_RETURN_ERROR = "E";
   public static final String UPDATE_RETURN_ACCEPT_NO_RELOAD = "1";
   public static final String UPDATE_RETURN_ACCEPT_RELOAD = "2";
   public static final String UPDATE_RETURN_REJECT = "3";

   // Wizard instance ID parameter.
   //
   public static final String PARAM_INSTANCE_ID = "instance_id";

   // Error messages for problems with the server.
   //
   public static final String PROBLEMS_LOADING = "<P>There was a problem loading the page.<P>";
   public static final String PROBLEMS_LAUNCHING = "Could not launch the wizard.";

   // Apply methods
   //
   private final static String APPLY_CANCELLED_MSG = "Apply cancelled.\\n\\nPress the 'Cancel' button to cancel the wizard.";

   /**
    * A utility method for printing an exception and and its cause exception to a
    * given PrintWriter objects are put into comment brackets so they will not be
    * displayed in the client's browser.
    *
    * @param    out
    *           the PrintWriter to which the output is to be written.
    *
    * @param    e
    *           the exception to display.
    */
   public static void AddExceptionComment( PrintWriter out, Exception e )
   {
      // The blank lines and the opening <!-- keep the trace inside an HTML comment, so the browser
      // shows none of it while it stays readable in the page source.
      out.println( "" );
      out.println( "<!--" );
      out.println( "" );

      e.printStackTrace( out );
      out.println( "" );

      // A VMISFatalException wraps another exception, reached through getOriginalException; its
      // trace follows the outer one inside the same comment.
      if( e instanceof VMISFatalException )
      {
          ( (VMISFatalException) e ).getOriginalException().printStackTrace( out );
          out.println( "" );
      }

      // The "// -->" form ends the HTML comment and is also a valid JavaScript line comment, so
      // the block works whether or not it lands inside a script element.
      out.println( "// -->" );
      out.println( "" );
   }


   /**
    * Tests if a given string is null or empty (having a length of 0).
    *
    * @param    value
    *           The string to test.
    *
    * @return   Returns true if the given string is 'null' or zero-length,
    *           otherwise false.
    */
   public static boolean isNullOrEmpty( String value )
   {
      // The null test comes first and || short-circuits, so length() is never called on null; ""
      // and null both give true.
      return ( null == value ) || ( 0 == value.length() );
   }


   /**
    * Encodes the HTML special characters of a plain text value so that it is
    * displayed literally in the page.
    *
    * @param    value
    *           The text to encode.
    *
    * @return   The encoded text, or the given value if it is null.
    */
   public static String escapeHtml( String value )
   {
      // Null passes straight through, so a caller that inserts the result into a string gets the
      // text "null".
      if( null == value )
      {
         return value;
      }

      // Capacity is the input length plus 16 as headroom, because each escaped character grows to
      // four to six characters; the buffer still grows by itself when more is needed.
      StringBuffer sb = new StringBuffer( value.length() + 16 );
      for( int i = 0; i < value.length(); i++ )
      {
         char c = value.charAt( i );
         // Worked example: a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;. Because & is replaced as
         // well, text that already looks like an entity, such as &lt;, is shown as those four
         // characters rather than as <.
         switch( c )
         {
            case '&':  sb.append( "&amp;" );  break;
            case '<':  sb.append( "&lt;" );   break;
            case '>':  sb.append( "&gt;" );   break;
            case '"':  sb.append( "&quot;" ); break;
            case '\'': sb.append( "&#39;" );  break;
            // Every other character, including non-ASCII, is copied unchanged.
            default:   sb.append( c );
         }
      }
      return sb.toString();
   }


   /**
    * Test if a next page exists given the current page and total number of pages
    * in the wizard.
    *
    * @param    page
    *           The current page number.
    *
    * @param    numberOfPages
    *           The number of pages in the wizard series.
    *
    * @return   Returns true if a next page exists, otherwise false.
    */
   private final static boolean hasNextPage( int page, int numberOfPages )
   {
      // Existence is tested by calling getNextPageIndex and treating any exception as "no next
      // page", so the range rule lives only in isValidPageIndex. Example: page 3 of 3 tries page
      // 4, which fails, giving false; page 2 of 3 gives true.
      boolean result = true;

      try
      {
         getNextPageIndex( page, numberOfPages );
      }
      catch( Exception ex )
      {
         result = false;
      }

      return result;
   }


   /**
    * Test if a previous page exists given the current page and total number of
    * pages in the wizard.
    *
    * @param    page
    *           The current page number.
    *
    * @param    numberOfPages
    *           The number of pages in the wizard series.
    *
    * @return   Returns true if a previous page exists, otherwise false.
    */
   private final static boolean hasBackPage( int page, int numberOfPages )
   {
      // Same pattern as hasNextPage: page 1 tries page 0, which isValidPageIndex rejects, so
      // NavButtons writes no Back button on the first page.
      boolean result = true;

      try
      {
         getBackPageIndex( page, numberOfPages );
      }
      catch( Exception ex )
      {
         result = false;
      }

      return result;
   }


   /**
    * Test if an 'apply' button should be displayed given the current page and
    * total number of pages in the wizard.
    *
    * @param    page
    *           The current page number.
    *
    * @param    numberOfPages
    *           The number of pages in the wizard series.
    *
    * @param    readyForApply
    *           True if the AggregationEngine object indicates it is ready to
    *           apply the settings to the system.
    *
    * @return   Returns true if an 'apply' button should be displayed, otherwise
    *           false.
    */
   private final static boolean hasApplyButton( int page, int numberOfPages,
                                                boolean readyForApply )
   {
      // Both conditions are required: on the last page with readyForApply false, NavButtons still
      // shows Print but leaves out Apply.
      return ( ( page == numberOfPages ) && ( readyForApply ) );
   }


   /**
    * Tests if the provided page index is valid or not.  A valid page is any
    * value equal to or greater then one and equal to or less then the total
    * number of pages in the wizard series.
    *
    * @param    page
    *           The page number to test.
    *
    * @param    numberOfPages
    *           The number of pages in the wizard series.
    *
    * @return   Returns true if the page number is valid, otherwise false.
    */
   protected static boolean isValidPageIndex( int page, int numberOfPages )
   {
      // The range is inclusive at both ends (1..numberOfPages). With numberOfPages zero or
      // negative no page is valid, so neither Next nor Back is offered.
      return ( ( ( 1 <= page ) &&
                 ( numberOfPages >= page ) ) );
   }


   /**
    * Returns the next consecutive page (page+1).
    *
    * @param    page
    *           The current page index.
    *
    * @param    numberOfPages
    *           The number of pages in the wizard series.
    *
    * @return   The next page index (page+1).
    *
    * @throws   Exception
    *           If page+1 is invalid.
    */
   protected static int getNextPageIndex( int page, int numberOfPages )
             throws Exception
   {
      // If page is Integer.MAX_VALUE the sum wraps to Integer.MIN_VALUE, which the range check
      // rejects, so the method still throws instead of returning a bad index.
      int result = page + 1;

      if( false == isValidPageIndex( result, numberOfPages ) )
      {
         // The message names the page navigated from, not the rejected target.
         throw new Exception( "Can't do a next navigation from page " +
                              page + "." );
      }

      return result;
   }


   /**
    * Returns the previous consecutive page (page-1).
    *
    * @param    page
    *           The current page index.
    *
    * @param    numberOfPages
    *           The number of pages in the wizard series.
    *
    * @return   The previous page index (page-1).
    *
    * @throws   Exception
    *           If page-1 is invalid.
    */
   private static int getBackPageIndex( int page, int numberOfPages )
                      throws Exception
   {
      // The target is checked against the same 1..numberOfPages range, so an out-of-range start is
      // not enough by itself: from page 5 of 3 the result 4 is still rejected and an exception is
      // thrown.
      int result = page - 1;

      if( false == isValidPageIndex( result, numberOfPages ) )
      {
         throw new Exception( "Can't do a back navigation from page " +
                              page + "." );
      }

      return result;
   }


   /**
    * Displays an error message that an incorrect action parameter was passed to
    * the server.
    *
    * @param    out
    *           The PrintWriter to which the output will be written.
    *
    * @param    action
    *           The action parameter value.
    */
   public static void UnknownActionRequest( PrintWriter out, String action )
   {
      // Null means the parameter was absent. Any other value, including an empty string, is echoed
      // back escaped, so it displays literally instead of being read as markup.
      if( null == action )
      {
         out.println( "<P>Error: The action parameter was missing.<P>" );
      }
      else
      {
         out.println( "<P>Error: The action parameter [" + escapeHtml( action ) + "] was not recognized.<P>" );
      }
   }


   /**
    * Prints a JavaScript function to the given PrintWriter.  The function will
    * open a new browser window at the given destination.  If showSize is set,
    * the window is named 'display', sized 900x650 and opened without toolbar,
    * location bar and menu bar.
    *
    * @param    out
    *           The PrintWirter to which the function is to be written.  No
    *           other data is written to the writer.
    *
    * @param    methodName
    *           The name of the function being written.
    *
    * @param    dest
    *           The name of the page on the server to which the new window will
    *           make a call. This includes all necessary HTTP parameters and
    *           URL encoding.
    *
    * @param    showSize
    *           True to open a sized popup window without browser controls.
    */
   public static void printOpenWindowFunction( PrintWriter out,
                                               String methodName,
                                               String dest,
                                               boolean showSize )
   {
      // Only the function is written, with no script tags, so the caller must place it inside a
      // script block, for example between BeginJavaScript and EndJavaScript.
      out.println( "function " + methodName + "() " );
      out.println( "{" );

      // Because every sized popup uses the fixed window name 'display', a second call targets the
      // window already opened under that name instead of creating another.
      if( showSize )
      {
      //
      // Open popups with the requested widths and heights.  At the same time set
      // the 'display' as the display name to be used for the window.
      //
         out.println( "   window.open( \"" + dest + "\", 'display', 'toolbar=0, location=0, directories=0, status=1, menubar=0, scrollbars=0, resizable=1, width=900, height=650' );" );
      }
      else
      {
         // dest is written unchanged inside a double-quoted JavaScript literal, so it must not
         // contain a double quote.
         out.println( "   window.open( \"" + dest + "\" );" );
      }

      out.println( "}" );
   }


   /**
    * Prints the html used to perform a java enabled test.  Refreshes the page to
    * put 'javatest' with the 'java-enabled-ness' of the client's browser.
    *
    * @param    out
    *           The writer to print to.
    *
    */
   public static void JavaTest( PrintWriter out )
   {
      // The script runs as soon as the browser parses it. It drops any query string from the
      // current URL and navigates to the same path with only javatest set. Example:
      // /Programming/Wizards?adm=2 becomes /Programming/Wizards?javatest=2 when
      // navigator.javaEnabled() is true, or ?javatest=1 otherwise. A browser with JavaScript off
      // never redirects and keeps showing the message LoginPage writes next.
      out.println( "<SCRIPT LANGUAGE=\"JavaScript\">" );
      out.println( "<!--" );
      out.println( "   var urlarr = document.URL.split(\"?\"); " );
      out.println( "   forward_URL = urlarr[0] + \"?" + PARAM_JAVATEST + "\" + \"=\";" );
      out.println( "   if( navigator.javaEnabled() ) " );
      out.println( "   {" );
      out.println( "      forward_URL += \"" + JAVATEST_PASSED + "\";" );
      out.println( "   }" );
      out.println( "   else" );
      out.println( "   {" );
      out.println( "      forward_URL += \"" + JAVATEST_FAILED + "\";" );
      out.println( "   }" );
      out.println( "   window.location.href = forward_URL; " );
      out.println( "// --> " );
      out.println( "</SCRIPT>" );
   }


   /**
    * Used to determine if DECT modifications are turned on.
    *
    * @return   True if DECT is enabled, otherwise false.
    */
   private static boolean isDECTAvailable()
   {
      // Asked again on every call, so the two DECT rows follow the current setting each time the
      // login page is built.
      return DECTInterface.isDECTEnabled();


   }


   /**
    * This is the global page.
    *
    * @param    out
    *           The PrintWriter to which the page data is to be written.
    *
    * @param    formAction
    *           When you click on the login button, what action-var do you want in
    *           the HTTP message?  Will most likely be /Programming/Wizards.
    *
    * @param    instanceId
    *           The current login instance.
    *
    * @param    errorMessage
    *           If you want the login form to return a message to the user then do
    *           it via this parameter.
    * @param    javaTestState
    *           Java and JavaScript must be enabled on the client's browser to
    *           continue passed the first login page.  Use this parameter to pass
    *           type of test that is to run.
    */
   public static void LoginPage( PrintWriter out, String formAction, int instanceId, String errorMessage, int javaTestState )
   {
      // index into TBGCOL array
      int ind = 0;

      // Top opens the HTML and the body, and Bottom at the end closes them, so everything here is
      // written between those two calls.
      Top( out , "Business Communication Manager: Setup and Management Wizards" );
      out.println( "<CENTER><H2>Business Communications Manager</H2>" );
      out.println( "<TABLE BORDER=0 ALIGN=center CELLSPACING=0 CELLPADDING=2 WIDTH=70%>" );
      out.println( "<TR><TD COLSPAN=3 ALIGN=center>" );
      out.println( "    <TABLE BORDER=0 ALIGN=center CELLSPACING=0 CELLPADDING=8 WIDTH=100%>" );
      out.println( "       <TR BGCOLOR=\"#000080\"><TD ALIGN=center>" );
      out.println( "       <FONT COLOR=FFFFFF SIZE=+1><B><EM>Setup and Management Wizards</EM></B></FONT></TD></TR>" );
      out.println( "       </TABLE></TD></TR>" );

      //
      // Check the javatest field, if its 0 or 1 then indicate that the java test
      // values should be checked for.
      //
      if( ( JAVATEST_NOTEST == javaTestState ) || ( JAVATEST_FAILED == javaTestState ) )
      {
         // Only the untested state emits the redirect script. A failed test shows the same message
         // without redirecting again, which keeps the browser from reloading in a loop.
         if( JAVATEST_NOTEST == javaTestState )
         {
            JavaTest( out );

         }
         // ind starts at 0, so this row uses TBGCOL[0].
         out.println( "<TR " + TBGCOL[ ind++ % 2 ] + "><TD COLSPAN=3>" ); // for spacing
         out.println( "  <P>&nbsp; <P>&nbsp; <P>&nbsp;" );
         out.println( "  <CENTER><FONT><B>Java and JavaScript must both be enabled for the Setup and Management Wizards to run.</FONT></B>" );
         out.println( "  <P>&nbsp;" );
         // The Reload link points at the bare wizard URL, so no javatest value is carried over to
         // the next request.
         out.println( "  <B>[<A HREF=\"/Programming/Wizards\">Reload</A>]</B></CENTER>" );
         out.println( "  <P>&nbsp; <P>&nbsp; <P>&nbsp; </TD></TR>" );

      }
      else
      {
         // A missing or empty message is replaced by a default prompt, so the red message row
         // always has text.
         if( isNullOrEmpty( errorMessage ) )
         {
            errorMessage = "Please login...";

         }

         // If an instance exists and Java works then open a window.
         //
         if( 0 < instanceId )
         {
            // Written only for a positive instanceId. The script opens page 1 of that instance
            // with action=reload in a new window named after the ID, so each instance gets its own
            // window, then sends the current window back to the plain login URL.
            out.println( "<SCRIPT LANGUAGE=\"JavaScript\">" );
            // The window.open statement is split across printlns. This line stops after the window
            // name, and one of the two branches below supplies either the feature string or
            // nothing, followed by the closing ");". Each branch must end the statement, or the
            // generated script fails to parse.
            out.println( "window.open( document.URL + \"?" + PARAM_INSTANCE_ID + "=" + instanceId + "&" + PARAM_PAGE + "=" + "1" + "&" + PARAM_ACTION + "=" + PARAM_ACTION_RELOAD + "\", " + "'" + instanceId + "'" );

            if( HIDE_NAV_BUTTONS == true )
            {
               // Unlike printOpenWindowFunction, this feature string turns scrollbars on and
               // resizing off.
               out.println( ", 'toolbar=0,location=0,directories=0,status=1,scrollbars=1,menubar=0,resizable=0,width=900,height=650' );" );

            }
            else
            {
               out.println( " );" );

            }

            // Then put us back in this frame.
            //
            out.println( "window.location.href=\"/Programming/Wizards\";" );
            out.println( "</SCRIPT>" );
         }

         // ind is still 0 here because the Java-message branch was not taken, so the form row
         // always gets TBGCOL[0] and ind moves on to 1.
         out.println ( "<TR " + TBGCOL[ ind++ % 2 ] + "><TD COLSPAN=3>" );
         // formAction is inserted without quotes, so it must not contain spaces or the ACTION
         // attribute is cut short.
         out.println ( "<FORM NAME=form_login ACTION=" + formAction + " METHOD=POST>" );
         out.println ( "<CENTER>" );
         out.println ( "  <TABLE BORDER=0 CELLPADDING=3>" );
         // The message is escaped, so a caller-supplied text with < or & shows literally inside
         // the red font.
         out.println ( "  <TR><TD COLSPAN=2 ALIGN=center><B><FONT COLOR=red>" + escapeHtml( errorMessage ) + "</FONT></B></TD></TR>" );

         // LOGIN
         //
         out.println ( "  <TR><TD ALIGN=right><B>Login: </B></TD>" );
         out.println ( "      <TD><INPUT TYPE=text NAME=" + PARAM_USERNAME + " MAXLENGTH=20></TD></TR>" );
         out.println ( "  <TR><TD ALIGN=right><B>Password:</B></TD>" );
         out.println ( "      <TD><INPUT TYPE=password NAME=" + PARAM_PASSWORD + " MAXLENGTH=20>" );
         // The hidden action=reload and page=1 fields go with every submission of form_login,
         // including a click on any wizard image input below, because they all sit in the same
         // form.
         out.println ( "          <INPUT TYPE=hidden   NAME=" + PARAM_ACTION + " VALUE=" + PARAM_ACTION_RELOAD + ">" );
         out.println ( "          <INPUT TYPE=hidden   NAME=" + PARAM_PAGE + " VALUE=1></TD></TR>" );
         out.println ( "  </TABLE></TD></TR>" );

         // The Quick Start row appears only when VMIS reports its run file exists, and ind
         // advances only then, so the later rows change colour. Trace: with the file, Quick Start
         // gets 1, Add Users 0, Edit Template 1, DN Renumber 0; without it, Add Users gets 1, Edit
         // Template 0, DN Renumber 1.
         if( true == VMIS.existsQSRunFile() )
         {
            out.println ( "<TR " + TBGCOL[ ind++ % 2 ] + ">" );
            out.println ( "  <TD ALIGN=right><B>Quick Start &nbsp; </B></TD>" );
            out.println ( "  <TD ALIGN=center> &nbsp; <INPUT TYPE=image SRC=" + PIC_QS01 + " NAME=\"wiz_QStart\"> &nbsp; </TD>" );
            out.println ( "  <TD ALIGN=left WIDTH=50%><FONT SIZE=-1>Configure an un-initialized system </FONT></TD></TR>" );
         }

         out.println ( "<TR " + TBGCOL[ ind++ % 2 ] + ">" );
         out.println ( "  <TD ALIGN=right><B>Add Users &nbsp; </B></TD>" );
         out.println ( "  <TD ALIGN=center> &nbsp; <INPUT TYPE=image SRC=" + PIC_QS02 + " NAME=\"wiz_Users\"> &nbsp; </TD> " );
         out.println ( "  <TD ALIGN=left><FONT SIZE=-1>Add new users </FONT></TD></TR>" );

         out.println ( "<TR " + TBGCOL[ ind++ % 2 ] + ">" );
         out.println ( "  <TD ALIGN=right><B>Edit Template &nbsp; </B></TD>" );
         out.println ( "  <TD ALIGN=center> &nbsp; <INPUT TYPE=image SRC=" + PIC_QS03 + " NAME=\"wiz_EditTelTemp\"> &nbsp; </TD> " );
         out.println ( "  <TD ALIGN=left><FONT SIZE=-1>Edit a telephony template </FONT></TD></TR>" );

         out.println ( "<TR " + TBGCOL[ ind++ % 2 ] + ">" );
         out.println ( "  <TD ALIGN=right><B>DN Renumber &nbsp; </B></TD>" );
         out.println ( "  <TD ALIGN=center> &nbsp; <INPUT TYPE=image SRC=" + PIC_QS04 + " NAME=\"wiz_DNRenumber\"> &nbsp; </TD> " );
         out.println ( "  <TD ALIGN=left><FONT SIZE=-1>Renumber DNs </FONT></TD></TR>" );

         // Both DECT rows are written or skipped together, each taking the next colour from ind.
         if( isDECTAvailable() ) // Check to see if DECT has been configured in.
         {
            out.println ( "<TR " + TBGCOL[ ind++ % 2 ] + ">" );
            out.println ( "  <TD ALIGN=right><B>DECT &nbsp; </B></TD>" );
            out.println ( "  <TD ALIGN=center> &nbsp; <INPUT TYPE=image SRC=" + PIC_QS05 + " NAME=\"wiz_DectCfg\"> &nbsp; </TD> " );
            out.println ( "  <TD ALIGN=left><FONT SIZE=-1>DECT Configuration </FONT></TD></TR>" );

            out.println ( "<TR " + TBGCOL[ ind++ % 2 ] + ">" );
            out.println ( "  <TD ALIGN=right><B>DECT &nbsp; </B></TD>" );
            out.println ( "  <TD ALIGN=center> &nbsp; <INPUT TYPE=image SRC=" + PIC_QS06 + " NAME=\"wiz_DectMR\"> &nbsp; </TD> " );
            out.println ( "  <TD ALIGN=left><FONT SIZE=-1>DECT Mobile Recording (Handset Subscription) </FONT></TD></TR>" );
         }
      }

      // Close the form and footer the page!!!
      //
      out.println ( "</FORM>" );
      // Ends the outer table opened after the heading; the body of either branch sits in its rows.
      out.println ( "</TABLE>" );
      out.println ( "</CENTER><P>" );
      out.println ( "<CENTER><FONT SIZE=-1>" );
      out.println ( "<A href=\"/\">Back to Main Page</A>" );
      out.println ( "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<A href=\"/WizardHelp/Programming_Wizards_Help.htm\">Setup and Management Wizards Help</A>" );

      // QuickStart is either enabled or disabled.
      //
      if( true == VMIS.existsQSRunFile() )  // Quick Start is ON
      {
         // existsQSRunFile is called again here, so the footer link and the Quick Start row come
         // from two separate checks made moments apart.
         out.println ( "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"/Programming/Wizards?" + PARAM_ADMIN + "=3\">Disable Quick Start</A>" );
      }
      else // Quick Start is off
      {
         out.println ( "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"/Programming/Wizards?" + PARAM_ADMIN + "=2\">Enable Quick Start</A>" );
      }

      out.println ( "<BR><IMG SRC=" + PIC_BR + " WIDTH=70% HEIGHT=1 BORDER=0 ALT=\"\">" );
      out.println ( "<BR><FONT SIZE=-1>&#169; 1999-2001 Example Corp" );
      out.println ( "</CENTER></FONT>" );

      // Insert the version tag here...
      //
      out.println ( "<!--" );
      // VERSION sits inside an HTML comment, so it appears only in the page source.
      out.println ( "VERSION: " + VERSION );
      out.println ( "// --> " );


      // Instance ID 0 is passed. The applet is added only when javaTestState is JAVATEST_PASSED,
      // the same state in which the login form and wizard buttons are shown.
      Bottom( out , 0, ( JAVATEST_PASSED == javaTestState ) );
   }


   /**
    * Returns the entity ID to use with an of submit variable.  Link the
    * global entity ID from one place.
    *
    * @param    index
    *           Index of entity
    *
    * @return   Will return a entity-ID.
    */
   private static String getInputID( int index )
   {
      // Example: index 5 gives "I5".
      return "I"+index;
   }


   /**
    * Returns the name of a changemade function for a INPUTBox.  Link all
    * changemade functions from one place!
    *
    * @param    index
    *           Index of parent entity object.
    *
    * @return   Will return an entity-ID.
    */
   private static String getChangemadeFunctionName( int index )
   {
      // Example: index 5 gives "I5_changemade()". The parentheses are part of the result, so it
      // can be written as a ready call, for example in an event handler.
      return getInputID( index ) + "_changemade()";
   }


   /**
    * Prints the navigation (Next, Back) buttons to the writer.
    *
    * @param    out
    *           The PrintWriter to write to.
    *
    * @param    engine
    *           The wizard's AggregationEngine.
    *
    * @param    formAction
    *           The form action variable for the local nav. buttons.
    *
    * @param    page
    *           The current page index.
    */
   public static void NavButtons( PrintWriter out,
                                  AggregationEngine engine,
                                  String formAction, int page )
   {
      // The page count is read from the engine on each call, so Back, Next, Print and Apply follow
      // the engine's current number of pages.
      int instanceID = engine.getInstanceID();
      int numberOfPages = engine.getNumberOfPages();

      // The form name form_navigate and its hidden page and instance_id inputs are read by
      // SubmitSet from BeginJavaScript, so any page that calls SubmitSet needs this form.
      out.println ( "<FORM NAME=form_navigate ACTION=" + formAction + " METHOD=POST>" );
      out.println ( "<CENTER><TABLE CELLSPACING=1><TR>" );

      // Write out the BACK button.  If it goes to zero then do nothing.
      //
      if( hasBackPage( page, numberOfPages ) )
      {
         // Example with 3 pages: page 1 shows Next only; page 2 shows Back and Next; page 3 shows
         // Back and Print, plus Apply when the engine is ready.
         out.println ( "    <TD><INPUT TYPE=submit NAME=" + PARAM_ACTION + " VALUE=\"" + PARAM_ACTION_BACK + "\" WIDTH=80></TD>" );
      }

   // Write out the NEXT button.  If it exceeds the number of pages then do not put out
   // a next button.
   //
      if( hasNextPage( page, numberOfPages ) )
      {
         out.println ( "    <TD><INPUT TYPE=submit NAME=" + PARAM_ACTION + " VALUE=\"" + PARAM_ACTION_NEXT + "\" WIDTH=80></TD>" );
      }

      // Line up all the other buttons to the right.
      //
      out.println ( "    <TD></TD><TD></TD><TD></TD><TD></TD><TD></TD><TD></TD><TD></TD> " );

      //
      // Print the report.
      //
      if( page == numberOfPages )
      {
         // PrintSummary navigates instead of submitting the form. It sends only action, page and
         // instance_id, added to the current URL with its query string removed.
         out.println ( "<SCRIPT LANGUAGE=\"JavaScript\">" );
         out.println ( "<!-- " );

         out.println ( "function PrintSummary()" );
         out.println ( "{" );

         out.println ( "   var urlarr = document.URL.split( \"?\" );" );

         out.println ( "   var apply_url = urlarr[0] + \"?" + PARAM_ACTION + "=" + PARAM_ACTION_PRINT + "&" + PARAM_PAGE + "=" + page + "&" + PARAM_INSTANCE_ID + "=" + instanceID + "\";" );
         out.println ( "   window.location.href = apply_url;" );
         out.println ( "}" );

         out.println ( "// -->" );
         out.println ( "</SCRIPT>" );

         // A second block of seven empty cells separates Print from Cancel.
         out.println ( "    <TD><INPUT TYPE=button onClick=PrintSummary() VALUE=\"  Print  \" WIDTH=80></TD>" );
         out.println ( "    <TD></TD><TD></TD><TD></TD><TD></TD><TD></TD><TD></TD><TD></TD> " );
      }

      // Cancel button...all pages will have this.
      //
      out.println ( "    <TD><INPUT TYPE=submit NAME=" + PARAM_ACTION + " VALUE=\"" + PARAM_ACTION_CANCEL + "\" WIDTH=80></TD>" );

      // Apply button, display this only on the 'last' page.
      //
      if( hasApplyButton( page, numberOfPages, engine.isReadyForApply() ) )
      {
         // The text from engine.getApplyWarning is placed in a double-quoted JavaScript string, so
         // it must not contain an unescaped double quote or a line break.
         out.println ( "<SCRIPT LANGUAGE=\"JavaScript\">" );
         out.println ( "<!-- " );

         out.println ( "function ApplyConfirm()" );
         out.println ( "{" );
         out.println ( "   if( confirm( \"" + engine.getApplyWarning() + "\" ) )" );
         out.println ( "   {" );
         out.println ( "      var urlarr = document.URL.split( \"?\" );" );
         // Apply always sends page=1, whatever the current page is.
         out.println ( "      var apply_url = urlarr[0] + \"?" + PARAM_ACTION + "=" + PARAM_ACTION_APPLY + "&page=1&" + PARAM_INSTANCE_ID + "=" + instanceID + "\";" );
         out.println ( "      window.location.href = apply_url;" );
         out.println ( "   } " );
         out.println ( "   else" );
         out.println ( "   {" );
         // APPLY_CANCELLED_MSG holds backslash-n pairs in the Java string; inside the JavaScript
         // literal passed to alert they become line breaks.
         out.println ( "      alert( \""+APPLY_CANCELLED_MSG+"\" );" );
         out.println ( "   } " );
         out.println ( "}" );
         out.println ( "// -->" );
         out.println ( "</SCRIPT>" );

         out.println ( "    <TD><INPUT TYPE=button onClick=ApplyConfirm() VALUE=\"" + PARAM_ACTION_APPLY + "\" WIDTH=80></TD>" );
      }

      out.println ( "</TR>" );
      // The hidden inputs follow </TR> but stay inside the form, so Back, Next and Cancel
      // submissions carry the current page and instance ID, and SubmitSet can read them.
      out.println ( "          <INPUT TYPE=hidden NAME=" + PARAM_PAGE + " VALUE=" + page + ">" );
      out.println ( "          <INPUT TYPE=hidden NAME=" + PARAM_INSTANCE_ID + " VALUE=" + instanceID + ">" );
      out.println ( "</TABLE></CENTER><P></FORM>" );
   }


   /**
    * Builds a three-column table row of information.
    *
    * @param    column0      First column text / information
    * @param    column1      Second column text / information
    * @param    column2      Third column text / information
    */
   public static String[] newTableInfoColumn( String column0,
                   String column1, String column2 )
   {
   // A new three-element array on each call; the values keep the argument order at indexes 0 to 2,
   // nulls included.
   String[] newCol = new String[3];
   newCol[0] = column0;
   newCol[1] = column1;
   newCol[2] = column2;

      return newCol;
   }


  /**
    * Prints the top of the page.  Logo, wallper, etc will all be displayed
    * from this.
    *
    * @param    out
    *           The PrintWriter to print to.
   */
   public static void Top( PrintWriter out, String titleStr )
   {
      out.println ( "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2//EN\">" + "<HTML>" + "<HEAD><META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">" + " <TITLE>" + titleStr + "</TITLE></HEAD>" + "<BODY BACKGROUND=" + PIC_BG + " BGCOLOR=\"#ffffff\">" );

      // Put up the logo, left aligned.
      //
      out.println ( "<U><IMG BORDER=\"0\" SRC=\"/pics/nortel_networks.gif\" ALIGN=\"left\" WIDTH=\"173\" HEIGHT=\"49\"></u>" );
      // Two spacer paragraphs push the following content below the left-aligned logo.
      out.println ( "<P>&nbsp; <P>&nbsp; " );
   }


   /**
    * Print bottom of page.  Will make call to Java applet if required.  Will
    * end the html tag.
    *
    * @param    out
    *           The Printwriter to print to.
   */
   public static void Bottom( PrintWriter out, int instanceID, boolean javaRunning )
   {

      // The body is closed before the applet tag. The applet's NAME, SubmitToServer, is what
      // document.SubmitToServer in SubmitSet refers to, so pages that call SubmitSet need
      // javaRunning true here.
      out.println ( "</BODY>" );

      if( true == javaRunning )
      {
      // Name of applet is SubmitToServer!!!
      // JavaScript object is 'document.SubmitToServer'.
      //
         out.println ( "<APPLET CODE=\"SubmitToServer.class\" CODEBASE=\"/java\" ARCHIVE=\"applets.jar\" WIDTH=0 HEIGHT=0 NAME=\"SubmitToServer\"> <PARAM NAME=\"instance_id\" VALUE=\"" + instanceID + "\"> </APPLET>" );
      }

      // Closes the HTML element that Top opened.
      out.println ( "</HTML>" );
   }


   /**
    * Used to print the top of a table.  This will not end the table.
    *
    * @param    out
    *           The writer to which data is to be written.
    *
    * @param    tableTitle
    *           The title of the table.
    */
   public static void print_TABLE_Header( PrintWriter out, String tableTitle )
   {
      // The header cell spans two columns, so rows the caller adds should have two cells, and the
      // caller has to write </TABLE> itself.
      out.println ( "<TABLE BORDER=1 ALIGN=center CELLPADDING=3 CELLSPACING=0 WIDTH=90% BGCOLOR=#FFFFFF>" );
      out.println ( "<TR><TH BGCOLOR=#D0E0FF ALIGN=center COLSPAN=2>" );
      out.println ( "<FONT>" + tableTitle + "</FONT></TH></TR>" );
   }


   /**
    * Js begin.
    *
    * @param    out
    *           The writer
    */
   public static void BeginJavaScript( PrintWriter out )
   {
      // Merlin.js is loaded in its own script tag first. The second tag stays open after
      // ResultParser, so callers can add functions before EndJavaScript closes it.
      out.println ( "<SCRIPT LANGUAGE=\"JavaScript\" SRC=\"/java/Merlin.js\"></SCRIPT>" );
      out.println ( "<SCRIPT LANGUAGE=\"JavaScript\">" );

      out.println ( "<!--" );

      // hrefStr is global and is overwritten by every SubmitSet call.
      out.println ( "\nvar hrefStr=\"\";" );

      out.println ( "function SubmitSet( URL, AT, Path, Input_ID, DataType )  \n{" );
      // Input_ID must be an element, since its .value is what gets sent; the reply text returned
      // by the applet, or null, drives the rest of the function.
      out.println ( "   result_string = document.SubmitToServer.Send( URL, AT, Path, Input_ID.value, DataType ); " );

      // Null becomes an empty String, so ResultParser sees length 0 and keeps the "U" tag.
      out.println ( "   if( null == result_string )" );
      out.println ( "   {" );
      out.println ( "      result_string = new String( \"\" );  " );
      out.println ( "   }" );
      out.println ( "   else" );
      out.println ( "   {" );
      out.println ( "      result_string = new String( result_string );  " );
      out.println ( "   }" );

      out.println ( "   var rp = new ResultParser( result_string ); " );
      out.println ( "   var urlarr = URL.split(\"?\"); " );

      // The reload URL reuses page and instance_id from the hidden inputs of form_navigate, so the
      // reload returns to the same wizard page.
      out.println ( "   hrefStr = urlarr[0] + \"?" + PARAM_ACTION + "=" + PARAM_ACTION_RELOAD + "&" + PARAM_PAGE + "=\" + document.form_navigate.page.value + \"&" + PARAM_INSTANCE_ID + "=\" + document.form_navigate.instance_id.value;\n" );

      // "U" marks a result that could not be parsed.
      out.println ( "   if( ( \"U\" == rp.major_result ) || ( \"" + UPDATE_RETURN_ERROR + "\" == rp.major_result ) )   " );
      // Unparsable and error replies reload the page without showing a message.
      out.println ( "   {  " );
      out.println ( "      window.location.href=hrefStr;  " );
      out.println ( "   }  " );

      // Accepted: reload only if the server asks for it.
      out.println ( "   else if( true == rp.accepted )  " );
      out.println ( "   { " );
      // An accept with "1" leaves the page as it is, so the user's edit stays on screen; "2"
      // reloads to show values the server changed.
      out.println ( "      if( true == rp.reload_required ) " );
      out.println ( "      {  " );
      out.println ( "         window.location.href=hrefStr;" );
      out.println ( "      }  " );
      out.println ( "      else " );
      out.println ( "      { " );
      out.println ( "      }" );
      out.println ( "   }  " );

      out.println ( "   else    " );
      out.println ( "   {  " );
      // Any other reply, such as a reject "3", alerts the text from the third character on and
      // then reloads. For a reply "3:Value out of range" the alert shows "Value out of range".
      out.println ( "      alert( result_string.substr(2) ); " );
      out.println ( "      window.location.href=hrefStr;" );
      out.println ( "   }" );

      out.println ( "}\n" );

   // Parser to be used to handle the result.
   //
      out.println ( "function ResultParser( result )  " );
      out.println ( "{" );
      // These defaults describe an unparsed reply; previous_value is set here and never changed by
      // this script.
      out.println ( "   this.major_result = \"U\";   " );
      out.println ( "   this.accepted = false;   " );
      out.println ( "   this.reload_required = false;   " );
      out.println ( "   this.previous_value = \"\";   " );
      out.println ( "   if( result.length > 0 ) " );
      out.println ( "   {  " );
      // Only the first character is examined: "2abc" sets major_result to "2", which is accepted
      // and needs a reload.
      out.println ( "      this.major_result = result.charAt(0);    " );

   // Errors...
   //
      out.println ( "      if( \"" + UPDATE_RETURN_ERROR + "\" == this.major_result )  " );
      out.println ( "      {  " );
      out.println ( "         this.accepted = false; " );
      // Error and reject set the same flags. SubmitSet still treats them apart: an error reloads
      // silently, while a reject shows an alert first.
      out.println ( "         this.reload_required = true;   " );
      out.println ( "      }  " );

   // Reject
   //
      out.println ( "      else if( \"" + UPDATE_RETURN_REJECT + "\" == this.major_result )  " );
      out.println ( "      { " );
      out.println ( "         this.accepted = false; " );
      out.println ( "         this.reload_required = true;   " );
      out.println ( "      } " );

   // Accept without reload
   //
      out.println ( "      else if( \"" + UPDATE_RETURN_ACCEPT_NO_RELOAD + "\" == this.major_result ) " );
      out.println ( "      { " );
      out.println ( "         this.accepted = true;  " );
      out.println ( "         this.reload_required = false;  " );
      out.println ( "      } " );

   // Accept with reload
   //
      out.println ( "      else if( \"" + UPDATE_RETURN_ACCEPT_RELOAD + "\" == this.major_result ) " );
      out.println ( "      { " );
      out.println ( "         this.accepted = true; " );
      out.println ( "         this.reload_required = true;   " );
      out.println ( "      }  " );
      out.println ( "   }  " );

   // Empty response.  Do not process.
   //
      out.println ( "   else  " );
      out.println ( "   {  " );
      out.println ( "      this.accepted = false; " );
      // An empty reply is marked as not accepted and needing a reload, which SubmitSet handles
      // through its "U" test.
      out.println ( "      this.reload_required = true;   " );
      out.println ( "   }  " );
      out.println ( "}  " );
   }


   /**
    * Closes the JavaScript tag.
    *
    * @param    out
    *           The writer.
    */
   public static void EndJavaScript( PrintWriter out )
   {
      // Ends the comment that "<!--" opened in BeginJavaScript; JavaScript reads this line as a
      // line comment.
      out.println ( "// --> " );
      out.println ( "</SCRIPT>  " );
   }


   /**
    * Returns 'TRUE' if val is a true.  Otherwise returns 'FALSE'.
    *
    * @param    val
    *           The value to test.
    */
   public static String getBooleanString( boolean val )
   {
      // Always upper case, TRUE or FALSE.
      return val ? "TRUE" : "FALSE";
   }


   /**
    * Displays a message to the user indicating that the wizard instance
    * could not be found on the server-side.
    *
    * @param    out
    *           The PrintWriter
    *
    * @param    engineID
    *           The engine ID.
    *
    */
   public static void UnknownWizardInstanceID( PrintWriter out, String engineID )
   {
      // A complete page: Top, the explanation, then Bottom with no applet.
      Top( out, "Error" );
      out.println( "<P>The wizard instance could not be found for one of the following reasons:" );
      out.println( "<UL>" );
      // Shows the minutes field only, so the text follows WIZARD_TIMEOUT_MINUTES even if the
      // seconds field differs.
      out.println( "<LI>The wizard instance was terminated after " + WIZARD_TIMEOUT_MINUTES + " minutes of inactivity." );
      out.println( "<LI>The wizard instance has already been applied." );
      out.println( "<LI>The BCM or the server-side wizard component was re-started." );
      out.println( "</UL>" );
      out.println( "<P>&nbsp; <P>&nbsp; <P>" );
      // onClick closes the window the script runs in; the link target "." applies only if the
      // window stays open.
      out.println( "<B>[<A HREF=\".\" onClick=\"self.close()\">Close this window</A>]</B>" );
      // The engine ID is escaped, so a value containing "-->" becomes "--&gt;" and cannot end the
      // HTML comment early.
      out.println( "<!-- Aggregation Engine ID " + escapeHtml( engineID ) + " -->" );
      // Instance 0 and javaRunning false, so no applet is written.
      Bottom( out, 0, false );
   }


   // Version of the pages.
   //
   private final static String VERSION = "PW_BCM2.5_rc6.3-patch1.0";
}
