/*
 * Collects items as path, node type and label, and later writes them as a two-column HTML summary
 * table. Adding an item only stores its strings; generate reads visibility, name and value from
 * VMIS at output time, so the table shows VMIS state when generate runs. Page-type nodes list the
 * names of their children. Other nodes show their value, with passwords masked.
 */
package melnedex.html;

import java.io.PrintWriter;
import java.util.Vector;

import vmis.ConfigureInfo;
import vmis.VMIS;

/**
 * The SummaryTableGenerator is a utility for helping to
 * build summary tables on HTML pages.
 * Example usage:
 *
 * <CODE><PRE>
 *
 * SummaryTableGenerator stg  = new SummaryTableGenerator(vmis);
 * stg.addItem(Path, Node, HumanReadableName);
 *	.....
 * stg.generate(out);
 *
 * </PRE></CODE>
 *
 */

public class SummaryTableGenerator{
  VMIS vmis = null;
  /**
   * paths, types and names are parallel vectors: index i in each describes the same item, and
   * addItem and clear keep their lengths equal.
   */
  Vector paths = null;
  Vector types = null;
  Vector names = null; // human-readable name to go with each item

  public static final int BORDER_WIDTH = 1;
  /**
   * Shown when a page node has no children.
   */
  public static final String NONE = "none";

  /**
   * Create a SummaryTableGenerator instance which uses a given VMIS.
   */
  public SummaryTableGenerator(VMIS in_vmis) {
    vmis = in_vmis;
    paths = new Vector();
    types = new Vector();
    names = new Vector();
  }

  /**
   * Remove all items from the summary.
   */
  public void clear() {
    paths.clear();
    types.clear();
    names.clear();
  }
  /**
   * Add a data item to the summary.
   * @param path the data item path.
   * @param type the data item type.
   * @param name the human-readable name to be used in the summary table.
   */
  public void addItem(String path, String type, String name) {
    paths.add(path);
    types.add(type);
    names.add(name);
  }
  /**
   * Add many items to the summary.
   * @param items a two dimensional array of items, where each item is an array of the
   * 		form { path, data_node, human_readable_name}.
   * @param prefix an optional prefix to be added to every human-readable name
   * 		specified in the items array. (<code>null</code> if no prefix).
   * 	If no human_readable_name is specified in the items array, then the prefix is
   *	added to the name of the data node (or <code>null</code>).
   */
  public void addMultipleItems(String [][] items, String prefix) {
    int i;
    // Each item has its own try, so one failure (for instance VMIS_GetName throwing) drops only
    // that item.
    for(i=0; i<items.length; i++) try {
      String human_name = null;
      // Label rules. With prefix "Line " and label "Speed" the result is "Line Speed". With a
      // prefix and a null label, the prefix goes before the VMIS name. With no prefix the label is
      // kept as given, possibly null, and generate resolves a null later.
      if(null != prefix) {
        if(null == items[i][2])
          human_name = (prefix + vmis.VMIS_GetName(items[i][0] /*path*/, items[i][1] /*data_node*/));
        else
          human_name = (prefix + items[i][2]);
      } // end if
      else
         human_name = items[i][2];  // may be <code>null</code>.

      addItem(items[i][0] /*path*/, items[i][1] /*data_node*/, human_name);
    } // end for & try
    catch(Exception err) {
      // don't do anything, just keep trying with next item.
    } // end catch
  } // end addMultipleItems() (w/prefix arg)
  /**
   * Add many items to the summary.  This is the same as addMultipleItems(in_items, prefix),
   * but with prefix=null;
   */
  public void addMultipleItems(String [][] items) {
    addMultipleItems(items, null);
  }

  /**
   * Write the summary table to an output stream.
   */
  public void generate(PrintWriter out) {
    int i;
    out.println("<BR><FORM><TABLE BORDER=" + BORDER_WIDTH + " ALIGN=CENTER " +
      "CELLPADDING=2 CELLSPACING=1 WIDTH=90% BGCOLOR=#FFFFFF>");
    out.println("<TR BGCOLOR=#D0E0FF><TH ALIGN=CENTER COLSPAN=2>Summary</TH></TR>");
    for(i=0; i<paths.size(); i++)
      try {
        String path = (String)paths.elementAt(i);
        String data_node = (String)types.elementAt(i);
	String human_name = (String)names.elementAt(i);
        // Invisible items produce no row at all.
        if(vmis.VMIS_IsVisible(path, data_node) == false) continue;
        if(null == human_name)  // choose human_name
	  human_name = vmis.VMIS_GetName(path, data_node);
        String [] human_values = null;
        // Only the two page node types are listed as children, each child's name on its own line.
        if("GenPageNode".equals(data_node) || "NmisPageNode".equals(data_node)) {
          // handle displaying a table or page node!
	  String [][] child_paths = vmis.VMIS_GetChildren(path, data_node);
	  // No children gives the single value "none".
	  if((null == child_paths) || (0 == child_paths.length)) {
	    human_values = (new String[] { NONE });
	  } // end if
	  else {
  	    human_values = new String[child_paths.length];
	    int a;
	    for(a=0; a<child_paths.length; a++)
	      human_values[a] = vmis.VMIS_GetName(child_paths[a], data_node);
	  } // end else
        } // end if
        else {
	  human_values = new String[] { vmis.VMIS_GetValue(path, data_node) };
	  // is this a password? show a special password string instead!
	  ConfigureInfo config_info = vmis.VMIS_GetConfigInfo(path, data_node);
	  // The mask keeps only the length: a value "secret" of six characters is shown as "******".
	  if((null != config_info) && config_info.isPassword())  {
	      int j, len;
	      len = human_values[0].length();
	      human_values[0]= "";
	      for(j=0; j<len; j++) human_values[0] += "*";
	  } // end if
	} // end else
        out.print("<TR><TD WIDTH=50% ALIGN=RIGHT VALIGN=TOP>" +
	  "<FONT SIZE=\"-1\">" + HTMLGenerator.escapeHtml(human_name) + " </FONT></TD><TD>" +
	  "<FONT SIZE=\"-1\">");
	int v;
	for(v=0; v < human_values.length; v++)
	  out.print(HTMLGenerator.escapeHtml(human_values[v]) + "<BR>");
	out.println("</FONT></TD></TR>");
      } // end for & try
      catch(Exception err) {
	HTMLGenerator.AddExceptionComment(out, err);
      } // end catch
    out.println("</TABLE></FORM>");

  } // end generate()

} // class SummaryTableGenerator
