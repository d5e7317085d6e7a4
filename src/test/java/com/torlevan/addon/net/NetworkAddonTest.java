package com.torlevan.addon.net;

import static org.junit.jupiter.api.Assertions.*;

import com.torlevan.addon.console.LineCodec;
import com.torlevan.nap.App;
import com.torlevan.nap.net.Client;
import com.torlevan.nap.net.CodecFactory;
import com.torlevan.nap.net.EndpointConfig;
import com.torlevan.nap.net.EndpointListener;
import com.torlevan.nap.net.Server;
import com.torlevan.nap.net.ServerConfig;
import com.torlevan.nap.net.ServerListener;
import com.torlevan.nap.net.ServerRegistry;
import com.torlevan.nap.net.Session;
import com.torlevan.nap.net.SessionListener;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class NetworkAddonTest {

	static App app;
	static CodecFactory lines = config -> new LineCodec();

	static Element config(String body) throws Exception {
		return DocumentHelper.parseText("<network>" + body + "</network>").getRootElement();
	}

	static String endpoint(String kind, String name, int port) {
		return "<" + kind + " name=\"" + name + "\"><address>127.0.0.1</address><port>" + port + "</port></" + kind + ">";
	}

	@BeforeAll
	static void startApplication() throws Throwable {
		app = new App();
		app.start(DocumentHelper.parseText("<application><logmanager level=\"4\"><log name=\"Net\"><level>4</level></log>"
				+ "</logmanager><network class=\"" + NetworkAddonImpl.class.getName() + "\"><selectorlimit>30</selectorlimit>"
				+ endpoint("bindconfig", "echo", 18101) + endpoint("remoteconfig", "echo", 18101)
				+ endpoint("remoteconfig", "nobody", 18102) + endpoint("bindconfig", "taken", 18103)
				+ "</network><components/></application>").getRootElement(), new String[0]);
	}

	/**
	 * Records every event as text.
	 */
	static class Recorder implements SessionListener, ServerListener, EndpointListener {
		BlockingQueue events = new LinkedBlockingQueue();
		String reply;

		public void onSessionOpened(Session session) {
			events.add("opened");
			if( reply != null )
				session.send(reply);
		}
		public void onSessionClosed(Session session) { events.add("closed"); }
		public void onMessageReceived(Session session, Object message) {
			events.add("message " + message);
			if( reply == null )
				session.send("echo " + message + "\n");
			else
				session.close();
		}
		public void onServerStarted(ServerConfig config) { events.add("started " + config.getName()); }
		public void onServerStopped(ServerConfig config) { events.add("stopped " + config.getName()); }
		public void onServerError(ServerConfig config, Throwable error) { events.add("error " + config.getName()); }
		public void onEndpointChanged(EndpointConfig config) { events.add("refused " + config.getName()); }

		String next() throws InterruptedException {
			return (String) events.poll(5, TimeUnit.SECONDS);
		}
	}

	static Server startServer(ServerRegistry addon, String name, Recorder events) {
		Server server = addon.createServer(addon.getServerConfig(name), lines);
		server.addServerListener(events);
		server.addSessionListener(events);
		server.start();
		return server;
	}

	@Test
	public void serverAndClientExchangeMessages() throws Exception {
		ServerRegistry addon = app.getNetworkAddon();
		Recorder server = new Recorder();
		Server echo = startServer(addon, "echo", server);
		assertEquals("started echo", server.next());

		Recorder client = new Recorder();
		client.reply = "hello\n";
		Client connection = addon.createClient(addon.getEndpointConfig("echo"), lines);
		connection.addSessionListener(client);
		connection.connect();

		assertEquals("opened", client.next());
		assertEquals("opened", server.next());
		assertEquals("message hello", server.next());
		assertEquals("message echo hello", client.next());
		assertEquals("closed", client.next());
		assertEquals("closed", server.next());

		echo.close();
		assertEquals("stopped echo", server.next());
	}

	@Test
	public void refusedConnectAndTakenPortAreReported() throws Exception {
		ServerRegistry addon = app.getNetworkAddon();
		Recorder events = new Recorder();
		Client client = addon.createClient(addon.getEndpointConfig("nobody"), lines);
		client.addClientListener(events);
		client.connect();
		assertEquals("refused nobody", events.next());

		try( ServerSocket occupier = new ServerSocket(18103, 1, java.net.InetAddress.getByName("127.0.0.1")) ) {
			startServer(addon, "taken", events);
			assertEquals("error taken", events.next());
		}
	}

	@Test
	public void duplicateBindconfigNamesFailStart() throws Exception {
		Element twice = config("<selectorlimit>3</selectorlimit>" + endpoint("bindconfig", "a", 1) + endpoint("bindconfig", "a", 2));
		assertThrows(IllegalArgumentException.class, () -> new NetworkAddonImpl().start(app, twice));
	}

	private static Set<Thread> addonThreads() {
		Set<Thread> threads = new HashSet<Thread>();
		for( Thread thread : Thread.getAllStackTraces().keySet() )
			if( thread.getName().startsWith("AppThread[com.torlevan.addon.net.") )
				threads.add(thread);
		return threads;
	}

	@Test
	public void closedServersLeaveTheAddonAndTheLastOneEndsItsGroupsThread() throws Exception {
		NetworkAddonImpl addon = new NetworkAddonImpl();
		addon.start(app, config("<selectorlimit>30</selectorlimit>" + endpoint("bindconfig", "idle", 18105)
				+ endpoint("bindconfig", "solo", 18106)));
		addon.createServer(addon.getServerConfig("idle"), lines).close();
		assertNull(addon.getServer("idle"));

		Set<Thread> before = addonThreads();
		Recorder events = new Recorder();
		Server solo = startServer(addon, "solo", events);
		assertEquals("started solo", events.next());
		Set<Thread> started = addonThreads();
		started.removeAll(before);
		solo.close();
		assertEquals("stopped solo", events.next());
		assertNull(addon.getServer("solo"));
		for( Thread thread : started ) {
			if( thread.getName().contains("SelectorThread") ) {
				thread.join(5000);
				assertFalse(thread.isAlive(), thread.getName());
			}
		}
		addon.stop();
	}

	@Test
	public void connectionsPastTheLimitOpenAnotherLoopAndStopEndsThreads() throws Exception {
		Set<Thread> before = addonThreads();
		NetworkAddonImpl addon = new NetworkAddonImpl();
		addon.start(app, config("<selectorlimit>3</selectorlimit>" + endpoint("bindconfig", "small", 18104)));
		Recorder events = new Recorder();
		startServer(addon, "small", events);
		assertEquals("started small", events.next());

		Socket[] sockets = new Socket[4];
		for( int i = 0; i < sockets.length; i++ ) {
			sockets[i] = new Socket("127.0.0.1", 18104);
			assertEquals("opened", events.next());
		}

		Set<Thread> started = addonThreads();
		started.removeAll(before);
		int loops = 0;
		for( Thread thread : started )
			if( thread.getName().contains("SelectorLoop") )
				loops++;
		assertEquals(2, loops);

		addon.stop();
		for( Thread thread : started ) {
			thread.join(5000);
			assertFalse(thread.isAlive(), thread.getName());
		}
		for( Socket socket : sockets )
			socket.close();
	}
}
