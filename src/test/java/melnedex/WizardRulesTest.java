/*
 * Builds each wizard engine on a WizardInstance from Bcm.login, over a fresh copy of stubs/bcm,
 * and checks that wizard's own rules. These are: what one SetValue changes elsewhere, which pages
 * are skipped forward and back, when apply is allowed, what a page shows, and what reaches the
 * tree file after Bcm.apply. Page HTML is captured through the Page interface and the page helper.
 * Session values are read through wizard.wi.vmis.
 */
package melnedex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import vmis.exceptions.VMISInvalidSelectionException;

/* each wizard's own rules, through its engine on the real VMIS and a copy of the stand-in */
class WizardRulesTest
{
   private static final String COUNTRY = "System|Identification|Info|Country";
   private static final String ZONE = "System|Identification|Info|Zone";
   private static final String REGION = "Diagnostics|KSU||Maintenance|Configuration|Startup|Region";
   private static final String TERMS_N_SETS = "Services|KSU||TelephonyFeatures|DNs|TermsNSets";

   private Path bcm;

   @BeforeEach
   void copyBcm()
   throws Exception
   {
      bcm = Bcm.copy();
   }

   /**
    * One page-writing call, so an engine's pageN method can be passed as a lambda.
    */
   private interface Page
   {
      void write( PrintWriter out );
   }

   private static String page( Page page )
   {
      StringWriter text = new StringWriter();
      // PrintWriter over a StringWriter adds no buffer of its own, so the text is there without a
      // flush.
      page.write( new PrintWriter( text ) );
      return text.toString();
   }

   @Test
   void quickStartCountryDefaultsAndReboots()
   throws Exception
   {
      QuickStartAggregationEngine wizard = new QuickStartAggregationEngine( Bcm.login( bcm ) );
      // Page 1 includes the country path as a quoted string.
      assertTrue( page( out -> wizard.page1( null, out, 1 ) ).contains( "'"+COUNTRY+"'" ) );

      wizard.SetValue( COUNTRY, "Germany" );
      // The test calls informUpdate after the country edit and relies on it to fill in the region
      // and zone from the country defaults: Germany gives Europe and CET.
      wizard.informUpdate( COUNTRY );
      assertEquals( "Europe", wizard.wi.vmis.VMIS_GetValue( REGION, "GenMenuDataNode" ) );
      assertEquals( "CET", wizard.wi.vmis.VMIS_GetValue( ZONE, "GenDataNode" ) );
      assertTrue( wizard.getApplyWarning().contains( "rebooted twice" ) );

      // the user's own region stays through a later change of country, and costs a reboot
      wizard.SetValue( REGION, "UK" );
      wizard.informUpdate( REGION );
      wizard.SetValue( COUNTRY, "Australia" );
      wizard.informUpdate( COUNTRY );
      // Australia's default region would be Australia, but the user's UK is kept.
      assertEquals( "UK", wizard.wi.vmis.VMIS_GetValue( REGION, "GenMenuDataNode" ) );
      wizard.SetValue( "NMIS1|GenPage|S|ApplyDS30Split", "Y" );
      // The count rises from twice to four times: one reboot for a region other than Australia's
      // default, checked by Region__node, and one for the DS30 split, checked by
      // ApplyDS30Split__node.
      assertTrue( wizard.getApplyWarning().contains( "rebooted four times" ) );

      // Mars is not among the zone options.
      assertThrows( VMISInvalidSelectionException.class, () -> wizard.SetValue( ZONE, "Mars" ) );
      assertEquals( "applied", Bcm.apply( wizard ) );
      // Apply commits the kept UK region and the AEST zone that came with Australia.
      assertEquals( "UK", Bcm.committed( bcm, REGION ) );
      assertEquals( "AEST", Bcm.committed( bcm, ZONE ) );
   }

   @Test
   void addUsersTemplateSkipsPagesAndNeedsUsers()
   throws Exception
   {
      NewUserAggregationEngine wizard = new NewUserAggregationEngine( Bcm.login( bcm ) );
      // Apply is not allowed until NewUsers has a value.
      assertFalse( wizard.isReadyForApply() );
      wizard.SetValue( "NMIS1|DNdata|Selection|To|S|NewUsers", "221" );
      assertTrue( wizard.isReadyForApply() );
      // Without the template choice, page 2 leads on to page 3, and page 8 lists CallPilot
      // entries.
      assertEquals( 3, wizard.getNextPageIndex( 2 ) );
      assertTrue( page( out -> wizard.page8( null, out, 8 ) ).contains( "CallPilot - " ) );

      wizard.SetValue( "NMIS1|DNdata|Selection|From|S|TemplateOrDNdata", "Template" );
      // Choosing Template skips pages 3 to 7 in both directions: 2 goes on to 8, and 8 goes back
      // to 2.
      assertEquals( 2, wizard.getNextPageIndex( 1 ) );
      assertEquals( 8, wizard.getNextPageIndex( 2 ) );
      assertEquals( 2, wizard.getBackPageIndex( 8 ) );
      assertFalse( page( out -> wizard.page8( null, out, 8 ) ).contains( "CallPilot - " ) );

      assertEquals( "applied", Bcm.apply( wizard ) );
      assertEquals( "221", Bcm.committed( bcm, "NMIS1|DNdata|Selection|To|S|NewUsers" ) );
   }

   @Test
   void editTemplateEditsTheChosenTemplate()
   throws Exception
   {
      EditTemplateAggregationEngine wizard = new EditTemplateAggregationEngine( Bcm.login( bcm ) );
      // Template 2 is the second option, so TemplateSelect__node maps it to Set[1], and page 2
      // edits that set.
      wizard.SetValue( "NMIS1|EditTemplate|S|TemplateSelect", "Template 2" );
      assertTrue( page( out -> wizard.page2( null, out, 2 ) ).contains( "'"+TERMS_N_SETS+"|Set[1]|Description|S|Templatename'" ) );

      wizard.SetValue( TERMS_N_SETS+"|Set[1]|Capabilities|S|Paging", "N" );
      assertEquals( "applied", Bcm.apply( wizard ) );
      assertEquals( "N", Bcm.committed( bcm, TERMS_N_SETS+"|Set[1]|Capabilities|S|Paging" ) );
      // Set[0] keeps its Y, so only the chosen template was changed.
      assertEquals( "Y", Bcm.committed( bcm, TERMS_N_SETS+"|Set[0]|Capabilities|S|Paging" ) );
   }

   @Test
   void dnRenumberNeedsNewStart()
   throws Exception
   {
      DNRenumberAggregationEngine wizard = new DNRenumberAggregationEngine( Bcm.login( bcm ) );
      assertFalse( wizard.isReadyForApply() );
      wizard.SetValue( "NMIS1|RenumberDNs|S|NewDN_start", "300" );
      assertTrue( wizard.isReadyForApply() );
      // The summary on page 2 shows the new start value.
      assertTrue( page( out -> wizard.page2( null, out, 2 ) ).contains( "300" ) );

      assertEquals( "applied", Bcm.apply( wizard ) );
      // The apply runs the renumber action once, logged as path, a tab, then the count.
      assertTrue( Files.readString( bcm.resolve( "invocations.log" ) ).contains( "NMIS1|RenumberDNs|RenumberApply|Invoke\t1" ) );
   }

   @Test
   void dectMobileRecordingOnlyWhereDectIsConfigured()
   throws Exception
   {
      // a node's name in the summary is text, not markup
      Path tree = bcm.resolve( "tree.txt" );
      Files.writeString( tree, Files.readString( tree ).replace( "Subscription password", "Subscription <I>password</I>" ) );
      DECTMobRecAggregationEngine wizard = new DECTMobRecAggregationEngine( Bcm.login( bcm ) );
      // Page 1 renders the password field as a password input.
      assertTrue( page( out -> wizard.page1( null, out, 1 ) ).contains( "TYPE=password" ) );
      wizard.SetValue( "NMIS1|DECT|S|Password", "1234" );
      String summary = page( out -> wizard.page2( null, out, 2 ) );
      // The summary shows the password as ****, and the node name with its angle brackets escaped.
      assertTrue( summary.contains( "****<BR>" ) && summary.contains( "Subscription &lt;I&gt;password&lt;/I&gt; " ) );
      assertEquals( "applied", Bcm.apply( wizard ) );
      assertEquals( "1234", Bcm.committed( bcm, "NMIS1|DECT|S|Password" ) );

      Files.delete( bcm.resolve( "dect.configured" ) );
      // With dect.configured gone, building the engine fails with LaunchFailedException.
      assertThrows( LaunchFailedException.class, () -> new DECTMobRecAggregationEngine( Bcm.login( bcm ) ) );
   }

   @Test
   void testWizardSkipFlagsAndSeededLines()
   throws Exception
   {
      TestAggregationEngine wizard = new TestAggregationEngine( Bcm.login( bcm ) );
      // Building this wizard seeds three lines under LineAssign in Set[0].
      assertEquals( 3, wizard.wi.vmis.VMIS_GetChildren( TERMS_N_SETS+"|Set[0]|LineAccess|LineAssign", "GenPageNode" ).length );

      wizard.SetValue( "NMIS1|WizVariable[0]|S|Boolean", "Y" );
      // WizVariable[0] set to Y skips page 2. With WizVariable[1] also Y, page 3 is skipped too,
      // and Back from page 4 returns to page 1.
      assertEquals( 3, wizard.getNextPageIndex( 1 ) );
      wizard.SetValue( "NMIS1|WizVariable[1]|S|Boolean", "Y" );
      assertEquals( 4, wizard.getNextPageIndex( 1 ) );
      assertEquals( 1, wizard.getBackPageIndex( 4 ) );

      // Page 4 reads WizVariable[2] each time it is drawn.
      assertTrue( page( out -> wizard.page4( null, out, 4 ) ).contains( "Print Fun?  --> no" ) );
      wizard.SetValue( "NMIS1|WizVariable[2]|S|Boolean", "Y" );
      assertTrue( page( out -> wizard.page4( null, out, 4 ) ).contains( "Print Fun?  --> yes" ) );
   }
}
