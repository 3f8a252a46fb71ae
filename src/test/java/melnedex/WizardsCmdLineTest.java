/*
 * Feeds a DNRenumber engine a script of text commands through WizardsCmdLine.run, then checks each
 * output line and what apply commits. The two sets print nothing when they succeed. The options
 * command prints the zone's choices. A value outside those choices prints an error, and apply
 * prints a status link and then the final status.
 */
package melnedex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class WizardsCmdLineTest
{
   @Test
   void setsAndApplyReachTheBcm()
   throws Exception
   {
      Path bcm = Bcm.copy();
      String commands = "set NMIS1|RenumberDNs|S|NewDN_start 300\n"
	 +"set NMIS1|RenumberDNs|S|NewDN_end 399\n"
	 +"options System|Identification|Info|Zone\n"
	 +"set System|Identification|Info|Zone Mars\n"
	 +"apply\n"
	 +"quit\n";
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      WizardsCmdLine.run( WizardsServlet.createEngine( "DNRenumber", Bcm.login( bcm ) ),
			  new BufferedReader( new StringReader( commands ) ), new PrintStream( output, true ) );

      String[] lines = output.toString().split( "\n" );
      assertTrue( lines[0].startsWith( "Eastern, Central" ) );
      assertTrue( lines[1].contains( "\"Mars\" is not an option" ) );
      assertTrue( lines[2].contains( "?apply_status=" ) );
      assertEquals( "applied", lines[3] );
      assertEquals( "300", Bcm.committed( bcm, "NMIS1|RenumberDNs|S|NewDN_start" ) );
      assertEquals( "399", Bcm.committed( bcm, "NMIS1|RenumberDNs|S|NewDN_end" ) );
      // The refused Mars leaves the zone at Eastern.
      assertEquals( "Eastern", Bcm.committed( bcm, "System|Identification|Info|Zone" ) );
   }
}
