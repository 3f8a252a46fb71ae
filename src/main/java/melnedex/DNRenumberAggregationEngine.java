/*
 * Runs a two-page DN renumber wizard. The first page renders input fields for the four renumber
 * settings in formData, and the second page summarizes those same entries through
 * SummaryTableGenerator. The constructor updates the invoke count while holding a lock on the
 * shared wi.vmis object. Background setup reads several access-code nodes and ignores both their
 * results and their errors. isReadyForApply looks only at the new DN start value.
 */
package melnedex;

import melnedex.html.HTMLGenerator;
import melnedex.html.SummaryTableGenerator;

import appengine.WizardInstance;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

import vmis.exceptions.VMISException;
import vmis.nodes.VMISbasenode;

public class DNRenumberAggregationEngine extends AggregationEngine
{
	public DNRenumberAggregationEngine(WizardInstance wi)
		throws Exception
	{
		super(wi);

		// Holding the lock on wi.vmis keeps this count update from interleaving with other code
		// that locks the same object; the count at RENUM_INVOKE is changed by 1.
		synchronized (wi.vmis)
		{
			wi.vmis.VMIS_UpdateInvokeCount(RENUM_INVOKE, 1, "NmisMenuItemNode");
		}
	}

	// Loads the access code data in the background.
	protected void initialBackgroundSetup()
	{
		String data[][] = null;

		// Each lookup sits in its own try block, so a failure in one still lets the later lookups
		// run; the returned values are discarded.
		try
		{
			wi.vmis.VMIS_GetChildren("Services|KSU||TelephonyFeatures|CallRouting|DestCodes", "GenPageNode");
		}
		catch (VMISException vmisex)
		{
		}

		try
		{
			data = wi.vmis.VMIS_GetChildren("Services|KSU||TelephonyFeatures|SysProg|AccessCodes|LinePoolCodes", "GenPageNode");

			// A null child list skips the loop; otherwise each child row becomes a path string and
			// gets "|S1|PoolCode" appended before it is read.
			if (null != data)
			for (int i = 0; i < data.length; i++)
			{
				String pool_code_path = VMISbasenode.toPathString(data[i]) + "|S1|PoolCode";

				wi.vmis.VMIS_GetValue(pool_code_path, "GenDataNode");
			}
		}
		catch (VMISException vmisex)
		{
		}

		try
		{
			wi.vmis.VMIS_GetValue("Services|KSU||TelephonyFeatures|SysProg|AccessCodes|S1|ParkPrefix", "GenDataNode");
		}
		catch (VMISException vmisex)
		{
		}

		try
		{
			wi.vmis.VMIS_GetValue("Services|KSU||TelephonyFeatures|SysProg|AccessCodes|S1|ExternalCode", "GenDataNode");
		}
		catch (VMISException vmisex)
		{
		}

		try
		{
			wi.vmis.VMIS_GetValue("Services|KSU||TelephonyFeatures|SysProg|AccessCodes|S1|DirDialDigit", "GenDataNode");
		}
		catch (VMISException vmisex)
		{
		}
	}

	public int getNumberOfPages()
	{
		// Matches the two page methods, page1 and page2.
		return 2;
	}

	protected boolean informUpdate(String node_path)
	{
		// Every node path is reported as relevant, unlike engines that filter by path.
		return true;
	}

	protected String getWizardInstanceTitle()
	{
		return "DN Renumber Wizard";
	}

	public void page1(HttpServletRequest req, PrintWriter out, Integer page_no)
	{
		HTMLGenerator.BeginJavaScript(out);
		HTMLGenerator.EndJavaScript(out);

		print_FORM_Header(out, page_no);
		HTMLGenerator.print_TABLE_Header(out, "DN Renumber");

		for (int i = 0; i < formData.length; i++)
		{
			try
			{
				// The loop index i is passed as the item index, so the four fields are numbered 0
				// to 3; a failing item shows the problem and the rest still render.
				wi.vmis.VMIS_GenItemInputHTML(formData[i][0], formData[i][1], out, i, null, formData[i][2], null);
			}
			catch (VMISException vmisex)
			{
				out.println(HTMLGenerator.PROBLEMS_LOADING);
				HTMLGenerator.AddExceptionComment(out, vmisex);
			}
		}

		out.println("</TABLE></FORM>");
	}

	public void page2(HttpServletRequest req, PrintWriter out, Integer page_no)
	{
		SummaryTableGenerator summary = new SummaryTableGenerator(wi.vmis);
		summary.addMultipleItems(formData);
		summary.generate(out);
	}

	public boolean isReadyForApply()
	{
		String new_DN_start = null;

		try
		{
			new_DN_start = wi.vmis.VMIS_GetValue(NEWDN_START, "NmisDataNode");
		}
		catch (Exception exception)
		{
		}

		// A failed lookup leaves new_DN_start null, which gives false. An empty string also gives
		// false, while a value such as "200" gives true. None of the other three settings is
		// checked.
		if (null == new_DN_start || 0 >= new_DN_start.length())
			return false;
		else
			return true;
	}

	private static final String RENUM_INVOKE = "NMIS1|RenumberDNs|RenumberApply|Invoke";
	private static final String RENUM_FROM = "NMIS1|RenumberDNs|S|Renumber_from";
	private static final String RENUM_TO = "NMIS1|RenumberDNs|S|Renumber_to";

	private static final String NEWDN_START = "NMIS1|RenumberDNs|S|NewDN_start";
	private static final String NEWDN_END = "NMIS1|RenumberDNs|S|NewDN_end";

	private static final String DN_RENUMBER = "DN Renumber";

	/**
	 * Each row holds a node path, its node type and a third value, which page1 passes as the sixth
	 * argument to VMIS_GenItemInputHTML and page2 hands to the summary.
	 */
	private String formData[][] =
	{
		{ RENUM_FROM, "NmisDataNode", null },
		{ RENUM_TO, "NmisDataNode", null },
		{ NEWDN_START, "NmisDataNode", null },
		{ NEWDN_END, "NmisDataNode", null }
	};
}
