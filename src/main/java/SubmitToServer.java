/*
 * The wizard pages' applet, named SubmitToServer: SubmitSet calls Send to pass one field edit to
 * the server as an action=update request of the page's wizard instance, and reads its reply.
 */
import java.applet.Applet;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

public class SubmitToServer extends Applet
{
   // the one character on each side of the value, which the server strips
   private static final String VALUE_DELIMITER = "'";

   /* sends the update and returns the server's reply, or null if it could not be sent */
   public String Send( String url, String at, String path, String value, String data_type )
   {
      try
      {
	 String request = url.split( "\\?" )[0]
	    +"?action=update"
	    +"&instance_id="+encode( getParameter( "instance_id" ) )
	    +"&P="+encode( path )
	    +"&AT="+encode( at )
	    +"&DT="+encode( data_type )
	    +"&V="+encode( VALUE_DELIMITER+value+VALUE_DELIMITER );

	 try ( InputStream in = new URL( request ).openStream() )
	 {
	    ByteArrayOutputStream reply = new ByteArrayOutputStream();
	    in.transferTo( reply );
	    return reply.toString( "UTF-8" );
	 }
      }
      catch ( Exception e )
      {
	 return null;
      }
   }

   private static String encode( String text )
   throws Exception
   {
      return URLEncoder.encode( text, "UTF-8" );
   }
}
