/*
 * Runs WizardsServlet in an embedded Jetty server and talks to it over HTTP as a browser would,
 * with a fresh copy of stubs/bcm for each test. The tests cover the login page's rounds of script
 * checks, the Quick Start and DECT switches, launches by form field, field updates through
 * action=update, page navigation, apply with status polling, concurrent page requests on one
 * instance, refused launches, and edits sent by the SubmitToServer applet.
 */
package melnedex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.applet.Applet;
import java.applet.AppletStub;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WizardsServletTest
{
   private static final String NEW_USERS = "NMIS1|DNdata|Selection|To|S|NewUsers";
   private static final String TEMPLATE_OR_DNDATA = "NMIS1|DNdata|Selection|From|S|TemplateOrDNdata";

   private Path bcm;
   private Server server;
   private String url;

   @BeforeEach
   void start()
   throws Exception
   {
      bcm = Bcm.copy();
      // Port 0 lets the system choose a free port, which is read back from the connector after
      // start.
      server = new Server( 0 );
      ServletContextHandler context = new ServletContextHandler();
      context.addServlet( WizardsServlet.class, "/Programming/Wizards" );
      server.setHandler( context );
      server.start();
      url = "http://localhost:"+( (ServerConnector)server.getConnectors()[0] ).getLocalPort()+"/Programming/Wizards";
   }

   @AfterEach
   void stop()
   throws Exception
   {
      server.stop();
   }

   @Test
   void loginPageRoundsAndQuickStartSwitch()
   throws Exception
   {
      // A bare request tests navigator.javaEnabled. Then javatest=1 shows the message to enable
      // Java, and javatest=2 shows the login with the wizard buttons.
      assertTrue( get( "" ).contains( "navigator.javaEnabled()" ) );
      assertTrue( get( "?javatest=1" ).contains( "Java and JavaScript must both be enabled" ) );
      String login = get( "?javatest=2" );
      assertTrue( login.contains( "wiz_QStart" ) && login.contains( "wiz_DectMR" ) && login.contains( "Please login..." ) );

      get( "?adm=3" );
      // After adm=3 there is no qs.run file and Quick Start is hidden; adm=2 brings it back.
      assertFalse( Files.exists( bcm.resolve( "qs.run" ) ) );
      assertFalse( get( "?javatest=2" ).contains( "wiz_QStart" ) );
      get( "?adm=2" );
      assertTrue( get( "?javatest=2" ).contains( "wiz_QStart" ) );

      Files.delete( bcm.resolve( "dect.configured" ) );
      // Without dect.configured the DECT button is gone, and a launch by name gets a refusal
      // message.
      assertFalse( get( "?javatest=2" ).contains( "wiz_DectMR" ) );
      assertTrue( post( "username=admin&password=setup&launch=DectMR" ).contains( "DECT cannot be used on this system." ) );
   }

   @Test
   void walkAddUsersToApply()
   throws Exception
   {
      // An image button submits name.x and name.y, and the wiz_Users pair launches Users.
      String id = launch( "wiz_Users.x=5&wiz_Users.y=5" );
      assertTrue( get( "?instance_id="+id+"&page=1&action=reload" ).contains( "NAME=I0 ID=I0" ) );

      // The first character of the reply differs by case: 1 for the NewUsers set, 3 for a value
      // not among the options, 2 for the Template choice, and E for an unknown node.
      assertEquals( "1", update( id, NEW_USERS, "S", "221,222" ) );
      assertEquals( "3", update( id, TEMPLATE_OR_DNDATA, "S", "Bogus" ).substring( 0, 1 ) );
      assertEquals( "2", update( id, TEMPLATE_OR_DNDATA, "S", "Template" ) );
      assertTrue( update( id, "NMIS1|NoSuchNode", "S", "x" ).startsWith( "E" ) );

      // With Template chosen, Next from page 2 reaches the summary, which lists the users and the
      // apply confirmation.
      assertTrue( get( "?instance_id="+id+"&page=1&action="+encode( "Next >>" ) ).contains( "NAME=page VALUE=2" ) );
      String summary = get( "?instance_id="+id+"&page=2&action="+encode( "Next >>" ) );
      assertTrue( summary.contains( "221,222" ) && summary.contains( "ApplyConfirm()" ) );

      String status = get( "?instance_id="+id+"&page=8&action=Apply" );
      Matcher status_url = Pattern.compile( "\\?apply_status=\\d+" ).matcher( status );
      assertTrue( status_url.find() );
      // Polls the status link up to 50 times, 100 ms apart, about five seconds in all, until it
      // shows applied.
      for ( int i = 0; ( i < 50 ) && false == get( status_url.group() ).contains( "<B>applied</B>" ); i++ )
	 Thread.sleep( 100 );
      assertTrue( get( status_url.group() ).contains( "<B>applied</B>" ) );
      assertEquals( "221,222", Bcm.committed( bcm, NEW_USERS ) );
      // The Add Users apply runs the DataApply action once.
      assertTrue( Files.readString( bcm.resolve( "invocations.log" ) ).contains( "NMIS1|DNdata|DataApply|Invoke\t1" ) );

      // After apply, the instance id is no longer found.
      assertTrue( get( "?instance_id="+id+"&page=1&action=reload" ).contains( "could not be found" ) );
   }

   @Test
   void overlappingPageRequestsKeepTheirOwnPages()
   throws Exception
   {
      String id = launch( "launch=Temp" );
      ExecutorService pool = Executors.newFixedThreadPool( 8 );
      List<Future<Boolean>> pages = new ArrayList<>();
      for ( int i = 0; i < 40; i++ )
      {
	 // Twenty reloads each of pages 1 and 4 on eight threads. Every reply must hold its own page's
	 // marker, not one from a request that overlaps it.
	 int page = ( 0 == i % 2 ) ? 1 : 4;
	 pages.add( pool.submit( () -> get( "?instance_id="+id+"&page="+page+"&action=reload" ).contains( "<P>Page "+page+"<P>" ) ) );
      }
      for ( Future<Boolean> page : pages )
	 assertTrue( page.get() );
      pool.shutdown();
   }

   @Test
   void refusedLaunches()
   throws Exception
   {
      assertTrue( post( "username=admin&password=wrong&launch=Users" ).contains( "Login refused" ) );
      // DectCfg is refused at launch even with a good login.
      assertTrue( post( "username=admin&password=setup&launch=DectCfg" ).contains( "Could not launch the wizard." ) );
      assertTrue( get( "?instance_id=999999&page=1&action=reload" ).contains( "could not be found" ) );
   }

   @Test
   void appletSendsFieldEdits()
   throws Exception
   {
      String id = launch( "launch=Users" );
      // the applet is in the default package, so it is reached by name
      Applet applet = (Applet)Class.forName( "SubmitToServer" ).getConstructor().newInstance();
      Method send = applet.getClass().getMethod( "Send", String.class, String.class, String.class, String.class, String.class );
      // The stub answers only getParameter("instance_id"), with the launched id; every other call
      // gets null.
      applet.setStub( (AppletStub)Proxy.newProxyInstance( getClass().getClassLoader(), new Class<?>[] { AppletStub.class },
	 ( proxy, method, args ) -> "getParameter".equals( method.getName() ) && "instance_id".equals( args[0] ) ? id : null ) );
      String page = url+"?instance_id="+id+"&page=1&action=reload";

      // Send returns the servlet's reply to this set, the same 1 that update gets for it.
      assertEquals( "1", ( (String)send.invoke( applet, page, "S", NEW_USERS, "230", "GenDataNode" ) ).trim() );
      assertTrue( get( "?instance_id="+id+"&page=1&action=reload" ).contains( "VALUE=\"230\"" ) );
      assertTrue( ( (String)send.invoke( applet, page, "S", "NMIS1|NoSuchNode", "230", "GenDataNode" ) ).startsWith( "E" ) );
   }

   private String launch( String wizard )
   throws Exception
   {
      // The login post also asks for page 1 by reload, and the id is taken from the first
      // instance_id=n in the reply.
      Matcher id = Pattern.compile( "instance_id=(\\d+)" ).matcher( post( "username=admin&password=setup&action=reload&page=1&"+wizard ) );
      assertTrue( id.find() );
      return id.group( 1 );
   }

   private String update( String id, String path, String action_type, String value )
   throws Exception
   {
      // The value is sent wrapped in single quotes, and both it and the path are URL-encoded.
      return get( "?action=update&instance_id="+id+"&P="+encode( path )+"&AT="+action_type+"&DT=GenDataNode&V="+encode( "'"+value+"'" ) ).trim();
   }

   private static String encode( String text )
   throws Exception
   {
      return URLEncoder.encode( text, "UTF-8" );
   }

   private String get( String query )
   throws Exception
   {
      return read( (HttpURLConnection)new URL( url+query ).openConnection() );
   }

   private String post( String body )
   throws Exception
   {
      HttpURLConnection connection = (HttpURLConnection)new URL( url ).openConnection();
      connection.setDoOutput( true );
      try ( OutputStream out = connection.getOutputStream() )
      {
	 out.write( body.getBytes( StandardCharsets.UTF_8 ) );
      }
      return read( connection );
   }

   private static String read( HttpURLConnection connection )
   throws Exception
   {
      // getInputStream throws for an HTTP error status, so any reply that is not a success fails
      // the test.
      try ( InputStream in = connection.getInputStream() )
      {
	 ByteArrayOutputStream body = new ByteArrayOutputStream();
	 in.transferTo( body );
	 // Decoded as UTF-8 whatever charset the reply declares.
	 return body.toString( "UTF-8" );
      }
   }
}
