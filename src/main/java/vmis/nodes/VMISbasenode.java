/*
 * A node of the BCM's configuration tree, known by its path.  A path is written as one string of
 * names joined by '|' or as the array of those names; an empty name stands between '||'.
 */
package vmis.nodes;

public class VMISbasenode
{
   protected final String path;

   public VMISbasenode( String path )
   {
      this.path = path;
   }

   public static String[] toPathArray( String path )
   {
      return path.split( "\\|", -1 );
   }

   public static String toPathString( String[] path )
   {
      return String.join( "|", path );
   }
}
