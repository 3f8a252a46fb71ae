/*
 * Drives an eight-page "add users" wizard by writing HTML input forms for fixed lists of VMIS
 * paths and then a summary of the same paths. Each page hands a path, a node type and extra
 * arguments to wi.vmis.VMIS_GenItemInputHTML, which writes the input HTML to the response writer.
 * The row arrays for pages 1, 3, 6 and 7 are shared with page8, so editing a row changes both the
 * input page and the summary. Navigation depends on the From|S|TemplateOrDNdata value: when it
 * names a template, pages 3 to 7 are skipped and left out of the summary.
 */
package melnedex;

import melnedex.html.HTMLGenerator;
import melnedex.html.SummaryTableGenerator;

import appengine.WizardInstance;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

import vmis.exceptions.VMISException;
import vmis.nodes.VMISbasenode;
import vmis.nodes.specialized.NMIS1__path.DNdata__path.Selection__path.From__path.S__path.TemplateOrDNdata__node;

public class NewUserAggregationEngine extends AggregationEngine {

	// =========================================================================
	//                        initialization
	// =========================================================================
	public NewUserAggregationEngine(WizardInstance wi) throws Exception {
		super(wi);
		
		// increment invoke count
		synchronized (wi.vmis) {
			wi.vmis.VMIS_UpdateInvokeCount(
				"NMIS1|DNdata|DataApply|Invoke",
				1,
				"NmisMenuItemNode");
		}
			
		String currentPublicLength_vpath = "NMIS1|GenPage|S|CurrentPublicLength";
		wi.vmis.VMIS_GetValue( 
			currentPublicLength_vpath,
			"GenDataNode");
	}
	protected void initialBackgroundSetup() {
		loadLinesList();
	}

	// =========================================================================
	//                       data and access interface
	// =========================================================================
	private final static String begin_to = "NMIS1|DNdata|Selection|To|S|";

	/**
	 * Prefix for the "copy from" choices; begin_to is the matching prefix for the new-user target
	 * list.
	 */
	private final static String begin_from = "NMIS1|DNdata|Selection|From|S|";

	/**
	 * Page 8 is the summary; getNextPageIndex also uses this count as the jump target when a
	 * template is chosen.
	 */
	public int getNumberOfPages() {
		return 8;
	}

	// true when the user chose to copy settings from a template
	protected boolean skipDefineInWizardPages() {
		// Returns true only when the value is non-null and equals TEMPLATE ignoring case; any
		// exception while reading is swallowed and gives false.
		try {
			String templateOrDNdata =
				wi.vmis.VMIS_GetValue(
					begin_from + "TemplateOrDNdata",
					"NmisDataNode");
			return (null != templateOrDNdata
				&& 0 == TemplateOrDNdata__node.TEMPLATE.compareToIgnoreCase(
					templateOrDNdata));
		} catch (Exception e) {}
		return false;
	}

	/**
	 * True only when the NewUsers list is a non-empty string; a null value throws on length(), and
	 * that exception is caught, so the result stays false.
	 */
	public boolean isReadyForApply() {
		boolean result = false;
		try {
			String vpath = begin_to + "NewUsers";
			String newUsers = wi.vmis.VMIS_GetValue(
				vpath, 
				"GenDataNode");
			if (0 != newUsers.length()) {
				result = true;
			}
		} catch (Exception e) {}
		return result;
	}

	/**
	 * Page 1 always leads to page 2, even with a template, so the per-DN names page is still
	 * shown; from page 2 with a template, the next page is 8.
	 */
	protected int getNextPageIndex(int lastPage) throws Exception {
		// page 1 => 2
		if (1 == lastPage) {
			return 2;
		}

		// handle the template jump
		if (this.skipDefineInWizardPages()) {
			return this.getNumberOfPages(); // jump to summary
		}

		return super.getNextPageIndex(lastPage);
	}

	/**
	 * With a template, back from 2 gives 1 and back from any other page (in practice 8) gives 2.
	 * This mirrors the forward jump so pages 3 to 7 are skipped both ways.
	 */
	protected int getBackPageIndex(int lastPage) throws Exception {
		// handle the template jump
		if (this.skipDefineInWizardPages()) {
			if (2 == lastPage)
				return 1;
			else
				return 2;
		}

		return super.getBackPageIndex(lastPage);
	}

	/**
	 * The first group matches a fragment anywhere in basename and is case-sensitive, so any path
	 * containing "SingleDN" matches. The two PerDNAdmin paths must match in full, ignoring case.
	 */
	protected boolean informUpdate(String basename) {
		// some things require an "InformUpdate"
		if (-1 != basename.indexOf("LineAccess")
			|| -1 != basename.indexOf("FwdNATo")
			|| -1 != basename.indexOf("HLType")
			|| -1 != basename.indexOf("AddVoiceMail")
			|| -1 != basename.indexOf("VoiceMailRoute")
			|| -1 != basename.indexOf("RangeOrSingle")
			|| -1 != basename.indexOf("SingleDN")
			|| -1 != basename.indexOf("MultipleDN_from")
			|| -1 != basename.indexOf("TemplateOrDNdata")) {
			return true;
		}
		// also, the per-DN admin settings must be tracked
		else if (
			0
				== basename.compareToIgnoreCase(
					"NMIS1|DNdata|PerDNAdmin|S|AutoAssign") || 0
				== basename.compareToIgnoreCase(
					"NMIS1|DNdata|PerDNAdmin|S|ShowTargetLines")) {
			return true;
		} else {
			return false;
		}

	}

	protected String getWizardInstanceTitle() {
		return "Add Users Wizard";
	}

	// =========================================================================
	//            Pages 1 thru 8 definition and representation
	// =========================================================================
	private String[][] p1_formdata =
		{
			{ begin_to + "NewUsers", "GenDataNode", null, null },
			{ begin_from + "TemplateOrDNdata", "GenDataNode", null, null },
			{ begin_from + "TemplateSelection", "GenDataNode", null,
			null } };
		
	/**
	 * Rows of p1_formdata hold a path, a node type and two values passed as the last two arguments
	 * of VMIS_GenItemInputHTML; rows 1 and 2 are reused by page8.
	 */
	public void page1(HttpServletRequest request, PrintWriter out, Integer pn) {
		// load Java Script functions
		HTMLGenerator.BeginJavaScript(out);
		HTMLGenerator.EndJavaScript(out);

		// open up the page
		print_FORM_Header(out, pn);
		HTMLGenerator.print_TABLE_Header(out, "Add Users");

		// A failing row writes an exception comment and the loop carries on, so one bad path does
		// not blank the page; i is passed as the item index.
		for (int i = 0; i < p1_formdata.length; i++) {
			try {
				wi.vmis.VMIS_GenItemInputHTML(p1_formdata[i][0], p1_formdata[i][1], out, i, null, p1_formdata[i][2], p1_formdata[i][3]);
			} catch (VMISException e) {
				HTMLGenerator.AddExceptionComment(out, e);
			}
		}
		out.println("</TABLE></FORM>");
	}

	// ----------------------
	public void page2(HttpServletRequest request, PrintWriter out, Integer pn) {
		// load Java Script functions
		HTMLGenerator.BeginJavaScript(out);
		HTMLGenerator.EndJavaScript(out);

		try {
			print_FORM_Header(out, pn);
			// The whole PerDNSettings subtree is written as one page node rather than row by row.
			wi.vmis.VMIS_GenItemInputHTML("NMIS1|DNdata|PerDNSettings", "GenPageNode", out, 0, null, null, null);
		} catch (VMISException e) {
			out.println("<P>There was a problem loading the page.<P>");
			HTMLGenerator.AddExceptionComment(out, e);
		}
		// Printed outside the try so the form is closed even when generation fails.
		out.println("</FORM>");

		out.println("<P>Names and Target Lines entered on this page will be applied to the 'Name' and 'Line assignment' settings ");
		out.println("of the applicable DN.  Any value left blank will result in no change to the existing setting(s).  The existing");
		out.println("settings are not reflected on this page.<P>");
	}

	// ----------------------
	private String[][] p3_formdata =
		{
			{
				"NMIS1|DNdata|Set|VoiceMail|S|AddVoiceMail",
				"NmisDataNode", null },
			{
				"NMIS1|DNdata|Set|VoiceMail|S|VoiceMailInDir",
				"NmisDataNode", null },
			{
				"NMIS1|DNdata|Set|VoiceMail|S|VoiceMailRoute",
				"NmisDataNode", null },
			{
				"NMIS1|DNdata|Set|VoiceMail|S|VoiceMailFacilityLine",
				"NmisDataNode", null },
			{
				"NMIS1|DNdata|Set|VoiceMail|S|VoiceMailFacilityPool",
				"NmisDataNode", null }, };

	private static final String VM_SECTION = "NMIS1|DNdata|Set|VoiceMail|S|";

	public void page3(HttpServletRequest request, PrintWriter out, Integer pn) {
		// load Java Script functions
		HTMLGenerator.BeginJavaScript(out);
		// These functions are defined before the closing text, whose links call CallPilotWindow()
		// and UnifiedManagerWindow() by name.
		HTMLGenerator.printOpenWindowFunction(
			out,
			"UnifiedManagerWindow",
			"/mgmt.html",
			true);
		HTMLGenerator.printOpenWindowFunction(
			out,
			"CallPilotWindow",
			"/Voicemail-cgi-bin/F983Wui.exe",
			false);
		HTMLGenerator.EndJavaScript(out);

		// open up the page
		print_FORM_Header(out, pn);
		HTMLGenerator.print_TABLE_Header(out, "CallPilot Voice Messaging");
		for (int i = 0; i < p3_formdata.length; i++) {
			try {
				// The row's third element goes in as the sixth argument and the last argument is
				// null, unlike pages 6 and 7.
				wi.vmis.VMIS_GenItemInputHTML(p3_formdata[i][0], p3_formdata[i][1], out, i, null, p3_formdata[i][2], null);

			} catch (VMISException e) {
				out.println("<P>There was a problem loading the page.<P>");
				HTMLGenerator.AddExceptionComment(out, e);
			}

		}
		out.println("</TABLE></FORM>");

		out.println("If you choose to add a CallPilot subscriber mailbox for each of the new users you <B>must</B> ensure that:"
			+ "<UL><LI>the CallPilot voicemail system is initialized (via <A HREF=\"javascript:CallPilotWindow();\">CallPilot Manager</A>); and"
			+ "<LI>a keycode for a sufficient number of subscriber mailboxes has been entered (via <A HREF=\"javascript:UnifiedManagerWindow();\">Unified Manager</A>.)<P>");
	}

	// ----------------------
	private String DNdata_LA = "NMIS1|DNdata|Set|LineAccess|LineAssign";
		
	public void page4(HttpServletRequest request, PrintWriter out, Integer pn) {
		// load Java Script functions
		HTMLGenerator.BeginJavaScript(out);
		// No form header is printed on this page; if generation throws, the closing TABLE tag is
		// skipped and the error text lands inside the open table.
		try {
			HTMLGenerator.EndJavaScript(out);

			// Open up the table
			out.println("<BR><BR>\n");
			out.println("<TABLE BORDER=1 ALIGN=center CELLPADDING=3 CELLSPACING=0 WIDTH=90% BGCOLOR=#FFFFFF>");

			// generate the page
			wi.vmis.VMIS_GenItemInputHTML(DNdata_LA, "GenPageNode", out, 1, null, null, null);

			// close down
			out.println("</TABLE>\n");
		} catch (Exception e) {
			out.println("<P>There was a problem loading the page.<P>");
			HTMLGenerator.AddExceptionComment(out, e);
		}
	}

	// ----------------------
	private String DNdata_PA = "NMIS1|DNdata|Set|LineAccess|PoolAccess";

	private static final String CAP_SECTION = "NMIS1|DNdata|Set|Capabilities|S|";

	public void page5(HttpServletRequest request, PrintWriter out, Integer pn) {
		// load Java Script functions
		HTMLGenerator.BeginJavaScript(out);
		// Same layout as page4, but it writes the PoolAccess page node.
		try {
			HTMLGenerator.EndJavaScript(out);

			// Open up the table
			out.println("<BR><BR>\n");
			out.println("<TABLE BORDER=1 ALIGN=center CELLPADDING=3 CELLSPACING=0 WIDTH=90% BGCOLOR=#FFFFFF>");

			// generate the page
			wi.vmis.VMIS_GenItemInputHTML(DNdata_PA, "GenPageNode", out, 1, null, null, null);

			// close down
			out.println("</TABLE>\n");
		} catch (Exception e) {
			out.println("<P>There was a problem loading the page.<P>");
			HTMLGenerator.AddExceptionComment(out, e);
		}
	}

	// ----------------------
	private String[][] p6_formdata =
	{
		{
			"NMIS1|DNdata|Set|Capabilities|S|DNDBusy",
			"NmisDataNode", null },
		{
			"NMIS1|DNdata|Set|Capabilities|S|Handsfree",
			"NmisDataNode", null },
		{
			"NMIS1|DNdata|Set|Capabilities|S|HFAnsBack",
			"NmisDataNode", null },
		{
			"NMIS1|DNdata|Set|Capabilities|S|PickupGroup",
			"NmisDataNode", null },
		{
			"NMIS1|DNdata|Set|Capabilities|S|PageZone",
			"NmisDataNode", null },
		{
			"NMIS1|DNdata|Set|Capabilities|S|Paging",
			"NmisDataNode", null },
		{
			"NMIS1|DNdata|Set|Capabilities|S|DirDial",
			"NmisDataNode", null },
		{
			"NMIS1|DNdata|Set|Capabilities|S|PriorityCall",
			"NmisDataNode", null },
		{
			"NMIS1|DNdata|Set|Capabilities|S|AuxRinger",
			"NmisDataNode", null },
		{
			"NMIS1|DNdata|Set|Capabilities|S|AllowRedir",
			"NmisDataNode", null },
		{
			"NMIS1|DNdata|Set|Capabilities|S|RedirRing",
			"NmisDataNode", null }
	};

	private static final String CFWD_SECTION = "NMIS1|DNdata|Set|Capabilities|CFWDSettings|S|";

	public void page6(HttpServletRequest request, PrintWriter out, Integer pn) {
		// load Java Script functions
		HTMLGenerator.BeginJavaScript(out);
		HTMLGenerator.EndJavaScript(out);

		// open up the page
		print_FORM_Header(out, pn);
		HTMLGenerator.print_TABLE_Header(out, "Capabilities");
		for (int i = 0; i < p6_formdata.length; i++) {
			try {
				// Here the row's third element goes in as the last argument and the sixth is null.
				wi.vmis.VMIS_GenItemInputHTML(p6_formdata[i][0], p6_formdata[i][1], out, i, null, null, p6_formdata[i][2]);

			} catch (VMISException e) {
				out.println("<P>There was a problem loading the page.<P>");
				HTMLGenerator.AddExceptionComment(out, e);
			}

		}
		out.println("</TABLE></FORM>");
	}

	// ----------------------
	private String[][] p7_1_formdata =
		{
			{ "NMIS1|DNdata|Set|Capabilities|CFWDSettings|S|FwdNATo", "GenDataNode", null },
			{ "NMIS1|DNdata|Set|Capabilities|CFWDSettings|S|FwdNADelay", "GenDataNode", null },
			{ "NMIS1|DNdata|Set|Capabilities|CFWDSettings|S|FwdBusy", "GenDataNode", null },
			{ "NMIS1|GenPage|S|VoicemailDN", "GenDataNode", null } };

	private final static String HL_SECTION = "NMIS1|DNdata|Set|Capabilities|Hotline|S|";

	private String[][] p7_2_formdata =
		{
			{ "NMIS1|DNdata|Set|Capabilities|Hotline|S|HLType",
			"NmisDataNode", null },
			{ "NMIS1|DNdata|Set|Capabilities|Hotline|S|HLInternalNo",
			"NmisDataNode", null },
			{ "NMIS1|DNdata|Set|Capabilities|Hotline|S|HLResource",
			"NmisDataNode", null },
			{ "NMIS1|DNdata|Set|Capabilities|Hotline|S|HLExternalNo",
			"NmisDataNode", null }, };
	public void page7(HttpServletRequest request, PrintWriter out, Integer pn) {
		// load Java Script functions
		HTMLGenerator.BeginJavaScript(out);      
		HTMLGenerator.EndJavaScript(out);

		// open up the page
		print_FORM_Header(out, pn);
		HTMLGenerator.print_TABLE_Header(out, "Call Forward");
		
		// i is declared outside the loop so it keeps its final value, the length of p7_1_formdata
		// (4), for the Hotline loop.
		int i = 0;
		for (i = 0; i < p7_1_formdata.length; i++) {
			try {
				wi.vmis.VMIS_GenItemInputHTML(p7_1_formdata[i][0], p7_1_formdata[i][1], out, i, null, null, p7_1_formdata[i][2]);

			} catch (VMISException e) {
				out.println("<P>There was a problem loading the page.<P>");
				HTMLGenerator.AddExceptionComment(out, e);
			}

		}
		out.println("</TABLE>");

		out.println("<P>");
		HTMLGenerator.print_TABLE_Header(out, "Hotline");
		for (int k = 0; k < p7_2_formdata.length; k++) {
			try {
				// k + i continues the numbering across both tables in the one form: Hotline items
				// get indices 4 to 7 and do not collide with Call Forward's 0 to 3.
				wi.vmis.VMIS_GenItemInputHTML(p7_2_formdata[k][0], p7_2_formdata[k][1], out, k + i, null, null, p7_2_formdata[k][2]);

			} catch (VMISException e) {
				out.println("<P>There was a problem loading the page.<P>");
				HTMLGenerator.AddExceptionComment(out, e);
			}

		}
		out.println("</TABLE></FORM>");
	}

	// ----------------------
	public void page8(HttpServletRequest request, PrintWriter out, Integer pn) {
		// Summary page: it lists the display form of the new-user list, the template choice and
		// the template selection.
		final String NewUserDN_path = begin_to + "NewUsersDisplay";

		SummaryTableGenerator sg = new SummaryTableGenerator(wi.vmis);

		sg.addItem(NewUserDN_path, "GenDataNode", null);
		sg.addItem(p1_formdata[1][0], p1_formdata[1][1], null);
		sg.addItem(p1_formdata[2][0], p1_formdata[2][1], null);

		try {
			// list the per-DN entries that have a value
			String[][] children =
				wi.vmis.VMIS_GetChildren(
					"NMIS1|DNdata|PerDNSettings", 
					"GenPageNode");
			
			// Each child path array is joined into a path string and "|S|DNInfo" is added; only
			// entries with a non-empty value are listed. An exception stops the remaining
			// children, but the rest of the summary is still written.
			for (int i = 0; i < children.length; i++) {
				String path =
					VMISbasenode.toPathString(children[i])
						+ "|S|DNInfo";
				
				String nameval = 
					wi.vmis.VMIS_GetValue(
						path,
						"GenDataNode");
						
				if (null != nameval && 0 != nameval.length()) {
					sg.addItem(
						path,
						"GenDataNode",
						null);
				}
			}
		} catch (Exception e) {
			HTMLGenerator.AddExceptionComment(out, e);
		}
		
		// append the later pages unless a template is being used
		if (!skipDefineInWizardPages()) {
			sg.addMultipleItems(p3_formdata, "CallPilot - ");
			sg.addItem(DNdata_LA, "GenPageNode", null);
			sg.addItem(DNdata_PA, "GenPageNode", null);
			sg.addMultipleItems(p6_formdata, "Capabilities - ");
			sg.addMultipleItems(p7_1_formdata, "Call Forward - ");
			sg.addMultipleItems(p7_2_formdata, "Hotline - ");
			
		}

		// Items are written in the order they were added.
		sg.generate(out);
	}
}
