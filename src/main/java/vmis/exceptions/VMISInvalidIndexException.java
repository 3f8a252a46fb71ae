/*
 * Refuses a child index that the node does not take, such as "1".
 */
package vmis.exceptions;

public class VMISInvalidIndexException extends VMISException
{
   public VMISInvalidIndexException( String message )
   {
      super( message );
   }
}
