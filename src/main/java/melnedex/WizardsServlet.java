/*
 * The start of the Setup and Management Wizards, mapped at /Programming/Wizards.  Without an
 * instance_id it serves the login page (with its Java test rounds and the Quick Start switch),
 * launches the wizard a login asks for, and shows the status of an apply; a request with an
 * instance_id goes to that wizard's engine.  The BCM's location is the bcm.dir system property.
 */
package melnedex;

import melnedex.html.HTMLGenerator;

import appengine.AppEngHolder;
import appengine.WizardInstance;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import vmis.VMIS;
import vmis.exceptions.VMISException;

public class WizardsServlet extends HttpServlet
{
   private static final String WIZ_PREFIX = "wiz_";
   private static final String WIZ_IMAGE_X = ".x";

   /**
    * Engines of the launched wizards, keyed by instance id. The synchronized wrapper covers single
    * calls only, so dropIdleInstances locks the map itself while it iterates.
    */
   private final Map<Integer, AggregationEngine> engines =
      Collections.synchronizedMap( new HashMap<Integer, AggregationEngine>() );

   protected void service( HttpServletRequest request, HttpServletResponse response )
   throws ServletException, IOException
   {
      // Idle engines are dropped before the lookup, so an expired instance id gets the same
      // unknown-instance page as an id that never existed.
      dropIdleInstances();

      String instance_id = request.getParameter( HTMLGenerator.PARAM_INSTANCE_ID );
      if ( null != instance_id )
      {
	 AggregationEngine engine = null;
	 try
	 {
	    // A non-numeric id leaves engine null, so it also gets the unknown-instance page.
	    engine = engines.get( Integer.valueOf( instance_id.trim() ) );
	 }
	 catch ( NumberFormatException e )
	 {
	 }

	 if ( null == engine )
	 {
	    response.setContentType( "text/html" );
	    HTMLGenerator.UnknownWizardInstanceID( response.getWriter(), instance_id );
	 }
	 else
	 {
	    String result = engine.service( request, response );
	    // After a cancel or an apply the engine is removed, and later requests with that instance
	    // id get the unknown-instance page.
	    if ( AggregationEngine.SERVICE_CANCEL.equals( result ) || AggregationEngine.SERVICE_APPLY.equals( result ) )
	       engines.remove( engine.getInstanceID() );
	 }
	 return;
      }

      response.setContentType( "text/html" );
      PrintWriter out = response.getWriter();

      // addToApplicationPhaseQueue returns a URL with this parameter, so the status page it links
      // to is served here.
      String apply_status = request.getParameter( AppEngHolder.PARAM_APPLY_STATUS );
      if ( null != apply_status )
      {
	 applyStatusPage( out, apply_status );
	 return;
      }

      String admin = request.getParameter( HTMLGenerator.PARAM_ADMIN );
      // An admin value of 2 creates the Quick Start run file and 3 deletes it. Any other value
      // does nothing, and the request then goes on to the launch or login step.
      if ( "2".equals( admin ) )
	 VMIS.createQSRunFile();
      else if ( "3".equals( admin ) )
	 VMIS.deleteQSRunFile();

      String launch = request.getParameter( HTMLGenerator.PARAM_LAUNCH );
      // An image button named wiz_<name> is submitted as wiz_<name>.x and wiz_<name>.y, and the .x
      // name overrides the launch parameter. For example, wiz_Users.x keeps the text from index 4
      // up to its length minus 2, which gives Users. If several such names are sent, the last one
      // enumerated wins.
      for ( String name : Collections.list( request.getParameterNames() ) )
      {
	 if ( name.startsWith( WIZ_PREFIX ) && name.endsWith( WIZ_IMAGE_X ) )
	    launch = name.substring( WIZ_PREFIX.length(), name.length()-WIZ_IMAGE_X.length() );
      }

      if ( null == launch )
      {
	 // A missing parameter also ends in NOTEST, because parseInt(null) throws
	 // NumberFormatException.
	 int java_test = HTMLGenerator.JAVATEST_NOTEST;
	 try
	 {
	    java_test = Integer.parseInt( request.getParameter( HTMLGenerator.PARAM_JAVATEST ) );
	 }
	 catch ( NumberFormatException e )
	 {
	 }
	 HTMLGenerator.LoginPage( out, request.getRequestURI(), 0, null, java_test );
	 return;
      }

      // Zero means no wizard was launched, and the login page then shows the message instead.
      int new_instance_id = 0;
      String message = null;
      try
      {
	 // The instance takes the next id even when the launch then fails, so the registered ids can
	 // have gaps.
	 WizardInstance wi = new WizardInstance( VMIS.getLocation(),
						 request.getParameter( HTMLGenerator.PARAM_USERNAME ),
						 request.getParameter( HTMLGenerator.PARAM_PASSWORD ) );
	 AggregationEngine engine = createEngine( launch, wi );
	 if ( null == engine )
	 {
	    message = HTMLGenerator.PROBLEMS_LAUNCHING;
	 }
	 else
	 {
	    // Registered under the instance's id, so that later requests carrying that instance_id
	    // reach this engine.
	    engines.put( wi.instance_id, engine );
	    new_instance_id = wi.instance_id;
	 }
      }
      catch ( VMISException | LaunchFailedException e )
      {
	 message = e.getMessage();
      }
      catch ( Exception e )
      {
	 // Any unexpected exception is appended to the generic launch message instead of being thrown
	 // out of service.
	 message = HTMLGenerator.PROBLEMS_LAUNCHING+" "+e;
      }
      HTMLGenerator.LoginPage( out, request.getRequestURI(), new_instance_id, message, HTMLGenerator.JAVATEST_PASSED );
   }

   /* the engine of the wizard named by a PARAM_LAUNCH_* value, or null if it has none */
   static AggregationEngine createEngine( String launch, WizardInstance wi )
   throws Exception
   {
      switch ( launch )
      {
	 case HTMLGenerator.PARAM_LAUNCH_QS:   return new QuickStartAggregationEngine( wi );
	 case HTMLGenerator.PARAM_LAUNCH_USR:  return new NewUserAggregationEngine( wi );
	 case HTMLGenerator.PARAM_LAUNCH_ETT:  return new EditTemplateAggregationEngine( wi );
	 case HTMLGenerator.PARAM_LAUNCH_DNR:  return new DNRenumberAggregationEngine( wi );
	 case HTMLGenerator.PARAM_LAUNCH_DECT_MR: return new DECTMobRecAggregationEngine( wi );
	 case HTMLGenerator.PARAM_LAUNCH_TMP:  return new TestAggregationEngine( wi );
	 // An unknown name gives null, and both callers report it as PROBLEMS_LAUNCHING.
	 default:                              return null;
      }
   }

   private void dropIdleInstances()
   {
      // The cutoff is now minus the timeout. With a timeout of 30 minutes it lies 1,800,000 ms
      // back, and the 60000L keeps the product in long arithmetic.
      long oldest = new Date().getTime() - HTMLGenerator.WIZARD_TIMEOUT_MINUTES * 60000L;
      synchronized ( engines )
      {
	 engines.values().removeIf( engine -> engine.getLastAccessDate().getTime() < oldest );
      }
   }

   /* the status of an apply; the page reloads itself until the apply is over */
   private static void applyStatusPage( PrintWriter out, String instance_id )
   {
      String status = null;
      try
      {
	 // A non-numeric id leaves status null, so the page says that no apply is known.
	 status = AppEngHolder.getInstance().getStatus( Integer.parseInt( instance_id.trim() ) );
      }
      catch ( NumberFormatException e )
      {
      }

      HTMLGenerator.Top( out, "Apply" );
      // The raw id is escaped because it echoes the request. In the other branch parseInt has
      // already accepted the trimmed id.
      if ( null == status )
	 out.println( "<P>No apply is known for the wizard instance "+HTMLGenerator.escapeHtml( instance_id )+".<P>" );
      else
	 out.println( "<P>Apply status of the wizard instance "+instance_id.trim()+": <B>"+HTMLGenerator.escapeHtml( status )+"</B><P>" );

      // The page reloads every 2 seconds only while the status is queued or applying. A null
      // status stops the reloads.
      if ( AppEngHolder.isInProgress( status ) )
	 out.println( "<SCRIPT LANGUAGE=\"JavaScript\">setTimeout( \"window.location.reload()\", 2000 );</SCRIPT>" );

      out.println( "<B>[<A HREF=\".\" onClick=\"self.close()\">Close this window</A>]</B>" );
      HTMLGenerator.Bottom( out, 0, false );
   }
}
