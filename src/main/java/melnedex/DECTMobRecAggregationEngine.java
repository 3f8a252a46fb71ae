/*
 * Two-page wizard for DECT mobile recording: page 1 renders input rows for the password and
 * mobile-recording paths, and page 2 summarizes the same paths. Construction first runs the base
 * engine, which opens the VMIS session. It then refuses to launch when DECT is not allowed, and
 * otherwise bumps an invoke counter. Edits on page 1 never ask the page to reload.
 */
package melnedex;

import melnedex.html.HTMLGenerator;
import melnedex.html.SummaryTableGenerator;

import appengine.WizardInstance;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

import vmis.exceptions.VMISException;
import vmis.utility.dect.DECTInterface;

public
class
 DECTMobRecAggregationEngine
 extends AggregationEngine
{
   public
   DECTMobRecAggregationEngine( WizardInstance wi )
   throws Exception
   {
      // The base constructor finishes first, so the VMIS session exists and the background thread
      // has already started when the DECT check fails.
      super(wi);

      if ( false == DECTInterface.isDECTAllowed( wi.vmis ) )
      {
	 throw new LaunchFailedException("DECT cannot be used on this system.");
      }

        try
        {
            wi.vmis.VMIS_UpdateInvokeCount( "NMIS1|DECT|Apply|InvokeMobileRecording", 1, "GenMenuItemNode" );
        }
        catch ( VMISException e )
        {
            // A failed counter update is only printed; the wizard still launches.
            e.printStackTrace();
        }
   }

   // overriding initialBackgroundSetup from AggregationEngine
   protected
   void
   initialBackgroundSetup()
   {
   }

   public
   int
   getNumberOfPages()
   {
      // Must match the public page1 and page2 methods, which the base constructor looks up by
      // reflection.
      return 2;
   }

   protected
   boolean
   informUpdate( String path )
   {
      // don't update the page if we changed something
      return false;
   }

   protected
   String
   getWizardInstanceTitle()
   {
      return "DECT Mobile Recording (Handset Subscription) Wizard";
   }

       // Form information to generate wizard page
   private
   String p1_formdata[][] = 
       {{"NMIS1|DECT|S|Password",        "GenDataNode",       null},
 	{"NMIS1|DECT|S|MobileRecording",  "GenDataNode",       null},
      };

   public
   void
   page1( HttpServletRequest request, PrintWriter out, Integer current_page )
   {
      int i = 0;

      HTMLGenerator.BeginJavaScript( out );
      
      HTMLGenerator.EndJavaScript( out );

      print_FORM_Header( out, current_page ); // defined in parent

      HTMLGenerator.print_TABLE_Header( out, "Mobile Recording (Handset Subscription)" );

      // Each row of p1_formdata holds a path, a VMIS node type and a validation regex (null for
      // none); the loop index is the table row.
      for ( i=0; i < p1_formdata.length; i++ )
      {
	 try
	 {
	    wi.vmis.VMIS_GenItemInputHTML(p1_formdata[i][0], // path name
					  p1_formdata[i][1], // page_name
					  out,                     // out to print to
					  i,                       // table row index
					  null,                    // value override
					  p1_formdata[i][2],       // validation regex
					  null );                  // java validation check

	 }
	 catch ( VMISException e )
	 {
	    // A failure on one row adds an exception comment and the loop continues with the next row.
	    HTMLGenerator.AddExceptionComment( out, e );
	 }
      }
 
      
      // Closes the table and the form that print_FORM_Header opened.
      out.println("</TABLE></FORM>");
   }

   public
   void
   page2( HttpServletRequest request, PrintWriter out, Integer current_page )
   {
      SummaryTableGenerator stg = 
	  new SummaryTableGenerator( wi.vmis );
      
      // Summarizes the same rows that page 1 edits.
      stg.addMultipleItems( p1_formdata );
      stg.generate( out );
   }

}
