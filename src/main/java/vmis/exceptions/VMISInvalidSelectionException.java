/*
 * Refuses a value that is not one of the node's options.
 */
package vmis.exceptions;

public class VMISInvalidSelectionException extends VMISException
{
   public VMISInvalidSelectionException( String message )
   {
      super( message );
   }
}
