/*
 * A wizard driven without a browser: its values are set and its options read by path, and
 * Apply queues its work for the application phase.
 */
package melnedex;

import vmis.exceptions.VMISException;

public interface CmdLineMelneDex
{
   void SetValue( String path, String value ) throws VMISException;

   String[] GetOptions( String path ) throws VMISException;

   String Apply() throws VMISException;

   int getInstanceID();
}
