/*
 * Whether DECT is configured on the BCM, and whether a session may use it.
 */
package vmis.utility.dect;

import java.io.File;

import vmis.VMIS;
import vmis.exceptions.VMISException;

public class DECTInterface
{
   private static final String DECT_CONFIGURED_FILE = "dect.configured";

   public static boolean isDECTEnabled()
   {
      return new File( VMIS.getLocation(), DECT_CONFIGURED_FILE ).exists();
   }

   /* DECT is allowed where it is configured and the session's tree shows its DECT section */
   public static boolean isDECTAllowed( VMIS vmis )
   {
      try
      {
	 return isDECTEnabled() && vmis.VMIS_IsVisible( "NMIS1|DECT", "NmisPageNode" );
      }
      catch ( VMISException e )
      {
	 return false;
      }
   }
}
