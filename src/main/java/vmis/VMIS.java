/*
 * One wizard's session on the BCM's configuration tree.  Logging in reads the tree; each edit of
 * the session (a value set, a child added or deleted, all children deleted, an invoke count)
 * changes the session's copy and is kept as pending work until commit() writes it to the BCM.
 *
 * The BCM's location is a folder, named by the system property bcm.dir, that holds:
 *   tree.txt         one node a line: path, kind, name, value, options and flags, separated by
 *                    tabs.  The kind is data (a value), page (a list of children), group (a child
 *                    of a page, or a section of the tree) or item (a menu item to invoke; its value
 *                    is the seconds one invocation takes).  The options are a data node's option
 *                    list, separated by commas.  The flags: password, hidden, and mirror (the value
 *                    is the path of the node whose value it shows).  A group whose path ends in [*]
 *                    is the pattern of a page's new child: its value is the pattern that a new key
 *                    must match, and it is copied with the nodes below it, the key in place of *.
 *   users.txt        one user a line: name and password, separated by a tab.
 *   qs.run           the Quick Start run file.
 *   dect.configured  there while DECT is configured.
 *   invocations.log  each committed invocation.
 */
package vmis;

import melnedex.html.HTMLGenerator;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import vmis.exceptions.VMISChildAlreadyExistsException;
import vmis.exceptions.VMISChildCouldNotDeleteException;
import vmis.exceptions.VMISException;
import vmis.exceptions.VMISInvalidIndexException;
import vmis.exceptions.VMISInvalidSelectionException;
import vmis.nodes.VMISbasenode;

public class VMIS
{
   public static final String BCM_DIR = "bcm.dir";

   private static final String TREE = "tree.txt";
   private static final String USERS = "users.txt";
   private static final String QS_RUN_FILE = "qs.run";
   private static final String INVOCATIONS = "invocations.log";

   // the columns of a node
   private static final int PATH = 0, KIND = 1, NAME = 2, VALUE = 3, OPTIONS = 4, FLAGS = 5;

   // the estimated time of one edit
   private static final long EDIT_MILLISECONDS = 1000;

   // guards the BCM's files
   private static final Object BCM_LOCK = new Object();

   private final File bcm;
   private final List<String[]> nodes;
   private final List<String[]> pending = new ArrayList<String[]>(); // { action type, path, value }

   public VMIS( String server, String username, String password )
   throws VMISException
   {
      bcm = new File( server );
      synchronized ( BCM_LOCK )
      {
	 if ( false == readLines( USERS ).contains( username + "\t" + password ) )
	    throw new VMISException( "Login refused: wrong user name or password." );

	 nodes = readTree( new ArrayList<String>() );
      }
   }

   public static String getLocation()
   {
      return System.getProperty( BCM_DIR );
   }

   public static boolean existsQSRunFile()
   {
      return new File( getLocation(), QS_RUN_FILE ).exists();
   }

   public static void deleteQSRunFile()
   {
      new File( getLocation(), QS_RUN_FILE ).delete();
   }

   public static void createQSRunFile()
   throws IOException
   {
      new File( getLocation(), QS_RUN_FILE ).createNewFile();
   }

   // -- reading the tree

   public String VMIS_GetValue( String path, String type )
   throws VMISException
   {
      String[] node = node( path );
      if ( hasFlag( node, "mirror" ) )
	 return VMIS_GetValue( node[VALUE], type );

      return node[VALUE];
   }

   public String VMIS_GetValue( String[] path, String type )
   throws VMISException
   {
      return VMIS_GetValue( VMISbasenode.toPathString( path ), type );
   }

   public String VMIS_GetName( String path, String type )
   throws VMISException
   {
      return node( path )[NAME];
   }

   public String VMIS_GetName( String[] path, String type )
   throws VMISException
   {
      return VMIS_GetName( VMISbasenode.toPathString( path ), type );
   }

   public ConfigureInfo VMIS_GetConfigInfo( String path, String type )
   throws VMISException
   {
      return configureInfo( node( path ) );
   }

   public ConfigureInfo VMIS_GetConfigInfo( String[] path, String type )
   throws VMISException
   {
      return VMIS_GetConfigInfo( VMISbasenode.toPathString( path ), type );
   }

   public boolean VMIS_IsVisible( String path, String type )
   throws VMISException
   {
      return false == hasFlag( node( path ), "hidden" );
   }

   /* the full path of each child of a page node */
   public String[][] VMIS_GetChildren( String path, String type )
   throws VMISException
   {
      List<String[]> children = new ArrayList<String[]>();
      for ( String[] child : children( nodes, page( node( path ) ) ) )
      {
	 children.add( VMISbasenode.toPathArray( child[PATH] ) );
      }
      return children.toArray( new String[0][] );
   }

   /* the node's own class under vmis.nodes.specialized where there is one */
   public VMISbasenode getNode( String path, String type )
   throws VMISException
   {
      node( path );
      String[] names = VMISbasenode.toPathArray( path.replace( "||", "_" ) );
      StringBuilder class_name = new StringBuilder( "vmis.nodes.specialized" );
      for ( int i = 0; i < names.length; i++ )
      {
	 class_name.append( '.' ).append( names[i] ).append( ( names.length-1 == i ) ? "__node" : "__path" );
      }

      try
      {
	 return (VMISbasenode)Class.forName( class_name.toString() ).getConstructor( String.class ).newInstance( path );
      }
      catch ( ReflectiveOperationException e )
      {
	 return new VMISbasenode( path );
      }
   }

   public long VMIS_GetEstimatedApplyTime()
   {
      long milliseconds = 0;
      for ( String[] edit : pending )
      {
	 if ( "I".equals( edit[0] ) )
	    milliseconds += 1000 * Long.parseLong( find( nodes, edit[1] )[VALUE] ) * Integer.parseInt( edit[2] );
	 else
	    milliseconds += EDIT_MILLISECONDS;
      }
      return milliseconds;
   }

   // -- the session's edits

   public void VMIS_SetValue( String path, String value, String type )
   throws VMISException
   {
      edit( "S", path, value );
   }

   public void VMIS_SetValue( String[] path, String value, String type )
   throws VMISException
   {
      VMIS_SetValue( VMISbasenode.toPathString( path ), value, type );
   }

   /* adds the child with the given key to a page node */
   public void VMIS_Add( String path, String key, String type )
   throws VMISException
   {
      edit( "A", path, key );
   }

   public void VMIS_Delete( String path, String type )
   throws VMISException
   {
      edit( "D", path, "" );
   }

   public void VMIS_DeleteAll( String path, String type )
   throws VMISException
   {
      edit( "DA", path, "" );
   }

   public void VMIS_UpdateInvokeCount( String path, int count, String type )
   throws VMISException
   {
      edit( "I", path, ""+count );
   }

   private void edit( String action, String path, String value )
   throws VMISException
   {
      perform( nodes, action, path, value );
      pending.add( new String[] { action, path, value } );
   }

   /* writes the session's pending work to the BCM, over the BCM's current tree */
   public void commit()
   throws VMISException
   {
      synchronized ( BCM_LOCK )
      {
	 List<String> lines = new ArrayList<String>();
	 List<String[]> tree = readTree( lines );
	 List<String> invocations = new ArrayList<String>();
	 for ( String[] edit : pending )
	 {
	    perform( tree, edit[0], edit[1], edit[2] );
	    if ( "I".equals( edit[0] ) )
	       invocations.add( new Date()+"\t"+edit[1]+"\t"+edit[2] );
	 }
	 for ( String[] node : tree )
	 {
	    lines.add( String.join( "\t", node ) );
	 }
	 try
	 {
	    Files.write( new File( bcm, TREE ).toPath(), lines, StandardCharsets.UTF_8 );
	    Files.write( new File( bcm, INVOCATIONS ).toPath(), invocations, StandardCharsets.UTF_8,
			 StandardOpenOption.CREATE, StandardOpenOption.APPEND );
	 }
	 catch ( IOException e )
	 {
	    throw new VMISException( "The BCM could not be written: "+e.getMessage() );
	 }
      }
      pending.clear();
   }

   private static void perform( List<String[]> tree, String action, String path, String value )
   throws VMISException
   {
      String[] node = find( tree, path );
      if ( null == node )
	 throw new VMISException( "There is no node "+path+"." );

      if ( "S".equals( action ) )
      {
	 if ( ( false == "data".equals( node[KIND] ) ) || hasFlag( node, "mirror" ) )
	    throw new VMISException( node[NAME]+" does not take a value." );
	 ConfigureInfo info = configureInfo( node );
	 if ( info.isOptionList() && ( false == Arrays.asList( info.getTokenizedOptions() ).contains( value ) ) )
	    throw new VMISInvalidSelectionException( "\""+value+"\" is not an option of "+node[NAME]+": "+node[OPTIONS] );
	 node[VALUE] = value;
      }
      else if ( "A".equals( action ) )
      {
	 String[] pattern = null;
	 for ( String[] child : tree )
	 {
	    if ( child[PATH].startsWith( page( node )[PATH]+"|" ) && child[PATH].endsWith( "[*]" )
		 && ( -1 == child[PATH].indexOf( '|', path.length()+1 ) ) )
	       pattern = child;
	 }
	 if ( null == pattern )
	    throw new VMISInvalidIndexException( "No entry can be added to "+node[NAME]+"." );
	 if ( false == value.matches( pattern[VALUE] ) )
	    throw new VMISInvalidIndexException( "\""+value+"\" is not a valid entry for "+node[NAME]+"." );

	 String child_path = pattern[PATH].replace( "[*]", "["+value+"]" );
	 if ( null != find( tree, child_path ) )
	    throw new VMISChildAlreadyExistsException( node[NAME]+" already holds "+value+"." );

	 List<String[]> child = new ArrayList<String[]>();
	 for ( String[] pattern_node : subtree( tree, pattern[PATH] ) )
	 {
	    String[] copy = pattern_node.clone();
	    copy[PATH] = child_path + pattern_node[PATH].substring( pattern[PATH].length() );
	    copy[NAME] = pattern_node[NAME].replace( "*", value );
	    child.add( copy );
	 }
	 tree.addAll( tree.indexOf( pattern ), child );
      }
      else if ( "D".equals( action ) )
      {
	 String[] parent = find( tree, path.substring( 0, Math.max( 0, path.lastIndexOf( '|' ) ) ) );
	 if ( ( null == parent ) || ( false == children( tree, parent ).contains( node ) ) )
	    throw new VMISChildCouldNotDeleteException( node[NAME]+" cannot be deleted." );
	 tree.removeAll( subtree( tree, path ) );
      }
      else if ( "DA".equals( action ) )
      {
	 for ( String[] child : children( tree, page( node ) ) )
	 {
	    tree.removeAll( subtree( tree, child[PATH] ) );
	 }
      }
      else if ( false == "item".equals( node[KIND] ) )
      {
	 throw new VMISException( node[NAME]+" cannot be invoked." );
      }
   }

   // -- the tree's nodes

   private static String[] find( List<String[]> tree, String path )
   {
      for ( String[] node : tree )
      {
	 if ( node[PATH].equals( path ) )
	    return node;
      }
      return null;
   }

   private String[] node( String path )
   throws VMISException
   {
      String[] node = find( nodes, path );
      if ( null == node )
	 throw new VMISException( "There is no node "+path+"." );

      return node;
   }

   private static String[] page( String[] node )
   throws VMISException
   {
      if ( false == "page".equals( node[KIND] ) )
	 throw new VMISException( node[NAME]+" is not a list." );

      return node;
   }

   /* the groups one level below a page, less its pattern */
   private static List<String[]> children( List<String[]> tree, String[] page )
   {
      List<String[]> children = new ArrayList<String[]>();
      for ( String[] node : tree )
      {
	 if ( "group".equals( node[KIND] ) && node[PATH].startsWith( page[PATH]+"|" )
	      && ( -1 == node[PATH].indexOf( '|', page[PATH].length()+1 ) ) && ( false == node[PATH].endsWith( "[*]" ) ) )
	    children.add( node );
      }
      return children;
   }

   /* the node at path and every node below it */
   private static List<String[]> subtree( List<String[]> tree, String path )
   {
      List<String[]> subtree = new ArrayList<String[]>();
      for ( String[] node : tree )
      {
	 if ( node[PATH].equals( path ) || node[PATH].startsWith( path+"|" ) )
	    subtree.add( node );
      }
      return subtree;
   }

   private static ConfigureInfo configureInfo( String[] node )
   {
      return new ConfigureInfo( node[OPTIONS], node[FLAGS] );
   }

   private static boolean hasFlag( String[] node, String flag )
   {
      return Arrays.asList( node[FLAGS].split( "," ) ).contains( flag );
   }

   private List<String> readLines( String file )
   throws VMISException
   {
      try
      {
	 return Files.readAllLines( new File( bcm, file ).toPath(), StandardCharsets.UTF_8 );
      }
      catch ( IOException e )
      {
	 throw new VMISException( "The BCM could not be read: "+e.getMessage() );
      }
   }

   /* the tree's nodes; its comment lines go to comments */
   private List<String[]> readTree( List<String> comments )
   throws VMISException
   {
      List<String[]> tree = new ArrayList<String[]>();
      for ( String line : readLines( TREE ) )
      {
	 if ( line.startsWith( "#" ) )
	    comments.add( line );
	 else if ( 0 < line.length() )
	 {
	    String[] node = Arrays.copyOf( line.split( "\t", -1 ), 6 );
	    for ( int i = 0; i < node.length; i++ )
	    {
	       node[i] = ( null == node[i] ) ? "" : node[i];
	    }
	    tree.add( node );
	 }
      }
      return tree;
   }

   // -- the input rows of the wizard pages

   /*
    * Writes the node's table row: its label (or name) and an input named I<index> whose change
    * is sent with SubmitSet.  A page node writes its children, each with its fields and a Delete
    * button, then an Add box for a new child's key and a Delete All button.  A hidden node writes
    * nothing.
    */
   public void VMIS_GenItemInputHTML( String path, String type, PrintWriter out, int index,
				      String value_override, String validation_pattern, String label )
   throws VMISException
   {
      String[] node = node( path );
      String id = "I"+index;
      if ( hasFlag( node, "hidden" ) )
	 return;

      if ( false == "page".equals( node[KIND] ) )
      {
	 genInputRow( node, type, out, id, ( null == value_override ) ? VMIS_GetValue( path, type ) : value_override,
		      validation_pattern, ( null == label ) ? node[NAME] : label );
	 return;
      }

      out.println( "<TR><TH ALIGN=LEFT COLSPAN=2>"+HTMLGenerator.escapeHtml( node[NAME] )+"</TH></TR>" );
      int c = 0;
      for ( String[] child : children( nodes, node ) )
      {
	 out.println( "<TR><TD ALIGN=RIGHT><B>"+HTMLGenerator.escapeHtml( child[NAME] )+"</B></TD><TD>"
		      +"<INPUT TYPE=button VALUE=Delete onClick=\""+submitSet( "D", child[PATH], type )+"\"></TD></TR>" );
	 int f = 0;
	 for ( String[] field : subtree( nodes, child[PATH] ) )
	 {
	    if ( "data".equals( field[KIND] ) && ( false == hasFlag( field, "hidden" ) ) )
	       genInputRow( field, type.replace( "Page", "Data" ), out, id+"_"+c+"_"+(f++),
			    VMIS_GetValue( field[PATH], type ), null, field[NAME] );
	 }
	 c++;
      }
      out.println( "<TR><TD ALIGN=RIGHT><INPUT TYPE=text NAME="+id+" ID="+id+" SIZE=8></TD><TD>"
		   +"<INPUT TYPE=button VALUE=Add onClick=\"AddChild(document.URL,'"+path+"','"+id+"','"+type+"')\"> "
		   +"<INPUT TYPE=button VALUE=\"Delete All\" onClick=\""+submitSet( "DA", path, type )+"\"></TD></TR>" );
   }

   public void VMIS_GenItemInputHTML( String[] path, String type, PrintWriter out, int index,
				      String value_override, String validation_pattern, String label )
   throws VMISException
   {
      VMIS_GenItemInputHTML( VMISbasenode.toPathString( path ), type, out, index, value_override, validation_pattern, label );
   }

   private static String submitSet( String action_type, String path, String type )
   {
      return "SubmitSet(document.URL,'"+action_type+"','"+path+"',this,'"+type+"')";
   }

   private static void genInputRow( String[] node, String type, PrintWriter out, String id, String value,
				    String validation_pattern, String label )
   {
      String attributes = " NAME="+id+" ID="+id+" onChange=\""+submitSet( "S", node[PATH], type )+"\"";

      out.print( "<TR><TD ALIGN=RIGHT>"+HTMLGenerator.escapeHtml( label )+"</TD><TD>" );
      ConfigureInfo info = configureInfo( node );
      if ( info.isOptionList() )
      {
	 out.print( "<SELECT"+attributes+">" );
	 for ( String option : info.getTokenizedOptions() )
	 {
	    out.print( "<OPTION"+( option.equals( value ) ? " SELECTED>" : ">" )+HTMLGenerator.escapeHtml( option ) );
	 }
	 out.print( "</SELECT>" );
      }
      else
      {
	 out.print( "<INPUT TYPE="+( info.isPassword() ? "password" : "text" )+attributes
		    +" VALUE=\""+HTMLGenerator.escapeHtml( value )+"\""
		    +( ( null == validation_pattern ) ? "" : " PATTERN=\""+HTMLGenerator.escapeHtml( validation_pattern )+"\"" )+">" );
      }
      out.println( "</TD></TR>" );
   }
}
