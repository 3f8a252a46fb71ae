package melnedex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import appengine.AppEngHolder;
import appengine.WizardInstance;

import vmis.VMIS;

/* a copy of the BCM stand-in for one test, named by the bcm.dir setting */
class Bcm
{
   static Path copy()
   throws IOException
   {
      Path bcm = Files.createTempDirectory( "bcm" );
      try ( Stream<Path> files = Files.list( Paths.get( "stubs", "bcm" ) ) )
      {
	 for ( Path file : (Iterable<Path>)files::iterator )
	    Files.copy( file, bcm.resolve( file.getFileName() ) );
      }
      System.setProperty( VMIS.BCM_DIR, bcm.toString() );
      return bcm;
   }

   /* the value the BCM holds at path */
   static String committed( Path bcm, String path )
   throws IOException
   {
      for ( String line : Files.readAllLines( bcm.resolve( "tree.txt" ) ) )
      {
	 if ( line.startsWith( path+"\t" ) )
	    return line.split( "\t", -1 )[3];
      }
      return null;
   }

   static WizardInstance login( Path bcm )
   {
      return new WizardInstance( bcm.toString(), "admin", "setup" );
   }

   /* applies the wizard and waits for the end of the apply; returns its final status */
   static String apply( CmdLineMelneDex wizard )
   throws Exception
   {
      wizard.Apply();
      String status = AppEngHolder.STATUS_QUEUED;
      for ( int i = 0; ( i < 50 ) && AppEngHolder.isInProgress( status ); i++ )
      {
	 Thread.sleep( 100 );
	 status = AppEngHolder.getInstance().getStatus( wizard.getInstanceID() );
      }
      return status;
   }
}
