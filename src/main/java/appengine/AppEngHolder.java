/*
 * The application phase: applied wizard instances wait in a queue, and one background worker
 * commits each instance's pending VMIS work to the BCM in turn.  The status of each apply
 * (queued, applying, applied, or failed with the error) is kept by instance id and shown at the
 * URL that addToApplicationPhaseQueue returns.
 */
package appengine;

import appengine.exceptions.AppEngException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
public class AppEngHolder implements Runnable
{
   public static final String PARAM_APPLY_STATUS = "apply_status";

   public static final String STATUS_QUEUED = "queued";
   public static final String STATUS_APPLYING = "applying";
   public static final String STATUS_APPLIED = "applied";
   public static final String STATUS_FAILED = "failed";

   private static AppEngHolder instance = null;

   private final LinkedBlockingQueue<WizardInstance> queue = new LinkedBlockingQueue<WizardInstance>();
   private final Map<Integer, String> status = new HashMap<Integer, String>();

   public static synchronized AppEngHolder getInstance()
   {
      if ( null == instance )
      {
	 instance = new AppEngHolder();
	 Thread worker = new Thread( instance, "application phase" );
	 worker.setDaemon( true );
	 worker.start();
      }
      return instance;
   }

   /* queues the instance's work and returns the URL of its status page */
   public String addToApplicationPhaseQueue( WizardInstance wi )
   throws AppEngException
   {
      synchronized ( status )
      {
	 if ( status.containsKey( wi.instance_id ) )
	    throw new AppEngException( "The wizard instance "+wi.instance_id+" has already been applied." );

	 status.put( wi.instance_id, STATUS_QUEUED );
      }
      queue.add( wi );
      return "/Programming/Wizards?"+PARAM_APPLY_STATUS+"="+wi.instance_id;
   }

   /* the status of the instance's apply, or null if it was never queued */
   public String getStatus( int instance_id )
   {
      synchronized ( status )
      {
	 return status.get( instance_id );
      }
   }

   /* true while the apply of that status is still to end */
   public static boolean isInProgress( String status )
   {
      return STATUS_QUEUED.equals( status ) || STATUS_APPLYING.equals( status );
   }

   public void run()
   {
      while ( true )
      {
	 WizardInstance wi;
	 try
	 {
	    wi = queue.take();
	 }
	 catch ( InterruptedException e )
	 {
	    return;
	 }

	 setStatus( wi, STATUS_APPLYING );
	 try
	 {
	    synchronized ( wi.vmis )
	    {
	       wi.vmis.commit();
	    }
	    setStatus( wi, STATUS_APPLIED );
	 }
	 catch ( Exception e )
	 {
	    setStatus( wi, STATUS_FAILED+": "+e.getMessage() );
	 }
      }
   }

   private void setStatus( WizardInstance wi, String new_status )
   {
      synchronized ( status )
      {
	 status.put( wi.instance_id, new_status );
      }
   }
}
