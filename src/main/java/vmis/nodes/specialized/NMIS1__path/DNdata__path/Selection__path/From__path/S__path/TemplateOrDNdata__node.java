/*
 * The Add Users wizard's choice between copying a template and defining the users in the wizard.
 */
package vmis.nodes.specialized.NMIS1__path.DNdata__path.Selection__path.From__path.S__path;

import vmis.nodes.VMISbasenode;

public class TemplateOrDNdata__node extends VMISbasenode
{
   /* the option value meaning "copy from a template" */
   public static final String TEMPLATE = "Template";

   public TemplateOrDNdata__node( String path )
   {
      super( path );
   }
}
