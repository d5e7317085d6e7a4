package com.torlevan.nap;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the shipped configuration in a child JVM, as App.shutdown ends the process, and talks to
 * its console.
 */
public class AppConsoleTest {

	@TempDir
	Path dir;

	private Process start() throws Exception {
		ProcessBuilder builder = new ProcessBuilder(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-exports", "java.base/sun.security.action=ALL-UNNAMED",
				"-cp", System.getProperty("java.class.path"), App.class.getName());
		builder.directory(dir.toFile());
		builder.redirectErrorStream(true);
		builder.redirectOutput(dir.resolve("out.txt").toFile());
		return builder.start();
	}

	/**
	 * Connects once the application has started, as the console opens before the components.
	 */
	private Socket connect() throws Exception {
		for( int i = 0; i < 100; i++ ) {
			try {
				if( !Files.exists(dir.resolve("app.log")) || !Files.readString(dir.resolve("app.log")).contains("INFO   Started") )
					throw new java.net.ConnectException();
				Socket socket = new Socket("127.0.0.1", 8001);
				socket.setSoTimeout(500);
				return socket;
			}
			catch( java.net.ConnectException e ) {
				Thread.sleep(200);
			}
		}
		fail("console did not open: " + Files.readString(dir.resolve("out.txt")));
		return null;
	}

	static String ask(Socket socket, String line) throws Exception {
		OutputStream out = socket.getOutputStream();
		out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
		InputStream in = socket.getInputStream();
		StringBuilder answer = new StringBuilder();
		byte[] buffer = new byte[4096];
		long deadline = System.currentTimeMillis() + 5000;
		while( System.currentTimeMillis() < deadline ) {
			try {
				int n = in.read(buffer);
				if( n < 0 )
					break;
				answer.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
				socket.setSoTimeout(200);
			}
			catch( SocketTimeoutException e ) {
				if( answer.length() > 0 )
					break;
			}
		}
		socket.setSoTimeout(500);
		return answer.toString();
	}

	@Test
	public void startsAndServesMediaCommandsAcrossRestart() throws Exception {
		for( String name : new String[] { "application.xml", "kissnow.xml", "media.xml" } )
			Files.copy(Path.of(System.getProperty("basedir", "../.."), "run", name), dir.resolve(name),
					StandardCopyOption.REPLACE_EXISTING);
		Path folder = Files.createDirectory(dir.resolve("videos"));

		Process app = start();
		try( Socket console = connect() ) {
			String media = ask(console, "media");
			assertTrue(media.contains("VIDEO") && media.contains("AUDIO") && media.contains("PICTURE"), media);
			assertEquals("Path " + folder + " of type VIDEO was added.\n",
					ask(console, "add -t video -p \"" + folder + "\""));
			assertTrue(Files.readString(dir.resolve("media.xml")).contains("<path>" + folder + "</path>"));
			assertTrue(ask(console, "nothing").contains("add - Adds a path to the media-registry."));
			assertTrue(ask(console, "add -q").startsWith("add: Unrecognized option: -q"));
			assertTrue(Files.readString(dir.resolve("app.log")).contains("Started"));
		}
		finally {
			app.destroy();
			app.waitFor();
		}

		Files.delete(dir.resolve("app.log"));
		app = start();
		try( Socket console = connect() ) {
			assertTrue(ask(console, "media").contains("  " + folder + "\n"));
		}
		finally {
			app.destroy();
			app.waitFor();
		}
	}
}
