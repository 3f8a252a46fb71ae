/*
 * How a node's value is entered: from an option list, as a password, or as free text.
 */
package vmis;

import java.util.Arrays;

public class ConfigureInfo
{
   private final String options;
   private final String flags;

   ConfigureInfo( String options, String flags )
   {
      this.options = options;
      this.flags = flags;
   }

   public boolean isOptionList()
   {
      return 0 < options.length();
   }

   public String[] getTokenizedOptions()
   {
      return options.split( "," );
   }

   public boolean isPassword()
   {
      return Arrays.asList( flags.split( "," ) ).contains( "password" );
   }
}
