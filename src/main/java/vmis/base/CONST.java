/*
 * The defaults that follow from the system's country.
 */
package vmis.base;

public class CONST
{
   // country, its default region, its default time zone
   private static final String[][] COUNTRY_DEFAULTS =
   {
      { "Canada",         "North America", "Eastern" },
      { "United States",  "North America", "Eastern" },
      { "United Kingdom", "UK",            "GMT" },
      { "Germany",        "Europe",        "CET" },
      { "Australia",      "Australia",     "AEST" }
   };

   /**
    * Matches the country without regard to case. A country that is not listed, or null, gives an
    * array of three nulls, so both getters return null instead of throwing.
    */
   private static String[] getCountryDefaults( String country )
   {
      for ( String[] defaults : COUNTRY_DEFAULTS )
      {
	 if ( defaults[0].equalsIgnoreCase( country ) )
	    return defaults;
      }
      return new String[3];
   }

   public static String getDefaultRegion( String country )
   {
      return getCountryDefaults( country )[1];
   }

   public static String getDefaultTimeZone( String country )
   {
      // Index 2 is the time zone column; for example, "Australia" gives "AEST".
      return getCountryDefaults( country )[2];
   }
}
