/*
 * Refuses deleting a node that is not a deletable child.
 */
package vmis.exceptions;

public class VMISChildCouldNotDeleteException extends VMISException
{
   public VMISChildCouldNotDeleteException( String message )
   {
      super( message );
   }
}
