/*
 * Drives one wizard without a browser.  Arguments: the BCM's location, the user name, the
 * password and the wizard (a PARAM_LAUNCH_* value such as Users).  Then one command a line on
 * standard input:
 *   set <path> <value>    sets the node at path
 *   options <path>        lists the node's options
 *   apply                 queues the wizard's work and waits for the apply to finish
 *   quit
 */
package melnedex;

import melnedex.html.HTMLGenerator;

import appengine.AppEngHolder;
import appengine.WizardInstance;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

import vmis.VMIS;
import vmis.exceptions.VMISException;

public class WizardsCmdLine
{
   private static final long STATUS_POLL_MILLISECONDS = 200;

   public static void main( String[] args )
   throws Exception
   {
      if ( 4 != args.length )
      {
	 System.out.println( "arguments: <BCM location> <user name> <password> <wizard>" );
	 return;
      }

      System.setProperty( VMIS.BCM_DIR, args[0] );
      try
      {
	 CmdLineMelneDex wizard = WizardsServlet.createEngine( args[3], new WizardInstance( args[0], args[1], args[2] ) );
	 if ( null == wizard )
	    System.out.println( HTMLGenerator.PROBLEMS_LAUNCHING );
	 else
	    run( wizard, new BufferedReader( new InputStreamReader( System.in ) ), System.out );
      }
      catch ( VMISException | LaunchFailedException e )
      {
	 System.out.println( e.getMessage() );
      }
   }

   static void run( CmdLineMelneDex wizard, BufferedReader in, PrintStream out )
   throws IOException, InterruptedException
   {
      String line;
      while ( ( null != ( line = in.readLine() ) ) && ( false == "quit".equals( line.trim() ) ) )
      {
	 String[] words = line.trim().split( " ", 3 );
	 try
	 {
	    if ( "set".equals( words[0] ) && ( 3 == words.length ) )
	    {
	       wizard.SetValue( words[1], words[2] );
	    }
	    else if ( "options".equals( words[0] ) && ( 2 == words.length ) )
	    {
	       String[] options = wizard.GetOptions( words[1] );
	       out.println( ( null == options ) ? "no options" : String.join( ", ", options ) );
	    }
	    else if ( "apply".equals( words[0] ) )
	    {
	       out.println( wizard.Apply() );
	       String status;
	       while ( AppEngHolder.isInProgress( status = AppEngHolder.getInstance().getStatus( wizard.getInstanceID() ) ) )
	       {
		  Thread.sleep( STATUS_POLL_MILLISECONDS );
	       }
	       out.println( status );
	    }
	    else if ( 0 < words[0].length() )
	    {
	       out.println( "commands: set <path> <value>, options <path>, apply, quit" );
	    }
	 }
	 catch ( VMISException e )
	 {
	    out.println( e.getMessage() );
	 }
      }
   }
}
