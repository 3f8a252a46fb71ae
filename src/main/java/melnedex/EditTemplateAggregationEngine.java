/*
 * Runs an eight-page wizard that edits one template chosen on page 1. Pages 2 to 7 first resolve
 * the chosen template's path through ensureTemplateSelected. They then build node paths under that
 * path and render input fields for them, and page 8 lists everything in a summary table. The path
 * is cached in selected_template_path, and the form arrays are rewritten in place, with prefixes
 * added only once behind flags. Page 8 reads path fields that pages 2, 4 and 5 set, so those pages
 * must render first for their summary items to carry paths.
 */
package melnedex;

import melnedex.html.HTMLGenerator;
import melnedex.html.SummaryTableGenerator;

import appengine.WizardInstance;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

import vmis.VMIS;
import vmis.exceptions.VMISException;
import vmis.exceptions.VMISFatalException;
import vmis.nodes.specialized.NMIS1__path.EditTemplate__path.S__path.TemplateSelect__node;

public class EditTemplateAggregationEngine extends AggregationEngine
{
	public EditTemplateAggregationEngine(WizardInstance wi)
		throws Exception
	{
		super(wi);
	}

	protected void initialBackgroundSetup()
	{
		loadTnSList();
		loadLinesList();
	}

	public int getNumberOfPages()
	{
		return 8;
	}

	protected boolean informUpdate(String node_path)
	{
		// Returns true only when the path contains one of the five markers. For example,
		// "...|LineAccess|LineAssign" gives true, while "...|Capabilities|S|DNDBusy" gives false.
		if (-1 == node_path.indexOf("LineAccess") &&
			-1 == node_path.indexOf("FwdNATo") &&
			-1 == node_path.indexOf("HLType") &&
			-1 == node_path.indexOf("AddVoiceMail") &&
			-1 == node_path.indexOf("VoiceMailRoute"))
		{
			return false;
		}
		else
			return true;
	}

	protected String getWizardInstanceTitle()
	{
		return "Edit Template Wizard";
	}

	/**
	 * The TemplateSelect node is read only while no path is cached. Once a path is set, it is kept
	 * for the life of this engine, so a later choice on page 1 is not read again. Any failure,
	 * including a cast failure when the node has another type, is rethrown wrapped in
	 * VMISFatalException. Callers catch it and print an error message.
	 */
	private void ensureTemplateSelected(VMIS vmis)
		throws VMISFatalException
	{
		try
		{
			if (null == selected_template_path)
			{
				TemplateSelect__node template_select = (TemplateSelect__node)vmis.getNode(TEMPLATE_SELECT, "NmisDataNode");
				selected_template_path = template_select.getSelectedTemplate(vmis);
			}
		}
		catch (Exception e)
		{
			throw new VMISFatalException(e);
		}
	}

	public void page1(HttpServletRequest req, PrintWriter out, Integer page_no)
	{
		try
		{
			HTMLGenerator.BeginJavaScript(out);
			HTMLGenerator.EndJavaScript(out);

			print_FORM_Header(out, page_no);
			HTMLGenerator.print_TABLE_Header(out, "Edit Template");

			// The template chooser is the only field on this page, and it is rendered with item
			// index 1.
			wi.vmis.VMIS_GenItemInputHTML(TEMPLATE_SELECT, "NmisDataNode", out, 1, null, null, null);
		}
		catch (VMISException vmisex)
		{
			out.println("<P>There was a problem loading the page.<P>");
			HTMLGenerator.AddExceptionComment(out, vmisex);
		}

		// This closing markup is printed whether or not rendering failed, so the page is always
		// closed.
		out.println("</TABLE></FORM>");
	}

	private String TemplateName = null;

	public void page2(HttpServletRequest req, PrintWriter out, Integer page_no)
	{
		try
		{
			ensureTemplateSelected(wi.vmis);

			// Here the template path gains "|Description|S|Templatename". Page 8 reads this field
			// later.
			TemplateName = selected_template_path + "|Description|S|Templatename";

			HTMLGenerator.BeginJavaScript(out);
			HTMLGenerator.EndJavaScript(out);

			print_FORM_Header(out, page_no);
			HTMLGenerator.print_TABLE_Header(out, "Template Name");

			wi.vmis.VMIS_GenItemInputHTML(TemplateName, "GenDataNode", out, 1, null, null, null);
		}
		catch (Exception e)
		{
			out.println("<P>There was a problem loading the page.<P>");
			HTMLGenerator.AddExceptionComment(out, e);
		}

		out.println("</TABLE></FORM>");
	}

	/**
	 * Holds bare item names that page3 turns into full paths. The third value is passed as the
	 * last argument of VMIS_GenItemInputHTML, not the sixth as on page 6.
	 */
	private String callPilotFormData[][] =
	{
		{ "AddVoiceMail", "GenDataNode", null },
		{ "VoiceMailInDir", "GenDataNode", null },
		{ "VoiceMailRoute", "GenDataNode", null },
		{ "VoiceMailFacilityLine", "GenDataNode", null },
		{ "VoiceMailFacilityPool", "GenDataNode", null }
	};

	private boolean adjusted_vm_paths = false;

	private String VoiceMail = null;

	public void page3(HttpServletRequest req, PrintWriter out, Integer page_no)
	{
		try
		{
			ensureTemplateSelected(wi.vmis);

			VoiceMail = selected_template_path + "|VoiceMail|S|";

			// The item names are prefixed with the template path only once.
			if (!adjusted_vm_paths)
			{
				// The flag is set before the loop runs. Without it, a second render would prefix
				// the path again, producing
				// "<template>|VoiceMail|S|<template>|VoiceMail|S|AddVoiceMail".
				adjusted_vm_paths = true;

				for (int i = 0; i < callPilotFormData.length; i++)
				{
					callPilotFormData[i][0] = VoiceMail + callPilotFormData[i][0];
				}
			}

			HTMLGenerator.BeginJavaScript(out);
			HTMLGenerator.printOpenWindowFunction(out, "UnifiedManagerWindow", "/mgmt.html", true);
			HTMLGenerator.printOpenWindowFunction(out, "CallPilotWindow", "/Voicemail-cgi-bin/F983Wui.exe", false);
			HTMLGenerator.EndJavaScript(out);

			print_FORM_Header(out, page_no);

			HTMLGenerator.print_TABLE_Header(out, "CallPilot Voice Messaging");

			for (int i = 0; i < callPilotFormData.length; i++)
			{
				try
				{
					// Each item has its own try block, so one failing field prints a message and
					// the rest still render.
					wi.vmis.VMIS_GenItemInputHTML(callPilotFormData[i][0], callPilotFormData[i][1], out, i, null, null, callPilotFormData[i][2]);
				}
				catch (VMISException vmisex)
				{
					out.println("<P>There was a problem loading the page.<P>");
					HTMLGenerator.AddExceptionComment(out, vmisex);
				}
			}

			out.println("</TABLE></FORM>");
			// The links call the two JavaScript window functions defined above by the names
			// UnifiedManagerWindow and CallPilotWindow.
			out.println("If you choose to add a CallPilot subscriber mailbox for each of the new users you <B>must</B> ensure that:" +
				"<UL><LI>the CallPilot voicemail system is initialized (via <A HREF=\"javascript:CallPilotWindow();\">CallPilot Manager</A>); and" +
				"<LI>a keycode for a sufficient number of subscriber mailboxes has been entered (via <A HREF=\"javascript:UnifiedManagerWindow();\">Unified Manager</A>.)" +
				"<P>");
		}
		catch (Exception e)
		{
			out.println("<P>There was a problem loading the page.<P>");
			HTMLGenerator.AddExceptionComment(out, e);
		}
	}

	private String LineAssign = null;

	private static final String LA_PATH_SUFFIX = "|LineAccess|LineAssign";
	private static final String PA_PATH_SUFFIX = "|LineAccess|PoolAccess";

	public void page4(HttpServletRequest req, PrintWriter out, Integer page_no)
	{
		try
		{
			ensureTemplateSelected(wi.vmis);

			LineAssign = selected_template_path + LA_PATH_SUFFIX;

			HTMLGenerator.BeginJavaScript(out);
			HTMLGenerator.EndJavaScript(out);

			// Unlike the other input pages, this one prints no form header. It renders the whole
			// LineAssign page node inside a plain bordered table.
			out.println("<BR><BR>\n");

			out.println("<TABLE BORDER=1 ALIGN=center CELLPADDING=3 CELLSPACING=0 WIDTH=90% BGCOLOR=#FFFFFF>");

			wi.vmis.VMIS_GenItemInputHTML(LineAssign, "GenPageNode", out, 1, null, null, null);

			out.println("</TABLE>\n");
		}
		catch (Exception e)
		{
			out.println("<P>There was a problem loading the page.<P>");
			HTMLGenerator.AddExceptionComment(out, e);
		}
	}

	private String PoolAccess = null;

	public void page5(HttpServletRequest req, PrintWriter out, Integer page_no)
	{
		try
		{
			ensureTemplateSelected(wi.vmis);

			// Uses the same template path as page 4 with the PoolAccess suffix, and renders it the
			// same way.
			PoolAccess = selected_template_path + PA_PATH_SUFFIX;

			HTMLGenerator.BeginJavaScript(out);
			HTMLGenerator.EndJavaScript(out);

			out.println("<BR><BR>\n");

			out.println("<TABLE BORDER=1 ALIGN=center CELLPADDING=3 CELLSPACING=0 WIDTH=90% BGCOLOR=#FFFFFF>");

			wi.vmis.VMIS_GenItemInputHTML(PoolAccess, "GenPageNode", out, 1, null, null, null);

			out.println("</TABLE>\n");
		}
		catch (Exception e)
		{
			out.println("<P>There was a problem loading the page.<P>");
			HTMLGenerator.AddExceptionComment(out, e);
		}
	}

	private String capabilitiesFormData[][] =
	{
		{ "DNDBusy", "GenDataNode", null },
		{ "Handsfree", "GenDataNode", null },
		{ "HFAnsBack", "GenDataNode", null },
		{ "PickupGroup", "GenDataNode", null },
		{ "PageZone", "GenDataNode", null },
		{ "Paging", "GenDataNode", null },
		{ "DirDial", "GenDataNode", null },
		{ "PriorityCall", "GenDataNode", null },
		{ "AuxRinger", "GenDataNode", null },
		{ "AllowRedir", "GenDataNode", null },
		{ "RedirRing", "GenDataNode", null }
	};

	private boolean adjusted_cap_paths = false;

	private static final String CAP_SUFFIX = "|Capabilities|S|";
	private String Capabilities = null;

	public void page6(HttpServletRequest req, PrintWriter out, Integer page_no)
	{
		try
		{
			ensureTemplateSelected(wi.vmis);

			Capabilities = selected_template_path + CAP_SUFFIX;

			// Works like page 3: the first render rewrites each name in place, for example
			// "DNDBusy" becomes "<template>|Capabilities|S|DNDBusy".
			if (!adjusted_cap_paths)
			{
				adjusted_cap_paths = true;

				for (int i = 0; i < capabilitiesFormData.length; i++)
				{
					capabilitiesFormData[i][0] = Capabilities + capabilitiesFormData[i][0];
				}
			}

			HTMLGenerator.BeginJavaScript(out);
			HTMLGenerator.EndJavaScript(out);

			print_FORM_Header(out, page_no);
			HTMLGenerator.print_TABLE_Header(out, "Capabilities");

			for (int i = 0; i < capabilitiesFormData.length; i++)
			{
				try
				{
					wi.vmis.VMIS_GenItemInputHTML(capabilitiesFormData[i][0], capabilitiesFormData[i][1], out, i, null, capabilitiesFormData[i][2], null);
				}
				catch (VMISException vmisex)
				{
					out.println("<P>There was a problem loading the page.<P>");
					HTMLGenerator.AddExceptionComment(out, vmisex);
				}
			}

			out.println("</TABLE></FORM>");
		}
		catch (Exception e)
		{
			out.println("<P>There was a problem loading the page.<P>");
			HTMLGenerator.AddExceptionComment(out, e);
		}
	}

	private boolean adjusted_cap2_paths = false;

	private static final String CFWD_SUFFIX = "|Capabilities|CFWDSettings|S|";
	private String Capabilities_CFWD = null;

	private String callForwardFormData[][] =
	{
		{ "FwdNATo", "GenDataNode", null },
		{ "FwdNADelay", "GenDataNode", null },
		{ "FwdBusy", "GenDataNode", null },
		{ "NMIS1|GenPage|S|VoicemailDN", "GenDataNode", null }
	};

	private static final String HL_SUFFIX = "|Capabilities|Hotline|S|";
	private String Capabilities_HL = null;

	private String hotlineFormData[][] =
	{
		{ "HLType", "GenDataNode", null },
		{ "HLInternalNo", "GenDataNode", null },
		{ "HLResource", "GenDataNode", null },
		{ "HLExternalNo", "GenDataNode", null }
	};

	public void page7(HttpServletRequest req, PrintWriter out, Integer page_no)
	{
		// idx is declared outside the loop so that the hotline fields can continue its numbering.
		int idx = 0;

		try
		{
			ensureTemplateSelected(wi.vmis);

			Capabilities_CFWD = selected_template_path + CFWD_SUFFIX;
			// The call forward and hotline paths are rebuilt on every render, but only the first
			// render applies them to the arrays, because of adjusted_cap2_paths.
			Capabilities_HL = selected_template_path + HL_SUFFIX;

			if (!adjusted_cap2_paths)
			{
				adjusted_cap2_paths = true;

				// The last call forward entry is already a full path.
				for (int i = 0; i < (callForwardFormData.length - 1); i++)
				{
					callForwardFormData[i][0] = Capabilities_CFWD + callForwardFormData[i][0];
				}

				for (int i = 0; i < hotlineFormData.length; i++)
				{
					hotlineFormData[i][0] = Capabilities_HL + hotlineFormData[i][0];
				}
			}

			HTMLGenerator.BeginJavaScript(out);
			HTMLGenerator.EndJavaScript(out);

			print_FORM_Header(out, page_no);
			HTMLGenerator.print_TABLE_Header(out, "Call Forward");

			for (idx = 0; idx < callForwardFormData.length; idx++)
			{
				try
				{
					wi.vmis.VMIS_GenItemInputHTML(callForwardFormData[idx][0], callForwardFormData[idx][1], out, idx, null, null, callForwardFormData[idx][2]);
				}
				catch (VMISException vmisex)
				{
					out.println("<P>There was a problem loading the page.<P>");
					HTMLGenerator.AddExceptionComment(out, vmisex);
				}
			}

			out.println("</TABLE>");

			out.println("<P>");

			HTMLGenerator.print_TABLE_Header(out, "Hotline");

			for (int i = 0; i < hotlineFormData.length; i++)
			{
				try
				{
					// After the first loop, idx equals callForwardFormData.length, which is 4. The
					// hotline fields are therefore numbered 4 to 7, following the call forward
					// fields 0 to 3 inside the same form.
					wi.vmis.VMIS_GenItemInputHTML(hotlineFormData[i][0], hotlineFormData[i][1], out, idx + i, null, null, hotlineFormData[i][2]);
				}
				catch (VMISException vmisex)
				{
					out.println("<P>There was a problem loading the page.<P>");
					HTMLGenerator.AddExceptionComment(out, vmisex);
				}
			}

			out.println("</TABLE></FORM>");
		}
		catch (Exception e)
		{
			out.println("<P>There was a problem loading the page.<P>");
			HTMLGenerator.AddExceptionComment(out, e);
		}
	}

	public void page8(HttpServletRequest req, PrintWriter out, Integer page_no)
	{
		// The prefixes such as "CallPilot - " label the rows of each group. The items appear in
		// wizard page order.
		SummaryTableGenerator summary = new SummaryTableGenerator(wi.vmis);

		summary.addItem(TEMPLATE_SELECT, "NmisDataNode", null);
		summary.addItem(TemplateName, "GenDataNode", null);
		summary.addMultipleItems(callPilotFormData, "CallPilot - ");
		summary.addItem(LineAssign, "GenPageNode", null);
		summary.addItem(PoolAccess, "GenPageNode", null);
		summary.addMultipleItems(capabilitiesFormData, "Capabilities - ");
		summary.addMultipleItems(callForwardFormData, "Call Forward - ");
		summary.addMultipleItems(hotlineFormData, "Hotline - ");

		summary.generate(out);
	}

	private static final String TEMPLATE_SELECT = "NMIS1|EditTemplate|S|TemplateSelect";

	/**
	 * Stays null until a page from 2 to 7 first resolves it.
	 */
	private String selected_template_path = null;
}
