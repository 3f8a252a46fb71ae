/*
 * Refuses adding a child under an index that is already taken.
 */
package vmis.exceptions;

public class VMISChildAlreadyExistsException extends VMISException
{
   public VMISChildAlreadyExistsException( String message )
   {
      super( message );
   }
}
