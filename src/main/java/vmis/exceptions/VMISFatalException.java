/*
 * Wraps any failure that stops a wizard page from being built; the wrapped exception is kept.
 */
package vmis.exceptions;

public class VMISFatalException extends VMISException
{
   private final Exception original_exception;

   public VMISFatalException( Exception original )
   {
      super( original.toString() );
      original_exception = original;
   }

   public Exception getOriginalException()
   {
      return original_exception;
   }
}
