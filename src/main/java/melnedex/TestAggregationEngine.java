/*
 * A five-page test wizard built on AggregationEngine. The constructor seeds the Set[0] LineAssign
 * path in the shared VMIS. The navigation methods work out the next or previous page, jumping over
 * pages 2 and 3 when their Boolean wizard variables hold "Y". Each pageN method writes one page's
 * HTML. Page 1 lets the user set those skip flags, so the answers stored there through wi.vmis
 * steer every later navigation and what page 4 prints.
 */
package melnedex;

import melnedex.html.HTMLGenerator;

import appengine.WizardInstance;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

import vmis.exceptions.VMISException;

public class TestAggregationEngine extends AggregationEngine {
    private boolean Startup_invokecount = false;
 /**
  * LineAssign table under Set[0]; the constructor adds entries here, and pages 2 and 5 render it.
  */
 private String Set0_LA = 
  "Services|KSU||TelephonyFeatures|DNs|TermsNSets|Set[0]|LineAccess|LineAssign";
 /**
  * PoolAccess table under the same Set[0]; only page 3 renders it.
  */
 private String Set0_PA = 
		    "Services|KSU||TelephonyFeatures|DNs|TermsNSets|Set[0]|LineAccess|PoolAccess";
 private static final String IP_REGISTRATION     = "Services|IPTEL|NTTERM|Param|RegMode";
 private static final String IP_PASSWORD         = "Services|IPTEL|NTTERM|Param|RegPasswd";
 private static final String IP_AUTOASSIGNDN     = "Services|IPTEL|NTTERM|Param|AutoAssignDn";
 private static final String APPLY_DS30_SPLIT    = "NMIS1|GenPage|S|ApplyDS30Split";
 /**
  * Wizard variables 0 and 1 are the skip flags for pages 2 and 3, read by both navigation methods
  * and offered as inputs on page 1.
  */
 private static final String SkipPage2 = "NMIS1|WizVariable[0]|S|Boolean";
 private static final String SkipPage3 = "NMIS1|WizVariable[1]|S|Boolean";
 /**
  * Wizard variable 2 decides whether page 4 prints yes or no.
  */
 private static final String PrintFun = "NMIS1|WizVariable[2]|S|Boolean";



 public TestAggregationEngine(WizardInstance in_wi) throws Exception {
  super(in_wi);
  // Holding the vmis lock makes the three adds run as one block for any other code that
  // synchronizes on the same object.
  synchronized (in_wi.vmis) {
   // Each call adds the given key under the LineAssign path with the GenPageNode type, which pages
   // 2 and 5 pass when they render it.
   in_wi.vmis.VMIS_Add(Set0_LA, "010", "GenPageNode");
   in_wi.vmis.VMIS_Add(Set0_LA, "011", "GenPageNode");
   in_wi.vmis.VMIS_Add(Set0_LA, "288", "GenPageNode");
  }
  
 }
 protected void initialBackgroundSetup() {
 }

    /**
     * Matches the five methods page1 to page5.
     */
    public int getNumberOfPages() { return(5); } // This number is the total number of pages our engine will have

  /**
   * Accepts every node name.
   */
  protected boolean informUpdate(String node_name) { return(true); }

  protected String getWizardInstanceTitle() {   return("Test Wizard");   }

  protected int getNextPageIndex(int cur_page_num) throws Exception
  {
     int next_page_num = cur_page_num + 1;
     
     // This routine allows a Wizard developer to "skip" pages depending on the user's
     // answers from previous pages. Note, invalid "next" page definitions should throw
     // exceptions.

     String skipIt = null;

     // Only targets 2 and 3 have skip flags; for any other target skipIt stays null and the page
     // is never skipped.
     if(2 == next_page_num)
     {
    	 skipIt = wi.vmis.VMIS_GetValue(SkipPage2, "NmisDataNode");
     }
     else if (3 == next_page_num)
     {
    	 skipIt = wi.vmis.VMIS_GetValue(SkipPage3, "NmisDataNode");
     }

     // Only an exact, case-sensitive "Y" skips. With both flags "Y", moving on from page 1 targets
     // 2, skips it and recurses from 2 to 3, then skips 3 and recurses to 4, which is returned.
     if((null != skipIt) && (0 == skipIt.compareTo("Y")))
     {
    	 next_page_num = getNextPageIndex(next_page_num);
     }

   // The message names the page the user started from, not the page that was rejected.
   if (isValidPageIndex(next_page_num) == false)
      throw new Exception("Can't do a next navigation from page " + cur_page_num + ".");

   return next_page_num;
  } // end getNextPageIndex()

  protected int getBackPageIndex(int cur_page_num) throws Exception
  {
     int back_page_num = cur_page_num - 1;
     // This routine allows a Wizard developer to "skip" pages depending on the user's
     // answers from previous pages. Note, invalid "back" page definitions should throw
     // exceptions.
     
     String skipIt = null;

     // Mirrors the forward logic. With both flags "Y", going back from page 4 targets 3, skips it,
     // then skips 2 and returns 1.
     if(2 == back_page_num)
     {
    	 skipIt = wi.vmis.VMIS_GetValue(SkipPage2, "NmisDataNode");
     }
     else if (3 == back_page_num)
     {
    	 skipIt = wi.vmis.VMIS_GetValue(SkipPage3, "NmisDataNode");
     }

     if((null != skipIt) && (0 == skipIt.compareTo("Y")))
     {
    	 back_page_num = getBackPageIndex(back_page_num);
     }

   if (isValidPageIndex(back_page_num) == false)
      throw new Exception("Can't do a back navigation from page " + cur_page_num + ".");

   return back_page_num;
  } // end getBackPageIndex()

  public void page1(HttpServletRequest req, PrintWriter out, Integer page_index)
  {
   // Each row holds the path, node type, field name (null here) and the label passed as the last
   // argument. The row index becomes the item index, and the DS30 split row gets no label.
   String [][] settings= {

           {
          	 SkipPage2,
          	 "NmisDataNode",
          	 null,
          	 "Skip Page 2?"
           },
           {
          	 SkipPage3,
          	 "NmisDataNode",
          	 null,
          	 "Skip Page 3?"
           },
           {
          	 PrintFun,
          	 "NmisDataNode",
          	 null,
          	 "Print Fun?"
           },

           {
          	 APPLY_DS30_SPLIT,
          	 "NmisDataNode", 
          	 null,
          	 null
           },
           {
          	 IP_REGISTRATION,
          	 "GenDataNode",
          	 null,
          	 "Acme IP Terminals: Registration"
           },
           {
          	 IP_PASSWORD,
          	 "GenDataNode",
          	 null,
          	 "Acme IP Terminals: Password"
           },
           {
          	 IP_AUTOASSIGNDN,
          	 "GenDataNode",
          	 null,
          	 "Acme IP Terminals: Auto Assign DNs"
           }
   };


   int i;


   // The script block opened and closed below is empty.
   out.println("<P>Page 1<P>");

   // write JavaScript code
   HTMLGenerator.BeginJavaScript(out);
 
   HTMLGenerator.EndJavaScript(out);


   // write the form header
   print_FORM_Header(out, page_index);

   // create table and write each item
   out.println("<TABLE BORDER=1><TR><TH ALIGN=RIGHT>Setting  </TH>"+
   "<TH ALIGN=LEFT>  Value  </TH></TR>");

   // Each item has its own try, so a failing path only writes an exception comment and the
   // remaining rows still render.
   for(i=0; i<settings.length; i++)
      try
      {
   wi.vmis.VMIS_GenItemInputHTML(settings[i][0], settings[i][1], out, i, null, settings[i][2]/* field name */, settings[i][3] /* entryDataFieldName*/);

      }
      catch(VMISException e)
      {
         HTMLGenerator.AddExceptionComment(out, e);
      }

   // Closes the table and the form opened by print_FORM_Header.
   out.println("</TABLE></FORM>");
  }
  

  public void page2(HttpServletRequest req, PrintWriter out, Integer page_index)
  {
  	// write JavaScript code
    HTMLGenerator.BeginJavaScript(out);
  	
    try {
    	

        HTMLGenerator.EndJavaScript(out);
        out.println("\n");
        out.println("<TABLE BORDER=1 ALIGN=center CELLPADDING=3 CELLSPACING=0 WIDTH=80% "+
             "BGCOLOR=#FFFFFF>");
        // Renders the LineAssign entries seeded by the constructor, using item index 1 and no
        // field name or label.
        wi.vmis.VMIS_GenItemInputHTML(Set0_LA, "GenPageNode", out, 1, null, null, null);
        out.println("</TABLE>\n");
    	
    } // end try
    catch (Exception e) {
  	    // Any exception in the block is reported inline, so the page still finishes rendering.
  	    out.println("<P>There was a problem loading the page.<P>");
  	    HTMLGenerator.AddExceptionComment(out, e);
    } // end catch

    
  }
  public void page3(HttpServletRequest req, PrintWriter out, Integer page_index)
  {
    HTMLGenerator.BeginJavaScript(out);
    
    try {
    	

        HTMLGenerator.EndJavaScript(out);
        out.println("\n");
        out.println("<TABLE BORDER=1 ALIGN=center CELLPADDING=3 CELLSPACING=0 WIDTH=80% "+
             "BGCOLOR=#FFFFFF>");
        
        // Same layout as page 2, but for the PoolAccess path.
        wi.vmis.VMIS_GenItemInputHTML(Set0_PA, "GenPageNode", out, 1, null, null, null);
        
        out.println("</TABLE>\n");
    }
    catch (Exception e) {
    	
    	out.println("<P>There was a problem loading the page.<P>");

    	HTMLGenerator.AddExceptionComment(out, e);
    } // end catch
    
    
  }
  public void page4(HttpServletRequest req, PrintWriter out, Integer page_index)
  {
   out.println("<P>Page 4<P>");
   
   String printVal = null;
   
   try
   {
   // A VMISException here is swallowed and printVal stays null, so the page then reports "no".
   printVal = wi.vmis.VMIS_GetValue(PrintFun, "NmisDataNode");
   }
   catch(VMISException ex){}
   
   // Only an exact "Y" prints yes; null, "N" or "y" all print no.
   if((null != printVal) && (0 == printVal.compareTo("Y")))
   {
	   out.println("<P>Print Fun?  --> yes<P>");
   }
   else
   {
	   out.println("<P>Print Fun?  --> no<P>");
   }
   
   

  }
  public void page5(HttpServletRequest req, PrintWriter out, Integer page_index)
  {
   HTMLGenerator.BeginJavaScript(out);
   
   try {
   	

       HTMLGenerator.EndJavaScript(out);
       out.println("\n");
       out.println("<TABLE BORDER=1 ALIGN=center CELLPADDING=3 CELLSPACING=0 WIDTH=80% "+
            "BGCOLOR=#FFFFFF>");
       wi.vmis.VMIS_GenItemInputHTML(Set0_LA, "GenPageNode", out, 1, null, null, null);
       out.println("</TABLE>\n");
   } // end try
   catch (Exception e) {
 	    out.println("<P>There was a problem loading the page.<P>");
 	    HTMLGenerator.AddExceptionComment(out, e);
   } // end catch

  }
  /**
   * Single-item variant of the page 1 form. A failing item is dropped silently, leaving only the
   * header row.
   */
  public void old_page1(HttpServletRequest req, PrintWriter out, Integer page_index)
  {
   String [][] settings= {

           {
    	   "NMIS1|CoreSW|Upload|Version",
    	   "NmisMenuDataNode",
    	   null
           },
   };


   int i;


   out.println("<P>Test<P>");

   // write JavaScript code
   HTMLGenerator.BeginJavaScript(out);
 
   HTMLGenerator.EndJavaScript(out);


   // write the form header
   print_FORM_Header(out, page_index);

   // create table and write each item
   out.println("<TABLE BORDER=1><TR><TH ALIGN=RIGHT>Setting  </TH>"+
   "<TH ALIGN=LEFT>  Value  </TH></TR>");

   for(i=0; i<settings.length; i++)
      try
      {
   wi.vmis.VMIS_GenItemInputHTML(settings[i][0], settings[i][1], out, i, null, settings[i][2]/* field name */, null);

      }
      catch(VMISException e)
      {
      }

   out.println("</TABLE></FORM>");
  }
  
}
