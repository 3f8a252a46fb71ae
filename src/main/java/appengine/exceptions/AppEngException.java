/*
 * Checked exception with only a message; addToApplicationPhaseQueue throws it when an instance is
 * queued twice.
 */
package appengine.exceptions;

public class AppEngException extends Exception
{
   public AppEngException( String message )
   {
      super( message );
   }
}
