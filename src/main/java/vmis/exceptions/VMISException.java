/*
 * A refusal of the BCM's configuration tree: a login refused, a node that does not exist, or an
 * edit that the node does not take.
 */
package vmis.exceptions;

public class VMISException extends Exception
{
   public VMISException( String message )
   {
      super( message );
   }
}
