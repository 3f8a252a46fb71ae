/*
 * One launched wizard: its login, its VMIS session on the BCM and its title.  Each instance
 * takes the next instance id.
 */
package appengine;

import vmis.VMIS;

public class WizardInstance
{
   private static int last_instance_id = 0;

   public VMIS vmis = null;
   public String server;
   public String username;
   public String password;
   public final int instance_id;

   private String wizard_title = "";
   private boolean quick_start = false;

   public WizardInstance( String server, String username, String password )
   {
      this.server = server;
      this.username = username;
      this.password = password;
      synchronized ( WizardInstance.class )
      {
	 instance_id = ++last_instance_id;
      }
   }

   public void setWizardTitle( String wizard_title )
   {
      this.wizard_title = wizard_title;
   }

   public String getWizardTitle()
   {
      return wizard_title;
   }

   public void setQuickStart( boolean quick_start )
   {
      this.quick_start = quick_start;
   }
}
