/*
 * Whether the Quick Start wizard changes the DS30 split, which costs the apply one more reboot.
 */
package vmis.nodes.specialized.NMIS1__path.GenPage__path.S__path;

import vmis.VMIS;
import vmis.exceptions.VMISException;
import vmis.nodes.VMISbasenode;

public class ApplyDS30Split__node extends VMISbasenode
{
   public ApplyDS30Split__node( String path )
   {
      super( path );
   }

   public boolean isDS30ChangeRequired( VMIS vmis )
   throws VMISException
   {
      return "Y".equals( vmis.VMIS_GetValue( path, "NmisDataNode" ) );
   }
}
