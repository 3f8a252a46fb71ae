/*
 * The telephony region chosen at startup; a region other than the country's default costs the
 * Quick Start apply one more reboot.
 */
package vmis.nodes.specialized.Diagnostics__path.KSU_Maintenance__path.Configuration__path.Startup__path;

import vmis.VMIS;
import vmis.base.CONST;
import vmis.exceptions.VMISException;
import vmis.nodes.VMISbasenode;

public class Region__node extends VMISbasenode
{
   public Region__node( String path )
   {
      super( path );
   }

   public boolean isDefaultRegion( VMIS vmis )
   throws VMISException
   {
      String country = vmis.VMIS_GetValue( "System|Identification|Info|Country", "GenDataNode" );

      return vmis.VMIS_GetValue( path, "GenMenuDataNode" ).equals( CONST.getDefaultRegion( country ) );
   }
}
