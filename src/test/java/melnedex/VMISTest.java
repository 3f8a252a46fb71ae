/*
 * Each test opens a new VMIS session on its own copy of stubs/bcm and edits the tree. It then
 * reads the result back in one of two ways: from the session's own view, or from the copy's tree
 * file through Bcm.committed. Edits stay inside the session until commit. The tests cover index
 * and duplicate checks on page children, commits from two sessions, the apply-time estimate, a
 * read-only mirror node, and the JavaScript actions in rendered rows.
 */
package melnedex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import vmis.VMIS;
import vmis.exceptions.VMISChildAlreadyExistsException;
import vmis.exceptions.VMISChildCouldNotDeleteException;
import vmis.exceptions.VMISException;
import vmis.exceptions.VMISInvalidIndexException;

/* the session rules of VMIS on a copy of the stand-in */
class VMISTest
{
   /**
    * The page node under which the page-child tests add Line[nnn] children, in the first
    * TermsNSets set.
    */
   private static final String LINE_ASSIGN = "Services|KSU||TelephonyFeatures|DNs|TermsNSets|Set[0]|LineAccess|LineAssign";

   private Path bcm;
   private VMIS vmis;

   @BeforeEach
   void login()
   throws Exception
   {
      // Bcm.copy also sets VMIS.BCM_DIR to the copy, so any session a test opens later uses the
      // same files.
      bcm = Bcm.copy();
      vmis = new VMIS( bcm.toString(), "admin", "setup" );
   }

   @Test
   void wrongPasswordIsRefused()
   {
      // The password is checked in the constructor, so a wrong one throws before any session
      // object exists.
      assertThrows( VMISException.class, () -> new VMIS( bcm.toString(), "admin", "wrong" ) );
   }

   @Test
   void pageChildrenAreAddedAndDeletedUntilCommit()
   throws Exception
   {
      // Indices are three digits, so the children become Line[010] and Line[011].
      vmis.VMIS_Add( LINE_ASSIGN, "010", "GenPageNode" );
      vmis.VMIS_Add( LINE_ASSIGN, "011", "GenPageNode" );
      assertThrows( VMISChildAlreadyExistsException.class, () -> vmis.VMIS_Add( LINE_ASSIGN, "010", "GenPageNode" ) );
      // "1" is refused instead of being taken as another line index.
      assertThrows( VMISInvalidIndexException.class, () -> vmis.VMIS_Add( LINE_ASSIGN, "1", "GenPageNode" ) );
      // A child of a page child cannot take children of its own.
      assertThrows( VMISException.class, () -> vmis.VMIS_Add( LINE_ASSIGN+"|Line[010]", "012", "GenPageNode" ) );
      // A field inside a child is not itself a child, so deleting it is refused.
      assertThrows( VMISChildCouldNotDeleteException.class, () -> vmis.VMIS_Delete( LINE_ASSIGN+"|Line[010]|S|Appearance", "GenPageNode" ) );

      // This edit to Line[011] is made before Line[010] is deleted, and it survives that delete.
      vmis.VMIS_SetValue( LINE_ASSIGN+"|Line[011]|S|Appearance", "Appr only", "GenDataNode" );
      vmis.VMIS_Delete( LINE_ASSIGN+"|Line[010]", "GenPageNode" );
      assertEquals( "Line 011", vmis.VMIS_GetName( vmis.VMIS_GetChildren( LINE_ASSIGN, "GenPageNode" )[0], "GenPageNode" ) );
      // Nothing reaches the tree file before commit.
      assertNull( Bcm.committed( bcm, LINE_ASSIGN+"|Line[011]" ) );

      // One commit writes both the field edit and the delete.
      vmis.commit();
      assertEquals( "Appr only", Bcm.committed( bcm, LINE_ASSIGN+"|Line[011]|S|Appearance" ) );
      assertNull( Bcm.committed( bcm, LINE_ASSIGN+"|Line[010]" ) );

      // DeleteAll removes every child in the session.
      vmis.VMIS_DeleteAll( LINE_ASSIGN, "GenPageNode" );
      assertEquals( 0, vmis.VMIS_GetChildren( LINE_ASSIGN, "GenPageNode" ).length );
   }

   @Test
   void commitKeepsAnotherSessionsWork()
   throws Exception
   {
      // A second session on the same copy, editing a different node.
      VMIS other = new VMIS( bcm.toString(), "admin", "setup" );
      other.VMIS_SetValue( "System|Identification|Info|Name", "Office", "GenDataNode" );
      vmis.VMIS_SetValue( "NMIS1|GenPage|S|VoicemailDN", "500", "GenDataNode" );
      // The other session commits first. The assertions below show that the later commit keeps
      // that value instead of writing back an older view.
      other.commit();
      vmis.commit();
      assertEquals( "Office", Bcm.committed( bcm, "System|Identification|Info|Name" ) );
      assertEquals( "500", Bcm.committed( bcm, "NMIS1|GenPage|S|VoicemailDN" ) );
   }

   @Test
   void estimatedApplyTimeCountsEditsAndInvocations()
   throws Exception
   {
      vmis.VMIS_SetValue( "NMIS1|GenPage|S|VoicemailDN", "500", "GenDataNode" );
      vmis.VMIS_UpdateInvokeCount( "NMIS1|RenumberDNs|RenumberApply|Invoke", 2, "NmisMenuItemNode" );
      // The expected estimate reads as 1000 ms for the one value edit plus 60000 ms for each of
      // the 2 invocations, 121000 ms in all.
      assertEquals( 1000 + 2 * 60000, vmis.VMIS_GetEstimatedApplyTime() );
      // An invoke count is taken only by an invocable menu item, not by a data field.
      assertThrows( VMISException.class, () -> vmis.VMIS_UpdateInvokeCount( "NMIS1|GenPage|S|VoicemailDN", 1, "NmisMenuItemNode" ) );
   }

   @Test
   void mirrorShowsItsNodeAndTakesNoValue()
   throws Exception
   {
      vmis.VMIS_SetValue( "NMIS1|DNdata|Selection|To|S|NewUsers", "221", "GenDataNode" );
      // NewUsersDisplay shows whatever was set on NewUsers, and a set on it directly is refused.
      assertEquals( "221", vmis.VMIS_GetValue( "NMIS1|DNdata|Selection|To|S|NewUsersDisplay", "GenDataNode" ) );
      assertThrows( VMISException.class, () -> vmis.VMIS_SetValue( "NMIS1|DNdata|Selection|To|S|NewUsersDisplay", "1", "GenDataNode" ) );
   }

   @Test
   void pageNodeRowsCallTheirActions()
   throws Exception
   {
      vmis.VMIS_Add( LINE_ASSIGN, "010", "GenPageNode" );
      StringWriter text = new StringWriter();
      // Renders the page node's rows as HTML into the buffer.
      vmis.VMIS_GenItemInputHTML( LINE_ASSIGN, "GenPageNode", new PrintWriter( text ), 1, null, null, null );
      String rows = text.toString();
      // Each child row carries a delete action 'D', and its fields carry a set action 'S'.
      assertTrue( rows.contains( "SubmitSet(document.URL,'D','"+LINE_ASSIGN+"|Line[010]',this,'GenPageNode')" ) );
      assertTrue( rows.contains( "SubmitSet(document.URL,'S','"+LINE_ASSIGN+"|Line[010]|S|Appearance',this,'GenDataNode')" ) );
      // The node itself gets an add-child action and a delete-all action 'DA'.
      assertTrue( rows.contains( "AddChild(document.URL,'"+LINE_ASSIGN+"','I1','GenPageNode')" ) );
      assertTrue( rows.contains( "SubmitSet(document.URL,'DA','"+LINE_ASSIGN+"',this,'GenPageNode')" ) );
   }
}
