/*
 * Base wizard engine that turns HTTP requests into numbered wizard pages over one VMIS session.
 * The constructor opens the VMIS session from the wizard instance's credentials, looks up subclass
 * methods page1..pageN by reflection, and starts a background thread for subclass setup. service()
 * routes each request by its action parameter. Update requests go to service_update, which edits
 * VMIS data and answers with a status marker. Navigation actions pick a page number and invoke the
 * matching page method. Page rendering, updates and the background setup all lock the same VMIS
 * object, so they run one at a time.
 */
package melnedex;

import melnedex.html.HTMLGenerator;

import appengine.AppEngHolder;
import appengine.WizardInstance;
import appengine.exceptions.AppEngException;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import vmis.ConfigureInfo;
import vmis.VMIS;
import vmis.exceptions.VMISChildAlreadyExistsException;
import vmis.exceptions.VMISChildCouldNotDeleteException;
import vmis.exceptions.VMISException;
import vmis.exceptions.VMISInvalidIndexException;
import vmis.exceptions.VMISInvalidSelectionException;
import vmis.nodes.VMISbasenode;

/**
 * Subclasses supply the page count, the title, informUpdate and initialBackgroundSetup. They also
 * supply one public method pageN(HttpServletRequest, PrintWriter, Integer) for each page from 1 to
 * getNumberOfPages().
 */
public
abstract
class
 AggregationEngine
 implements Runnable, CmdLineMelneDex
{

/**
 * Index x holds the method for page x+1; filled by getPageMethods during construction.
 */
protected Method[] page_methods = null;

   /**
    * Set at construction and refreshed at the start of each service() call; read through
    * getLastAccessDate.
    */
   private Date last_access_date = new Date();

   protected WizardInstance wi = null;

   /**
    * Return codes of service() for the Apply and Cancel actions; every other request yields null.
    */
   public static final String SERVICE_APPLY = "A";
   public static final String SERVICE_CANCEL = "C";

   public
   AggregationEngine( WizardInstance wi )
   throws Exception
   {
      this.wi = wi;
      // getWizardInstanceTitle is a subclass method called from this constructor, so it must not
      // depend on subclass fields, which are not yet initialized at this point.
      this.wi.setWizardTitle( getWizardInstanceTitle() );

      try
      {
	 // The session is built from the credentials the wizard instance carries; afterwards those
	 // fields are overwritten with empty strings, so nothing later can read them from wi.
	 wi.vmis = new VMIS( this.wi.server, 
			     this.wi.username, 
			     this.wi.password );
	 // release server, username and password
	 this.wi.server = "";   
	 this.wi.username = "";
	 this.wi.password = "";

      }
      catch (VMISException e)
      {
	 // Rethrown unchanged, so a failed session aborts construction before the page lookup and the
	 // thread start.
	 throw e;
      }

      // The signature is static and built by the first construction only; it matches the argument
      // array the navigate methods pass: request, writer, and page number as Integer.
      if ( null == page_method_signature )
      {
	 page_method_signature = new Class[3];
	 page_method_signature[0] = HttpServletRequest.class;
	 page_method_signature[1] = PrintWriter.class;
	 page_method_signature[2] = Integer.class;
      }

      // Any missing pageN method makes getMethod throw NoSuchMethodException, which leaves the
      // constructor and stops the wizard from being created.
      getPageMethods( getNumberOfPages() );

      /* start the thread that performs the initial background setup
       * for the wizard instance */

      background_setup_thread =
	new Thread( this, wi.getWizardTitle()+" background setup" );
      // The thread starts before any subclass constructor body has run; run() sleeps
      // BACKGROUND_SETUP_WAIT milliseconds before calling initialBackgroundSetup, while the
      // subclass constructor continues on the calling thread.
      background_setup_thread.start();
   }

   /**
    * Non-null while the background setup is pending or running; run() resets it to null when done.
    */
   Thread background_setup_thread = null;
   private static final long BACKGROUND_SETUP_WAIT = 3500;

   // implements Runnable
   public void run()
   {
      // wait 3.5 seconds before the background setup
      try { Thread.sleep(BACKGROUND_SETUP_WAIT); } catch (InterruptedException e) { }
      // Holding the VMIS lock keeps page renders and updates from service() waiting until the
      // setup finishes, because they lock the same object.
      synchronized ( wi.vmis )
      {
	 try
	 {
	    initialBackgroundSetup();
	 }
	 catch ( Exception e )
	 {
	    /*
	     *  We can't be very specific about the exception thrown
	     *  so we don't handle them individually and just catch
	     *  everything.
	     */
	 }
      }
      background_setup_thread = null;
   }

   /**
    * Subclass hook run once on the background thread under the VMIS lock; any exception it throws
    * is swallowed by run().
    */
   protected
   abstract
   void
   initialBackgroundSetup();

   protected
   void
   loadTnSList()
   {
      try
      {
	 // The children under this fixed path are requested as a GenPageNode; a VMISException is
	 // dropped, so callers get no sign of failure.
	 wi.vmis.VMIS_GetChildren("Services|KSU||TelephonyFeatures|DNs|TermsNSets","GenPageNode");
      }
      catch ( VMISException e )
      {
	 // we'll ignore this one
      }
   }

   protected
   void
   loadLinesList()
   {
      try
      {
	 // Same as loadTnSList, for the lines path.
	 wi.vmis.VMIS_GetChildren("Services|KSU||TelephonyFeatures|Lines|AllLines","GenPageNode");
      }
      catch ( VMISException e )
      {
	 // we'll ignore this one
      }
   }

   // -- methods of CmdLineMelneDex

   public
   final
   Date
   getLastAccessDate()
   {
      return last_access_date;
   }

   public
   final
   String
   service( HttpServletRequest request,
	    HttpServletResponse response )
   throws ServletException, IOException
   {
      /*
       *  Returns SERVICE_CANCEL ("C") if the service() call was a
       *  Cancel operation.  Returns SERVICE_APPLY ("A") if the
       *  service call was an Apply operation.  Returns null for all
       *  other operations.
       */
      String retval = null;

      // The access time is updated for every request, including ones with a bad or missing action.
      last_access_date = new Date();
      
      int page_number;
      int shown_page_number;
      String action;

      response.setContentType("text/html");
      PrintWriter out = response.getWriter();

      action = request.getParameter("action");
      if ( null == action )
      {
	 // With no action only diagnostics are written, and retval stays null.
	 out.println("<P>Action parameter error.<P>");
	 // dump an input if the action was null
	 String t_next_param = request.getParameter("Next >>");
	 if ( null == t_next_param )
	 {
	    out.println("<P>No next parameter . . . .<P>");
	 }
	 else
	 {
	    out.println("<P>next parameter: "+HTMLGenerator.escapeHtml(t_next_param)+"<P>");
	 }
      }
      else if ( 0 == "update".compareToIgnoreCase(action) )
      {
	 // Update requests get no page frame around them; service_update writes only the status marker
	 // and message.
	 service_update( request, out );
      }
      else
      {
	 HTMLGenerator.Top( out, getWizardInstanceTitle() );
	 
	 try
	 {
	    // parseInt also throws NumberFormatException when the page parameter is missing, so both
	    // bad and missing values become -1, which isValidPageIndex rejects.
	    page_number = Integer.parseInt( request.getParameter("page") );
	 }
	 catch ( NumberFormatException e )
	 {
	    out.println("<P>");
	    HTMLGenerator.AddExceptionComment( out, e );
	    out.println("<P> ---> "+HTMLGenerator.escapeHtml(request.getParameter("page"))+"<P>");
	    page_number = -1;
	 }
	 if ( false == isValidPageIndex( page_number ) )
	 {
	    out.println( "<P>Page index ["+page_number+"] is not valid." );
	    // we do not do the nav buttons if the page_number is invalid
	    // because we assume that we didn't do a wizard navigation!!
	 }
	 else
	 {
	    try
	    {
	       // Stays -1 for Cancel, Apply and unknown actions, so no navigation buttons are drawn
	       // for them.
	       shown_page_number = -1;
	       // a holder of this request's own, so overlapping requests keep their own request and writer
	       Object[] args_holder = { request, out, null };
	       // Actions compare case-insensitively against the button labels, e.g. "next >>" matches
	       // "Next >>".
	       if ( 0 == "reload".compareToIgnoreCase(action) )
	       {
		  shown_page_number = service_navigate_reload( args_holder, page_number );
	       }
	       else if ( 0 == "Print".compareToIgnoreCase(action) )
	       {
		  shown_page_number = service_navigate_print( args_holder, page_number );
	       }
	       else if ( 0 == "<< Back".compareToIgnoreCase(action) )
	       {
		  // Back and Next throw when the target page is out of range; the catch below then reports
		  // the problem instead of a page.
		  shown_page_number = service_navigate_back( args_holder, page_number );
	       }
	       else if ( 0 == "Next >>".compareToIgnoreCase(action) )
	       {
		  shown_page_number = service_navigate_next( args_holder, page_number );
	       }
	       else if ( 0 == "Cancel".compareToIgnoreCase(action) )
	       {
		  service_navigate_cancel( request, out, page_number );
		  retval = SERVICE_CANCEL;
	       }
	       else if ( 0 == "Apply".compareToIgnoreCase(action) )
	       {
		  this.service_navigate_apply( request, out, page_number );
		  retval = SERVICE_APPLY;
	       }
	       else
	       {
		  HTMLGenerator.UnknownActionRequest( out, action );
	       }

		      // Buttons use the page actually shown: Next from page 1 draws the buttons for page
		      // 2.
		      if ( 0 < shown_page_number )
			    HTMLGenerator.NavButtons(
			      out,
				      this,
				      request.getRequestURI(),
				      shown_page_number );
		      
	    }
	    catch ( Exception e )
	    {
	       // Exceptions thrown inside a page method arrive here wrapped in
	       // InvocationTargetException from Method.invoke.
	       out.println( "<P>There was a problem loading the page.<P>" );
	       HTMLGenerator.AddExceptionComment( out, e );
	       out.println( "<P>" );
	    }
	 }

	 // Every non-update request, even one with an invalid page, ends with the page footer.
	 HTMLGenerator.Bottom( out, wi.instance_id, true );
      }
         
      return retval;
   }

   public
   boolean
   isReadyForApply()
   {
      /* override this for child classes that want to do some checking
       * before the Apply action occurs.
       */
      return true;
   }

   public
   final
   int
   getInstanceID()
   {
      return wi.instance_id;
   }

   public
   String
   getApplyWarning()
   {
      // Example: an estimate of 90000 ms reads "approximately 1 minute and 30 seconds". The
      // doubled backslashes put the characters backslash and n into the text, not line breaks.
      String estimated_apply_time =
	getTimeDescription( wi.vmis.VMIS_GetEstimatedApplyTime() );
   
      return "Apply the "
	+getWizardInstanceTitle()+"?\\n\\n"
	+"The wizard will take approximately "+estimated_apply_time
	+" to apply.";
   }

   /**
    * Shared by all instances and subclasses; set once by the first constructor.
    */
   protected
   static
   Class[] page_method_signature = null;

   protected
   void
   getPageMethods( int number_of_pages )
   throws NoSuchMethodException, SecurityException
   {
      Class agg_engine_class = this.getClass();

      // getMethod finds only public methods, inherited ones included, with exactly this parameter
      // list; with 2 pages it looks up page1 and page2 into indices 0 and 1.
      page_methods = new Method[number_of_pages];
      // we count up from base 0 which will map to a page number
      // base 1
      for ( int x=0; x < number_of_pages; x++ )
      {
	 page_methods[x] =
	    agg_engine_class.getMethod("page"+(x+1), page_method_signature);
      }
   }

   private
   static
   final
   int SECONDS_PER_MINUTE = 60;

   private
   static
   final
   int SECONDS_PER_HOUR = SECONDS_PER_MINUTE * 60;

   private
   static
   final
   int SECONDS_PER_DAY = SECONDS_PER_HOUR * 24;

   /**
    * Splits a duration into days, hours, minutes and seconds, dropping zero parts and any fraction
    * of a second, and pluralizing each part above 1.
    */
   static
   public
   final
   String
   getTimeDescription( long miliseconds )
   {
      int days;
      int hours;
      int minutes;
      int seconds;

      // The count is truncated to whole seconds; 999 ms becomes 0 and yields "no time".
      int time_in_seconds = (int)(miliseconds/1000);
      
      days = time_in_seconds/SECONDS_PER_DAY;
      time_in_seconds -= (days*SECONDS_PER_DAY);

      hours = time_in_seconds/SECONDS_PER_HOUR;
      time_in_seconds -= (hours*SECONDS_PER_HOUR);

      minutes = time_in_seconds/SECONDS_PER_MINUTE;
      time_in_seconds -= (minutes*SECONDS_PER_MINUTE);
      
      seconds = time_in_seconds;

      Vector amnts = new Vector();

      if ( 1 == days )
      {
	 amnts.add ( ""+days+" day" );
      }
      else if ( 1 < days )
      {
	 amnts.add ( ""+days+" days" );
      }

      
      if ( 1 == hours )
      {
	 amnts.add ( ""+hours+" hour" );
      }
      else if ( 1 < hours )
      {
	 amnts.add ( ""+hours+" hours" );
      }


      if ( 1 == minutes )
      {
	 amnts.add ( ""+minutes+" minute" );
      }
      else if ( 1 < minutes )
      {
	 amnts.add ( ""+minutes+" minutes" );
      }


      if ( 1 == seconds )
      {
	 amnts.add ( ""+seconds+" second" );
      }
      else if ( 1 < seconds )
      {
	 amnts.add ( ""+seconds+" seconds" );
      }

      String output = "";

      if ( 0 == amnts.size() )
      {
	 // less than 1 second
	 output+="no time";
      }
      else
      {
	 // Parts are joined with spaces, and the last gets "and " only when there are two or more.
	 // 3723500 ms gives "1 hour 2 minutes and 3 seconds", 3605000 ms gives "1 hour and 5 seconds",
	 // and a single part gets no "and".
	 for ( int x=0; x < amnts.size(); x++ )
	 {
	    if ( 1 != amnts.size() )
	    {
	       if ( 0 != x )
	       {
		  output+=" ";
	       }
	       
	       if ( amnts.size()-1 == x )
	       {
		  output+="and ";
	       }
	    }
	    
	    output+=amnts.elementAt(x);
	 }
      }

      return output;
   }


   protected
   abstract
   String
   getWizardInstanceTitle();

   /**
    * Also drives getPageMethods, so exactly this many public pageN methods must exist, numbered
    * from 1.
    */
   public
   abstract
   int getNumberOfPages();

   // -- general page navigation methods
   protected
   final
   void
   service_navigate_cancel
   ( HttpServletRequest request,
     PrintWriter out,
     int current_page )
   {
      // Writes a closing message only; the request and page number are not used and no VMIS data
      // is touched.
      out.println( "<P>The wizard instance has been cancelled.<P>&nbsp; <P>&nbsp; <P>&nbsp; <P>" );
      out.println( "<B>[<A HREF=\".\" onClick=\"self.close()\">Close this window</A>]</B>" );
   }

   private
   int
   service_navigate_print( Object[] args, int current_page )
   throws IllegalAccessException, IllegalArgumentException,
	  InvocationTargetException, Exception
   {
      // Renders the current page as reload does, then appends a script that opens the browser
      // print dialog.
      current_page = service_navigate_reload( args, current_page );

      PrintWriter out = (PrintWriter)args[1];

      // open the print dialog once we make the print page
      out.println("<SCRIPT LANGUAGE=\"JavaScript\">");
      out.println("<!--");
      out.println("window.print();");
      out.println("// --> ");
      out.println("</SCRIPT>  ");

      return current_page;
   }

   protected
   int
   service_navigate_reload( Object[] args, int current_page )
   throws IllegalAccessException, IllegalArgumentException,
	  InvocationTargetException, Exception
   {
      // The page method receives this as its Integer argument; page_methods is base 0, hence
      // current_page-1 below.
      args[2] = new Integer( current_page );

      // Locks the VMIS session so a page render cannot interleave with updates or the background
      // setup.
      synchronized ( wi.vmis )
      {
	 page_methods[ current_page-1 ].invoke( this, args );
      }

      return current_page;
   }

   protected
   int
   service_navigate_back( Object[] args, int current_page )
   throws Exception
   {
      // getBackPageIndex throws from page 1 before any page method is invoked.
      int shown_page_number = getBackPageIndex( current_page );
      args[2] = new Integer( shown_page_number );
      synchronized ( wi.vmis )
      {
	 page_methods[ shown_page_number-1 ].invoke( this, args );
      }

      return shown_page_number;
   }

   protected
   int
   service_navigate_next( Object[] args, int current_page )
   throws Exception
   {
      // With 2 pages, Next from page 1 shows page 2, and Next from page 2 throws before invoking
      // anything.
      int shown_page_number = getNextPageIndex( current_page );
      args[2] = new Integer( shown_page_number );
      synchronized ( wi.vmis )
      {
	 page_methods[ shown_page_number-1 ].invoke( this, args );
      }

      return shown_page_number;
   }

   protected
   boolean
   isValidPageIndex( int page_number )
   {
      // Valid pages run from 1 to getNumberOfPages() inclusive; with 2 pages only 1 and 2 pass.
      if ((1 <= page_number)&&(getNumberOfPages() >= page_number))
	 return true;
      else
	 return false;
   }
   
   protected
   int
   getNextPageIndex( int current_page )
   throws Exception
   {
      int next_page = current_page+1;
      if ( false == isValidPageIndex( next_page ) )
	 throw new Exception("Can't do a next navigation from page "+current_page+".");

      return next_page;
   }

   protected
   int
   getBackPageIndex( int current_page )
   throws Exception
   {                            
      // From page 1 the back index is 0, which is invalid and raises the exception.
      int back_page_index = current_page-1;                                       
      if ( false == isValidPageIndex( back_page_index ) )
	 throw new Exception("Can't do a back navigation from page "+current_page+".");

      return back_page_index;
   }

   protected
   void
   print_FORM_Header( PrintWriter out, Integer current_page )
   {
      // Opens a FORM without closing it, so the page method must write the closing tag. The hidden
      // fields carry the page, a reload action and the instance id.
      out.println("<FORM NAME=Values ACTION=\"/Programming/Wizards\">");
      out.println("<INPUT TYPE=hidden NAME=page        VALUE="+current_page+">");
      out.println("<INPUT TYPE=hidden NAME=action      VALUE=reload>");
      out.println("<INPUT TYPE=hidden NAME=instance_id VALUE="+wi.instance_id+">");
   }


   protected
   void
   service_navigate_apply
   ( HttpServletRequest request,
     PrintWriter out,
     int current_page )
   throws IllegalAccessException, IllegalArgumentException,
	  InvocationTargetException
   {
	 try
	 {
	    String app_status_url;

	    // Queues this wizard instance for the application phase, then a script sends the browser
	    // to the status URL the queue returns.
	    AppEngHolder aehold = AppEngHolder.getInstance();
            
	    app_status_url = aehold.addToApplicationPhaseQueue(wi);
         
	    out.println( "<SCRIPT LANGUAGE=\"JavaScript\">" );
	    out.println( "<!--" );
	    out.println( "   window.location.href = \"" + app_status_url + "\"; " );
	    out.println( "// --> " );
	    out.println( "</SCRIPT>" );
      
	 }
	 catch( AppEngException e )
	 {
	    // A queue failure is shown in the page instead of thrown, so service() still returns
	    // SERVICE_APPLY.
	    out.println("<P>There was a problem starting the apply of the wizard.<P>");
	    HTMLGenerator.AddExceptionComment( out, e );
	    out.println("<BR>&nbsp;<BR>&nbsp;");
	    out.println("<B>[ <A HREF=\".\" onClick=\"self.close(); opener.focus();\">Close this window</A>" +
			" ]</B>");
	 }
   }


   // -- AJAX interfaces

   /* given a path string that has already been dealt with
    * after it has been successfully updated returns true
    * if the servlet should update the values on the wizard page
    */
   protected
   abstract
   boolean
   informUpdate( String path );

   protected
   void
   service_update(HttpServletRequest request, PrintWriter out )
   {
      // P is the VMIS path, AT the action type, DT the data type and V the value; the reply is an
      // HTMLGenerator status marker, followed by a message on reject or error.
      String path = request.getParameter("P");
      String actiontype = request.getParameter("AT");
      String datatype = request.getParameter("DT");
      String raw_value = request.getParameter("V");
      String value;
      
      /* check for NULL values */
      if ( (false == HTMLGenerator.isNullOrEmpty(path) ) &&
	   (false == HTMLGenerator.isNullOrEmpty(raw_value)) &&
	   (false == HTMLGenerator.isNullOrEmpty(actiontype)) &&
	   (false == HTMLGenerator.isNullOrEmpty(datatype)) )
      {
	 /* The value arrives enclosed in one delimiter character on each
	  * side; those two characters are stripped off.  A value of two
	  * characters or less becomes the empty string.
	  */
	 if ( 2 >= raw_value.length() )
	    value = "";
	 else
	    value = raw_value.substring( 1, (raw_value.length()-1) );

	 if ( 0 == "S".compareToIgnoreCase( actiontype ) )
	 {
	    try
	    {
	       synchronized ( wi.vmis )
	       {
		  // Only the write holds the VMIS lock; informUpdate runs after a successful write and its
		  // answer chooses between the reload and no-reload accept markers.
		  wi.vmis.VMIS_SetValue( path, value, datatype );
	       }
	       // success
            
	       if ( informUpdate( path ) )
	       {
		  out.println(HTMLGenerator.UPDATE_RETURN_ACCEPT_RELOAD);
	       }
	       else
	       {
		  out.println(HTMLGenerator.UPDATE_RETURN_ACCEPT_NO_RELOAD);
	       }
	    }
	    catch ( VMISInvalidSelectionException e )
	    {
	       // pick list or boolean error
	       out.println(HTMLGenerator.UPDATE_RETURN_REJECT);
	       // A rejected pick list or boolean value sends the reject marker with the exception
	       // message, unlike other VMIS failures, which get the error marker and an exception
	       // comment.
	       out.println( e.getMessage() );
	    }
	    catch ( VMISException e )
	    {
	       out.println(HTMLGenerator.UPDATE_RETURN_ERROR);
	       HTMLGenerator.AddExceptionComment(out,e);
	    }
	 }
	 else if ( 0 == "A".compareToIgnoreCase( actiontype ) )
	 {
	    try
	    {
	       synchronized ( wi.vmis )
	       {
		  wi.vmis.VMIS_Add( path, value, datatype );
	       }
	       // success      	       
	       if ( informUpdate( path ) )
	       {
		  out.println(HTMLGenerator.UPDATE_RETURN_ACCEPT_RELOAD);
	       }
	       else
	       {
		  out.println(HTMLGenerator.UPDATE_RETURN_ACCEPT_NO_RELOAD);
	       }
	    }
	    catch ( VMISChildAlreadyExistsException e )
	    {
	       // not exactly invalid selection here but it will work
	       out.println(HTMLGenerator.UPDATE_RETURN_REJECT);
		out.println(e.getMessage());
	    }
	    catch ( VMISInvalidIndexException e )
	    {
	       // An add at an existing child or an invalid index is treated as a rejected value rather
	       // than an error.
	       out.println(HTMLGenerator.UPDATE_RETURN_REJECT);
		out.println(e.getMessage());
	    }
	    catch ( VMISException e )
	    {
	       out.println(HTMLGenerator.UPDATE_RETURN_ERROR);
	       HTMLGenerator.AddExceptionComment(out,e);
	    }
	 }
	 else if ( 0 == "D".compareToIgnoreCase( actiontype ) )
	 {
	    try
	    {
	       synchronized ( wi.vmis )
	       {
		  try
		  {
		     // A child that could not be deleted is skipped silently, and the reply still reports
		     // acceptance.
		     wi.vmis.VMIS_Delete( path, datatype );
		  }
		  catch ( VMISChildCouldNotDeleteException e )
		  {
		     /* ignored */
		  }
	       }
	       // success
	       if ( informUpdate( path ) )
	       {
		  out.println(HTMLGenerator.UPDATE_RETURN_ACCEPT_RELOAD);
	       }
	       else
	       {
		  out.println(HTMLGenerator.UPDATE_RETURN_ACCEPT_NO_RELOAD);
	       }
	    }
	    catch ( VMISException e )
	    {
	       out.println(HTMLGenerator.UPDATE_RETURN_ERROR);
	       HTMLGenerator.AddExceptionComment(out,e);
	    }
	 }
	 else if ( 0 == "DA".compareToIgnoreCase( actiontype ) )
	 {
	    try
	    {
	       synchronized ( wi.vmis )
	       {
		  wi.vmis.VMIS_DeleteAll( path, datatype );
	       }
	       // success
	       if ( informUpdate( path ) )
	       {
		  out.println(HTMLGenerator.UPDATE_RETURN_ACCEPT_RELOAD);
	       }
	       else
	       {
		  out.println(HTMLGenerator.UPDATE_RETURN_ACCEPT_NO_RELOAD);
	       }
	    }
	    catch ( VMISException e )
	    {
	       out.println(HTMLGenerator.UPDATE_RETURN_ERROR);
	       HTMLGenerator.AddExceptionComment(out,e);
	    }
	 }
	 else if ( 0 == "I".compareToIgnoreCase( actiontype ) )
	 {
	    // no writes if insert is specified
	 }
      }
      else
      {
	 // update_error uses print, so the error marker and the next message share one line; each
	 // missing parameter is then named.
	 update_error(out);
        out.println("     not all required parameters     ");
	 if ( true == HTMLGenerator.isNullOrEmpty(path) )
	    {
		out.println("  NO path");
	    }
	 if ( true == HTMLGenerator.isNullOrEmpty(raw_value) )
		{
		    out.println("  NO value");
	    }
	 if ( true == HTMLGenerator.isNullOrEmpty(actiontype) )
	 {
		out.println("  NO actiontype");
	    }
	 if ( true == HTMLGenerator.isNullOrEmpty(datatype) )
	    {
	       out.println("  NO datatype");
		}
      }
   }

   private
   void
   update_error( PrintWriter out )
   {
      out.print(HTMLGenerator.UPDATE_RETURN_ERROR);
   }

   
   public
   void
   SetValue( String path, String value )
   throws VMISException
   {
      // Writes the value as a GenDataNode; any VMISException reaches the caller.
      wi.vmis.VMIS_SetValue( path, value, "GenDataNode" );
   }

   public
   void
   SetValue( String[] path, String value )
   throws VMISException
   {
      wi.vmis.VMIS_SetValue( path, value, "GenDataNode" );
   }


   public
   String[]
   GetOptions( String path )
   throws VMISException
   {
      // The string path is converted with VMISbasenode.toPathArray and handled by the array
      // overload.
      return GetOptions( VMISbasenode.toPathArray(path) );
   }
   
   public
   String[]
   GetOptions( String[] path )
   throws VMISException
   {
      String[] retval = null;

      ConfigureInfo ci =
	wi.vmis.VMIS_GetConfigInfo( path, "GenDataNode" );

      // Returns null when the node is not an option list, so callers must check before iterating.
      if ( ci.isOptionList()  )
      {
	 retval = ci.getTokenizedOptions();
      }

      return retval;
   }

   public
   String
   Apply()
   throws VMISException
   {
      // Stays empty when queueing throws AppEngException; the exception is printed to standard
      // error and not passed on.
      String app_status_url = "";
      try
      {
	 AppEngHolder aehold = AppEngHolder.getInstance();
            
	 app_status_url = aehold.addToApplicationPhaseQueue(wi);
         
      }
      catch( AppEngException e )
      {
	 e.printStackTrace();
      }

      return app_status_url;
   }

}
