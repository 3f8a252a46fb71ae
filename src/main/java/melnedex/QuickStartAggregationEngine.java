/*
 * Runs a four-page quick-start wizard over the configuration store reached through the wizard
 * instance's vmis object. The constructor holds a lock on that store while it reads each field the
 * wizard uses and writes it straight back, puts fixed defaults into the startup template and start
 * DN, and raises the invoke count of the menu items it needs. It also records the LAN and WAN
 * child paths in arrays whose last two slots are rewritten in place to address each field. page2
 * and page4 reuse those arrays, so they rely on the constructor having filled them. informUpdate
 * keeps country, region and time zone consistent and reports whether a change is Dstu-affecting,
 * and the reboot count drives the text of the apply warning.
 */
package melnedex;

import melnedex.html.HTMLGenerator;
import melnedex.html.SummaryTableGenerator;

import appengine.WizardInstance;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.http.HttpServletRequest;

import vmis.AMISplaceholder;
import vmis.VMIS;
import vmis.base.CONST;
import vmis.exceptions.VMISException;
import vmis.nodes.VMISbasenode;
import vmis.nodes.specialized.Diagnostics__path.KSU_Maintenance__path.Configuration__path.Startup__path.Region__node;
import vmis.nodes.specialized.NMIS1__path.GenPage__path.S__path.ApplyDS30Split__node;

/**
 * Supplies the four page methods, the title, the page count and the reboot-aware apply warning to
 * the AggregationEngine base.
 */
public class QuickStartAggregationEngine extends AggregationEngine
{
	// default values
	private static final String     DFLT_TEMPLATE           = "PBX";
	/**
	 * The constructor writes DFLT_TEMPLATE into the startup Template field and this value into the
	 * StartDN field, replacing whatever was stored there.
	 */
	private static final String     DFLT_STARTDN            = "221";

	// LANs
	private static final String     LAN                     = "Resources|LAN";
	/**
	 * Each row starts as a child path from VMIS_GetChildren and gets two extra parts. The
	 * second-last part is "Resources", and the last is switched between IPAddr and IPMask before
	 * every use. The rows are shared and changed in place, so every method sets the last slot
	 * itself and never relies on the value left there.
	 */
	private String[][] LANS = new String[0][];
	private static final String     LAN_IPAddr              = "IPAddr";
	private static final String     LAN_IPMask              = "IPMask";


	// WANs
	private static final String     WAN                     = "Resources|WAN";
	/**
	 * The second-last part of each row is "W500LanSummary". The last part cycles through IPAddr,
	 * IPMask, IfType and L2Proto, and it must be set before each call for the same reason as in
	 * LANS.
	 */
	private String[][] WANS = new String[0][];
	private static final String     WAN_IPAddr              = "IPAddr";
	private static final String     WAN_IPMask              = "IPMask";
	private static final String     WAN_PORT                = "IfType";
	private static final String     WAN_LPROTO              = "L2Proto";
	private static final String     NEXT_HOP                = "Services|WanLinkMgr|PermNailUp|PriNextHop";
	private static final String     IP_REGISTRATION        = "Services|IPTEL|NTTERM|Param|RegMode";
	private static final String     IP_PASSWORD             = "Services|IPTEL|NTTERM|Param|RegPasswd";
	private static final String     IP_AUTOASSIGNDN         = "Services|IPTEL|NTTERM|Param|AutoAssignDn";
	/**
	 * These flags are set once the user's own zone or region edit reaches informUpdate. After
	 * that, a later country change no longer replaces that field with the country default.
	 */
	private boolean TimeZone_update = false;
	private boolean Region_update   = false;

	public QuickStartAggregationEngine(WizardInstance wi)
								throws Exception
	{
		super(wi);

		// This is set before any reads, so the instance is already marked as quick start while the
		// values below are loaded.
		wi.setQuickStart(true);
		// Every read and write-back below runs under this lock, so other code that locks the same
		// vmis cannot interleave with the setup.
		synchronized (wi.vmis) {

			String strName = "";
			String strCountry = "";
			String strZone = "";
			try {
				// Each value is read and then written back unchanged, so the field goes through
				// VMIS_SetValue once even if the user never edits it. Because one try covers all
				// three fields, a failure on Name skips Country and Zone.
				strName = wi.vmis.VMIS_GetValue("System|Identification|Info|Name",
                                                "GenDataNode");
				wi.vmis.VMIS_SetValue("System|Identification|Info|Name", strName,
                                      "GenDataNode");
				strCountry = wi.vmis.VMIS_GetValue("System|Identification|Info|Country",
                                                   "GenDataNode");
				wi.vmis.VMIS_SetValue("System|Identification|Info|Country", strCountry,
                                      "GenDataNode");
				strZone = wi.vmis.VMIS_GetValue("System|Identification|Info|Zone",
                                                "GenDataNode");
				wi.vmis.VMIS_SetValue("System|Identification|Info|Zone", strZone,
                                      "GenDataNode");
			}
			catch (VMISException vmisex) {
				vmisex.printStackTrace();
			}

			// LAN
			try {
				// A null result becomes an empty array, so the loops here, in page2 and in page4
				// run zero times instead of failing.
				LANS = wi.vmis.VMIS_GetChildren(LAN, "GenPageNode");
				if (null == LANS) {
					LANS = new String[0][];
				}
				for (int i = 0; i < LANS.length; i++) {
					// The code then writes indexes length-2 and length-1, so the returned row must
					// have room for the two extra path parts.
					LANS[i] = AMISplaceholder.prepareInObjArray(LANS[i], 2);
					LANS[i][LANS[i].length - 2] = "Resources";
					LANS[i][LANS[i].length - 1] = LAN_IPAddr;
					// The returned values are discarded. Only the read itself against the store is
					// wanted here.
					wi.vmis.VMIS_GetValue(LANS[i], "GenDataNode");
					LANS[i][LANS[i].length - 1] = LAN_IPMask;
					wi.vmis.VMIS_GetValue(LANS[i], "GenDataNode");
				}
			}
			catch (VMISException vmx) {
				vmx.printStackTrace();
			}

			// WAN
			try {
				WANS = wi.vmis.VMIS_GetChildren(WAN, "GenPageNode");
				if (null == WANS) {
					WANS = new String[0][];
				}
				for (int i = 0; i < WANS.length; i++) {
					WANS[i] = AMISplaceholder.prepareInObjArray(WANS[i], 2);
					// WAN rows use "W500LanSummary" where LAN rows use "Resources". page2 writes
					// this part again before it renders each row.
					WANS[i][WANS[i].length -2] = "W500LanSummary";
					WANS[i][WANS[i].length -1] = WAN_IPAddr;
					wi.vmis.VMIS_GetValue(WANS[i], "GenDataNode");
					WANS[i][WANS[i].length -1] = WAN_IPMask;
					wi.vmis.VMIS_GetValue(WANS[i], "GenDataNode");
					// IfType is not read here, although page2 and page4 both show it.
					WANS[i][WANS[i].length -1] = WAN_LPROTO;
					wi.vmis.VMIS_GetValue(WANS[i], "GenDataNode");
				}
			}
			catch (VMISException vmx) {
				vmx.printStackTrace();
			}
			String strIPRegistration = "";

			try {

				strIPRegistration = wi.vmis.VMIS_GetValue(IP_REGISTRATION,
					"GenDataNode");
				wi.vmis.VMIS_SetValue(IP_REGISTRATION, strIPRegistration,
				   "GenDataNode");

				String strIPPassword = wi.vmis.VMIS_GetValue(IP_PASSWORD,
					"GenDataNode");
				wi.vmis.VMIS_SetValue(IP_PASSWORD, strIPPassword,
				   "GenDataNode");

				String strIPAutoassignDn = wi.vmis.VMIS_GetValue(IP_AUTOASSIGNDN,
					"GenDataNode");
				wi.vmis.VMIS_SetValue(IP_AUTOASSIGNDN, strIPAutoassignDn,
				   "GenDataNode");
			}
			catch (VMISException vmx) {
				vmx.printStackTrace();
			}

			try {
				// Passing the Version path takes informUpdate past the zone, region and country
				// branches and past the StartDN check. The path contains "CoreSW", so the call
				// would return true, but the result is ignored here.
				informUpdate("NMIS1|CoreSW|Upload|Version");
				wi.vmis.VMIS_UpdateInvokeCount("NMIS1|CoreSW|Upload", 1,
                    "NmisMenuItemNode");
			}
			catch (VMISException vmx) {
				vmx.printStackTrace();
			}

			try {
				// Each of these invoke-count calls stands alone, so a failure on the Upload item
				// does not stop the Reboot item from being counted.
				wi.vmis.VMIS_UpdateInvokeCount("System|Logoff|Reboot", 1, "GenMenuItemNode");
			}
			catch (VMISException vmx) {
				vmx.printStackTrace();
			}

			// Default next hop router, domain and name server.
			String strDefaultRouter = "";
			String strDomain = "";
			String strDNSServer = "";
			try {
				strDefaultRouter = wi.vmis.VMIS_GetValue(NEXT_HOP, "GenDataNode");
				wi.vmis.VMIS_SetValue(NEXT_HOP, strDefaultRouter, "GenDataNode");

				strDomain = wi.vmis.VMIS_GetValue("Services|DNS|Resources|Domain",
													  "GenDataNode");
				wi.vmis.VMIS_SetValue("Services|DNS|Resources|Domain", strDomain,
									  "GenDataNode");

				strDNSServer = wi.vmis.VMIS_GetValue("Services|DNS|Resources|DNSServer",
													 "GenDataNode");
				wi.vmis.VMIS_SetValue("Services|DNS|Resources|DNSServer", strDNSServer,
									  "GenDataNode");
			}
			catch (VMISException vmx) {
				vmx.printStackTrace();
			}


			/*
			 *
			 *    DS30 split
			 *
			 */

			String strDS30Split;
			try {
				// The DS30 split value is read and written back in the NmisDataNode space,
				// where getNumberOfReboots also looks it up.
				strDS30Split = wi.vmis.VMIS_GetValue("NMIS1|GenPage|S|ApplyDS30Split", "NmisDataNode");
				wi.vmis.VMIS_SetValue("NMIS1|GenPage|S|ApplyDS30Split", strDS30Split, "NmisDataNode");
			}
			catch (VMISException vmx) {
				vmx.printStackTrace();
			}

            /*
			 *
			 *    Template and Region
			 *
			 */

			try {
				// The template is set outright rather than read first, so any stored template is
				// replaced by DFLT_TEMPLATE.
				wi.vmis.VMIS_SetValue("Diagnostics|KSU||Maintenance|Configuration|Startup|Template",
                                      DFLT_TEMPLATE,
									  "GenMenuDataNode");
			}
			catch (VMISException vmx) {
				vmx.printStackTrace();
			}

			try {
				// All Startup paths contain the empty segment between KSU and Maintenance. The
				// text must match exactly, because informUpdate and p3_formdata compare and look
				// up these full strings.
				String strRegion = wi.vmis.VMIS_GetValue("Diagnostics|KSU||Maintenance|Configuration|Startup|Region",
														"GenMenuDataNode");
				wi.vmis.VMIS_SetValue("Diagnostics|KSU||Maintenance|Configuration|Startup|Region",
									  strRegion, "GenMenuDataNode");
			}
			catch (VMISException vmx) {
				vmx.printStackTrace();
			}

			/*
			 *
			 *    Start DN
			 *
			 */

			try {
				wi.vmis.VMIS_SetValue("Diagnostics|KSU||Maintenance|Configuration|Startup|StartDN",
                                      DFLT_STARTDN,
									  "GenMenuDataNode");
			}
			catch (VMISException vmx) {
				vmx.printStackTrace();
			}

			try {
				// The Startup menu item is counted only after Template, Region and StartDN have
				// been set above.
				wi.vmis.VMIS_UpdateInvokeCount("Diagnostics|KSU||Maintenance|Configuration|Startup", 1, "GenMenuItemNode");
			}
			catch (VMISException vmx) {
				vmx.printStackTrace();
			}
		} // synchronized
	}


	////////////////////////////////////////////////////////////////
	///////////// Overridden Methods
	////////////////////////////////////////////////////////////////
	protected void initialBackgroundSetup()
	{}

	/**
	 * This must match the page methods page1 through page4.
	 */
	public int getNumberOfPages()
	{
		return 4;
	}

	/**
	 * The count starts at two and adds one if a DS30 change is required and one if the region is
	 * not the default, so it ranges from 2 to 4. Any exception in a lookup, including a failed
	 * cast of the node, is swallowed and just skips that increment.
	 */
	protected int getNumberOfReboots()
	{
		int numberOfReboots = 2;

		try {
			ApplyDS30Split__node applyDS30Split = (ApplyDS30Split__node)wi.vmis.getNode("NMIS1|GenPage|S|ApplyDS30Split", "NmisDataNode");
			if (applyDS30Split.isDS30ChangeRequired(wi.vmis)) {
				numberOfReboots++;
			}
		}
		catch (Exception e) {}

		try {
			Region__node region = (Region__node)wi.vmis.getNode("Diagnostics|KSU||Maintenance|Configuration|Startup|Region", "GenMenuDataNode");
			if (!region.isDefaultRegion(wi.vmis)) {
				numberOfReboots++;
			}
		}
		catch (Exception e) {}

		return numberOfReboots;
	}

	/**
	 * The counts 2, 3 and 4 map to words. The "several times" fallback covers any other count, for
	 * example from an override of getNumberOfReboots.
	 */
	protected String getRebootMessage()
	{
		String rebootMessage = "several times";

		int numberOfReboots = getNumberOfReboots();
		if (2 == numberOfReboots) {
			rebootMessage = "twice";
		}
		if (3 == numberOfReboots) {
			rebootMessage = "three times";
		}
		if (4 == numberOfReboots) {
			rebootMessage = "four times";
		}

		return rebootMessage;
	}

	/**
	 * The doubled backslashes put literal backslash-n pairs into the text rather than real
	 * newlines, which a script string literal would turn into line breaks. The reboot phrase comes
	 * from getRebootMessage, and the time comes from the store's estimate passed through
	 * getTimeDescription.
	 */
	public String getApplyWarning()
	{
		String strEstimatedTime = getTimeDescription(wi.vmis.VMIS_GetEstimatedApplyTime());

		StringBuffer strBuf = new StringBuffer();
		strBuf.append("Apply the ")
			  .append(getWizardInstanceTitle())
			  .append("?\\n\\n")
			  .append("If you Apply the ")
			  .append(getWizardInstanceTitle())
			  .append(", the following will occur: \\n")
			  .append("   - The telephony programming will be erased.\\n")
			  .append("   - The telephony system will be disabled for a period of time.\\n")
			  .append("   - The BCM will be rebooted ")
			  .append(getRebootMessage())
			  .append(".\\n\\n")
			  .append("The wizard will take approximately ")
			  .append(strEstimatedTime)
			  .append(" to apply.");

		return strBuf.toString();
	}


	// We update our own data changes.
	protected boolean informUpdate(String strVarPath)
	{
		// Paths match without regard to case. A Zone change returns false and only sets its flag.
		// A Region change sets its flag and returns true. A Country change can set both defaults.
		// StartupDNLength and StartDN return true, and any other path returns true only if it
		// contains "CoreSW".
		boolean bIsDstuAffecting = false;

		try {
			if (0 == "System|Identification|Info|Zone".compareToIgnoreCase(strVarPath)) {
				TimeZone_update = true;
			}
			else if (0 == "Diagnostics|KSU||Maintenance|Configuration|Startup|Region".compareToIgnoreCase(strVarPath)) {
				Region_update = true;
				bIsDstuAffecting = true;
			}
			else if (0 == "System|Identification|Info|Country".compareToIgnoreCase(strVarPath)) {
				// The new country is read back from the store rather than passed in, so it must
				// already be stored when this is called.
				String strCountry = wi.vmis.VMIS_GetValue("System|Identification|Info|Country",
							"GenDataNode");

				// Writing the default region here does not set Region_update. A later country
				// change will therefore replace the region again, until the user edits it
				// directly.
				if (!Region_update) {
					wi.vmis.VMIS_SetValue("Diagnostics|KSU||Maintenance|Configuration|Startup|Region",
										  CONST.getDefaultRegion(strCountry),
										 "GenMenuDataNode");
				}
				if (!TimeZone_update) {
					wi.vmis.VMIS_SetValue("System|Identification|Info|Zone",
										  CONST.getDefaultTimeZone(strCountry),
										  "GenDataNode");
					// The result is true only when the zone is rewritten. A country change that
					// only resets the region returns false.
					bIsDstuAffecting = true;
				}
			}
			else if (0 != "NMIS1|GenPage|S|StartupDNLength".compareToIgnoreCase(strVarPath) &&
					 0 != "Diagnostics|KSU||Maintenance|Configuration|Startup|StartDN".compareToIgnoreCase(strVarPath))
			{
				if (-1 != strVarPath.indexOf("CoreSW")) {
					bIsDstuAffecting = true;
				}
			}
			else {
				bIsDstuAffecting = true;
			}
		} catch (Exception ex) {
			// On any exception the value computed so far is returned. For example, if writing the
			// region fails on a country change, the result is false.
			ex.printStackTrace();
		}
		return bIsDstuAffecting;
	}


	protected void service_navigate_apply(HttpServletRequest request,
										  PrintWriter writer,
										  int pageNumber)
		throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
	{
		// The run file is deleted before the base apply runs, so it is already gone even if the
		// apply then throws.
		VMIS.deleteQSRunFile();
		super.service_navigate_apply(request, writer, pageNumber);
	}

	////////////////////////////////////////////////////////////////
	///////////// Wizard Instance Title
	////////////////////////////////////////////////////////////////
	protected String getWizardInstanceTitle()
	{
		return "Quick Start Wizard";
	}

	////////////////////////////////////////////////////////////////
	///////////// PAGE I
	////////////////////////////////////////////////////////////////
	private String[][] p1_formdata = {
		{ "System|Identification|Info|Name",    "GenDataNode", null },
		{ "System|Identification|Info|Country", "GenDataNode", null },
		{ "System|Identification|Info|Zone",    "GenDataNode", null }
	};

	/**
	 * Shows the three identification fields, using the row index as the position. Column 2 goes in
	 * the sixth argument slot here, while page3 passes it as the seventh. A VMISException on one
	 * field skips only that field.
	 */
	public void page1(HttpServletRequest request,
					  PrintWriter        writer,
					  Integer            page)
	{
		HTMLGenerator.BeginJavaScript(writer);
		HTMLGenerator.EndJavaScript(writer);

		print_FORM_Header(writer, page);
		{
			// General
			HTMLGenerator.print_TABLE_Header(writer, "General");
			{
				for (int i = 0; i < p1_formdata.length; i++) {

					try {
						wi.vmis.VMIS_GenItemInputHTML(p1_formdata[i][0],
													  p1_formdata[i][1],
													  writer,
													  i,
													  null,
													  p1_formdata[i][2],
													  null);
					}
					catch (VMISException vmx) {
					}
				}
			}
			// The table and form are closed with literal tags, so the headers printed above must
			// leave both open.
			writer.println("</TABLE></FORM>");
		}
		writer.println("Use the Quick Start wizard only to configure un-initialized systems.  When you apply the ");
		writer.println("Quick Start wizard (by clicking the Apply button on the Summary page), ");
		writer.println("the following occurs: <UL>");
		writer.println("<LI>The telephony programming is erased.");
		writer.println("<LI>The telephony system is disabled for a period of time.");
		writer.println("<LI>The BCM is rebooted several times.");
		writer.println("</UL>");
		writer.println("Apply the Quick Start wizard once only to each Business Communications Manager.<BR><P>");
		writer.println("To exit the Quick Start wizard without applying it, click the Cancel button on any page.");
	}


	////////////////////////////////////////////////////////////////
	///////////// PAGE II
	////////////////////////////////////////////////////////////////
	public void page2(HttpServletRequest request,
					  PrintWriter        writer,
					  Integer            page)
	{
		// Positions run on across all sections. LAN fields take 2*i and 2*i+1, and later fields
		// pre-increment. With two LANs and one WAN this gives LAN 0 to 3, WAN 4 to 7, next hop 8,
		// Domain 9 and DNSServer 10. With no LANs intPos stays 0, so the first WAN field gets 1.
		int intPos = 0;

		HTMLGenerator.BeginJavaScript(writer);
		HTMLGenerator.EndJavaScript(writer);

		print_FORM_Header(writer, page);
		{
			// Network
			HTMLGenerator.print_TABLE_Header(writer, "Network");
			{
				for (int i = 0; i < LANS.length; i++) {

					writer.println("      <TR><TD ALIGN=LEFT COLSPAN=2><B>LAN "
								   +(i+1)+"</B></TD></TR>");

					// The last slot is set before each render because page4 and the WAN rows leave
					// it holding other names.
					LANS[i][LANS[i].length - 1] = LAN_IPAddr;
					try {
						wi.vmis.VMIS_GenItemInputHTML(LANS[i],
													  "GenDataNode",
													  writer,
													  2*i,
													  null,
													  null,
													  null);
					}
					catch (VMISException vmx) {
					}

					LANS[i][LANS[i].length - 1] = LAN_IPMask;
					try {
						intPos = (2*i) + 1;
						wi.vmis.VMIS_GenItemInputHTML(LANS[i],
													  "GenDataNode",
													  writer,
													  intPos,
													  null,
													  null,
													  null);
					}
					catch (VMISException vmx) {
					}
				}

				for (int i = 0; i < WANS.length; i++) {

					// The second-last part is written again on every render before the four WAN
					// fields are shown.
					WANS[i][WANS[i].length - 2] = "W500LanSummary";

					writer.println("      <TR><TD ALIGN=LEFT COLSPAN=2><B>WAN "
								   +(i+1)+"</B></TD></TR>");

					intPos++;
					WANS[i][WANS[i].length - 1] = WAN_IPAddr;
					try {
						wi.vmis.VMIS_GenItemInputHTML(WANS[i],
													  "GenDataNode",
													  writer,
													  intPos,
													  null,
													  null,
													  null);
					}
					catch (VMISException vmx) {
					}

					intPos++;
					WANS[i][WANS[i].length - 1] = WAN_IPMask;
					try {
						wi.vmis.VMIS_GenItemInputHTML(WANS[i],
													  "GenDataNode",
													  writer,
													  intPos,
													  null,
													  null,
													  null);
					}
					catch (VMISException vmx) {
					}

					intPos++;
					// IfType is shown on this page even though the constructor never read or wrote
					// it back.
					WANS[i][WANS[i].length - 1] = WAN_PORT;
					try {
						wi.vmis.VMIS_GenItemInputHTML(WANS[i],
													  "GenDataNode",
													  writer,
													  intPos,
													  null,
													  null,
													  null);
					}
					catch (VMISException vmx) {
					}

					intPos++;
					WANS[i][WANS[i].length - 1] = WAN_LPROTO;
					try {
						wi.vmis.VMIS_GenItemInputHTML(WANS[i],
													  "GenDataNode",
													  writer,
													  intPos,
													  null,
													  null,
													  null);
					}
					catch (VMISException vmx) {
					}
				}

				// Default next hop router
				intPos++;
				writer.println("      <TR><TD ALIGN=LEFT COLSPAN=2><B>Default Next Hop Router</B></TD></TR>");
				try {
					wi.vmis.VMIS_GenItemInputHTML(NEXT_HOP,
												  "GenDataNode",
												  writer,
												  intPos,
												  null,
												  null,
												  null);
				}
				catch (VMISException vmx) {
				}

				// DNS
				writer.println("      <TR><TD ALIGN=LEFT COLSPAN=2><B>DNS</B></TD></TR>");
				// Both DNS fields share one try, so a failure on Domain also skips DNSServer.
				try {
					intPos++;
					wi.vmis.VMIS_GenItemInputHTML("Services|DNS|Resources|Domain",
												  "GenDataNode",
												  writer,
												  intPos,
												  null,
												  null,
												  null);
					intPos++;
					wi.vmis.VMIS_GenItemInputHTML("Services|DNS|Resources|DNSServer",
												  "GenDataNode",
												  writer,
												  intPos,
												  null,
												  null,
												  null);
				}
				catch (VMISException vmx) {
				}
			}
			writer.println("</TABLE></FORM>");
		}
	}


	////////////////////////////////////////////////////////////////
	///////////// PAGE III
	////////////////////////////////////////////////////////////////
	private String[][] p3_formdata = {
		{ "NMIS1|CoreSW|Upload|Mobility",   "NmisMenuDataNode", null },
		{ "NMIS1|CoreSW|Upload|Carrier",    "NmisMenuDataNode", null },
		{ "Diagnostics|KSU||Maintenance|Configuration|Startup|Region",   "GenMenuDataNode",  null },
		{ "NMIS1|CoreSW|Upload|Version",    "NmisMenuDataNode", null },
		{ "Diagnostics|KSU||Maintenance|Configuration|Startup|Template", "GenMenuDataNode",  null },
		{ "NMIS1|GenPage|S|StartupDNLength", "NmisDataNode",    null },
		{ "Diagnostics|KSU||Maintenance|Configuration|Startup|StartDN",  "GenMenuDataNode",  null },
		{ "NMIS1|GenPage|S|ApplyDS30Split", "NmisDataNode",     null },
		{ IP_REGISTRATION, "GenDataNode",
		  "Examplecorp IP Terminals: Registration" },
		{ IP_PASSWORD,      "GenDataNode",
		  "Examplecorp IP Terminals: Password" },
		{ IP_AUTOASSIGNDN,  "GenDataNode",
		  "Examplecorp IP Terminals: Auto Assign DNs" }
	};


	/**
	 * Shows the telephony fields in table order. Column 2 supplies the label for the three IP
	 * terminal entries and is null for all the others.
	 */
	public void page3(HttpServletRequest request,
					  PrintWriter        writer,
					  Integer            page)
	{
		// JavaScript
		HTMLGenerator.BeginJavaScript(writer);
		{
			// Defines the script function TelephonyTipsWindow, which the link written at the end
			// of this page calls.
			HTMLGenerator.printOpenWindowFunction(writer,
			"TelephonyTipsWindow", "/Docs/Tips/home.htm", false);
		}
		HTMLGenerator.EndJavaScript(writer);

		print_FORM_Header(writer, page);
		{
			// Telephony
			HTMLGenerator.print_TABLE_Header(writer, "Telephony");
			{
				for (int i = 0; i < p3_formdata.length; i++) {

					try {
						wi.vmis.VMIS_GenItemInputHTML(p3_formdata[i][0],
													  p3_formdata[i][1],
													  writer,
													  i,
													  null,
													  null,
													  p3_formdata[i][2]);
					}
					catch (VMISException vmx) {
					}
				}
			}
			writer.println("</TABLE></FORM>");
		}
		writer.println("A Telephony Software Version will be selected by the wizard based on the selections ");
		writer.println("made for the Mobility protocol, Carrier protocol, and Region.  These three settings ");
		writer.println("each contain options that are incompatible with some options in the other two settings.  ");
		writer.println("Incompatible selections will be amended by the wizard.");
		writer.println("<BR><BR>For more information on Mobility/Carrier protocols and Regions, click ");
		writer.println("<A HREF=\"javascript:TelephonyTipsWindow();\">here</A>.");
	}

	////////////////////////////////////////////////////////////////
	///////////// PAGE IV
	////////////////////////////////////////////////////////////////
	public void page4(HttpServletRequest request,
					  PrintWriter        writer,
					  Integer            page)
	{
		// Builds the summary in page order: identification, each LAN, each WAN, next hop, DNS,
		// then telephony with a prefix. All items must be added before generate writes the table.
		SummaryTableGenerator generator = new SummaryTableGenerator(wi.vmis);
		generator.addMultipleItems(p1_formdata);

		String strName = null;

		for (int i = 0; i < LANS.length; i++)
		{
			LANS[i][LANS[i].length - 1] = LAN_IPAddr;
			// strName is reset so that a failed lookup yields a null label rather than the
			// previous field's label. A successful lookup on the first LAN's address field with
			// name X gives "LAN 1 - X".
			strName = null;

			try { // try to get ip addr name
				strName = "LAN "+(i+1)+" - "+wi.vmis.VMIS_GetName(LANS[i], "GenDataNode");
			}
			catch (Exception ignore) {
			}
			// toPathString is called only after the last slot is set, so each item captures the
			// field path current at that moment.
			generator.addItem(VMISbasenode.toPathString(LANS[i]), "GenDataNode",
							  strName);

			LANS[i][LANS[i].length - 1] = LAN_IPMask;
			strName = null;

			try { // try to get ip mask name
				strName = "LAN "+(i+1)+" - "+wi.vmis.VMIS_GetName(LANS[i], "GenDataNode");
			}
			catch (Exception ignore) {
			}
			generator.addItem(VMISbasenode.toPathString(LANS[i]), "GenDataNode",
							  strName);
		}

		for (int i = 0; i < WANS.length; i++)
		{
			WANS[i][WANS[i].length - 1] = WAN_IPAddr;
			strName = null;

			try { // try to get ip addr name
				strName = "WAN "+(i+1)+" - "+wi.vmis.VMIS_GetName(WANS[i], "GenDataNode");
			}
			catch (Exception ignore) {
			}
			generator.addItem(VMISbasenode.toPathString(WANS[i]), "GenDataNode",
							  strName);

			WANS[i][WANS[i].length - 1] = WAN_IPMask;
			strName = null;

			try { // try to get ip mask name
				strName = "WAN "+(i+1)+" - "+wi.vmis.VMIS_GetName(WANS[i], "GenDataNode");
			}
			catch (Exception ignore) {
			}
			generator.addItem(VMISbasenode.toPathString(WANS[i]), "GenDataNode",
							  strName);

			WANS[i][WANS[i].length - 1] = WAN_PORT;
			strName = null;

			try {
				strName = "WAN "+(i+1)+" - "+wi.vmis.VMIS_GetName(WANS[i], "GenDataNode");
			}
			catch (Exception ignore) {
			}
			generator.addItem(VMISbasenode.toPathString(WANS[i]), "GenDataNode",
							  strName );

			WANS[i][WANS[i].length - 1] = WAN_LPROTO;
			strName = null;

			try {
				strName = "WAN "+(i+1)+" - "+wi.vmis.VMIS_GetName(WANS[i], "GenDataNode");
			}
			catch (Exception ignore) {
			}
			generator.addItem(VMISbasenode.toPathString(WANS[i]), "GenDataNode",
							  strName );
		}

		// The next hop passes a null label, while the two DNS items get explicit labels.
		generator.addItem(NEXT_HOP, "GenDataNode", null);

		generator.addItem("Services|DNS|Resources|Domain", "GenDataNode", "DNS IP Domain");
		generator.addItem("Services|DNS|Resources|DNSServer", "GenDataNode", "DNS Server");

		// Every telephony row is labelled with the prefix "Telephony - ", which sets it apart from
		// the identification rows added first.
		generator.addMultipleItems(p3_formdata, "Telephony - ");

		// Writes the whole summary to the page in one call, after all items have been added.
		generator.generate(writer);
	}
}
