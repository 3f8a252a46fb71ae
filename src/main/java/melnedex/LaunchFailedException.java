/*
 * Thrown by a wizard's constructor when the wizard cannot be used on this system.
 */
package melnedex;

public class LaunchFailedException extends Exception
{
   public LaunchFailedException( String message )
   {
      super( message );
   }
}
