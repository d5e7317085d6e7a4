package com.torlevan.component.kissnow;

import static org.junit.jupiter.api.Assertions.*;

import com.torlevan.nap.App;

import java.io.File;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the shipped application in this JVM, with media roots in a temporary folder, and talks
 * to the component as a player on 127.0.0.1.
 */
public class DeviceRequestTest {

	static Path dir;
	static Path video1;
	static Path video2;
	static Path outside;

	private Socket socket;

	@BeforeAll
	static void startApplication() throws Throwable {
		dir = Files.createTempDirectory("media").toRealPath();
		video1 = Files.createDirectories(dir.resolve("v1/shows"));
		video2 = Files.createDirectories(dir.resolve("v2/shows"));
		Files.createDirectory(video2.resolve("old"));
		Files.writeString(video1.resolve("a.avi"), "0123456789");
		Files.writeString(video2.resolve("b.avi"), "bb");
		Files.writeString(video2.resolve("old/caf\u00e9.avi"), "caf\u00e9s!", StandardCharsets.ISO_8859_1);
		outside = Files.writeString(dir.resolve("secret.txt"), "secret");
		Files.writeString(dir.resolve("media.xml"), "<kiss-media><media-list type=\"VIDEO\"><path>" + dir.resolve("v1")
				+ "</path><path>" + dir.resolve("v2") + "</path></media-list><media-list type=\"AUDIO\"/></kiss-media>");
		Files.writeString(dir.resolve("kissnow.xml"), "<kissnow><name>test server</name><media-file>"
				+ dir.resolve("media.xml") + "</media-file><gui>false</gui></kissnow>");

		Document config = new SAXReader().read(new File(System.getProperty("basedir", "../.."), "run/application.xml"));
		config.getRootElement().element("components").element("component").addAttribute("file", dir.resolve("kissnow.xml").toString());
		new App().start(config.getRootElement(), new String[0]);
	}

	@AfterEach
	void close() throws Exception {
		Component.getInstance().getProperties().setProperty(PropertyKeys.MERGE_FOLDERS, "false");
		if( socket != null )
			socket.close();
	}

	private String ask(String request) throws Exception {
		if( socket == null ) {
			socket = new Socket("127.0.0.1", 8000);
		}
		socket.getOutputStream().write(request.getBytes(StandardCharsets.ISO_8859_1));
		return read(socket);
	}

	static String read(Socket socket) throws Exception {
		InputStream in = socket.getInputStream();
		StringBuilder answer = new StringBuilder();
		byte[] buffer = new byte[4096];
		socket.setSoTimeout(1000);
		try {
			int n;
			while( (n = in.read(buffer)) > 0 ) {
				answer.append(new String(buffer, 0, n, StandardCharsets.ISO_8859_1));
				socket.setSoTimeout(200);
			}
		}
		catch( SocketTimeoutException e ) {
			// quiet: the answer is complete
		}
		return answer.toString();
	}

	@Test
	public void listShowsRootsAndFoldersInsideThem() throws Exception {
		assertEquals(dir.resolve("v1") + "|" + dir.resolve("v1") + "|1|\n" + dir.resolve("v2") + "|" + dir.resolve("v2")
				+ "|1|\nEOL\n", ask("LIST VIDEO||\r\n\r\n"));
		assertEquals("a.avi|" + video1.resolve("a.avi") + "|0|\nEOL\n", ask("LIST VIDEO|" + video1 + "|\r\n\r\n"));
		assertEquals("EOL\n", ask("LIST VIDEO|" + dir + "|\r\n\r\n"));
		assertEquals("EOL\n", ask("LIST AUDIO|" + video1 + "|\r\n\r\n"));
	}

	@Test
	public void mergedListJoinsTheFolderBelowEveryRoot() throws Exception {
		Component.getInstance().getProperties().setProperty(PropertyKeys.MERGE_FOLDERS, "true");
		assertEquals("old|old|1|\na.avi|" + video1.resolve("a.avi") + "|0|\nb.avi|" + video2.resolve("b.avi") + "|0|\nEOL\n",
				ask("LIST VIDEO|shows|\r\n\r\n"));
		assertEquals("EOL\n", ask("LIST VIDEO|../..|\r\n\r\n"));
	}

	@Test
	public void actionAnswersWhetherAFileLiesInARoot() throws Exception {
		assertEquals("200", ask("ACTION 2 " + video1.resolve("a.avi") + "|"));
		assertEquals("404", ask("ACTION 2 " + outside + "|"));
		assertEquals("200", ask("ACTION 1 X| " + video2.resolve("b.avi") + "|"));
		assertEquals("404", ask("ACTION 1 X| " + video1 + "|"));
	}

	@Test
	public void sizeGivesFifteenDigitsAndZerosOutsideTheRoots() throws Exception {
		assertEquals("000000000000010", ask("SIZE " + video1.resolve("a.avi") + "|\r\n\r\n"));
		assertEquals("000000000000000", ask("SIZE " + outside + "|\r\n\r\n"));
	}

	@Test
	public void getSendsTheRangeAndNothingOutsideTheRoots() throws Exception {
		assertEquals("", ask("GET " + outside + "| 0 6\r\n\r\n"));
		socket.close();
		socket = null;
		assertEquals("2345", ask("GET " + video1.resolve("a.avi") + "| 2 4\r\n\r\n"));
		assertEquals("89", ask("GET " + video1.resolve("a.avi") + "| 8 100\r\n\r\n"));
	}

	@Test
	public void fileWithANonAsciiNameIsServedUnderTheListedPath() throws Exception {
		String path = ask("LIST VIDEO|" + video2.resolve("old") + "|\r\n\r\n").split("\\|")[1];
		assertEquals("000000000000006", ask("SIZE " + path + "|\r\n\r\n"));
		assertEquals("200", ask("ACTION 2 " + path + "|"));
		assertEquals("caf\u00e9s!", ask("GET " + path + "| 0 6\r\n\r\n"));
	}

	@Test
	public void unknownRequestGetsNoAnswerAndTheConnectionStays() throws Exception {
		assertEquals("", ask("PLAY " + video1 + "|\r\n\r\n"));
		assertEquals("", ask("PLAY\r\n\r\n"));
		assertEquals("000000000000010", ask("SIZE " + video1.resolve("a.avi") + "|\r\n\r\n"));
	}

	@Test
	public void frameSplitAcrossWritesIsJoined() throws Exception {
		assertEquals("000000000000010", ask("SIZE " + video1.resolve("a.avi") + "|\r\n\r\nSIZE " + video2.resolve("b")));
		assertEquals("000000000000002", ask(".avi|\r\n\r\n"));
	}

	@Test
	public void newConnectionFromTheSameAddressDropsTheOlder() throws Exception {
		assertEquals("000000000000010", ask("SIZE " + video1.resolve("a.avi") + "|\r\n\r\n"));
		try( Socket second = new Socket("127.0.0.1", 8000) ) {
			second.getOutputStream().write(("SIZE " + video2.resolve("b.avi") + "|\r\n\r\n").getBytes());
			assertEquals("000000000000002", read(second));
			socket.setSoTimeout(2000);
			assertEquals(-1, socket.getInputStream().read());
		}
	}

	@Test
	public void discoveryAnswersWithTheConfiguredName() throws Exception {
		try( DatagramSocket udp = new DatagramSocket() ) {
			udp.setSoTimeout(3000);
			byte[] request = "ARE_YOU_KISS_PCLINK_SERVER?".getBytes();
			udp.send(new DatagramPacket(request, request.length, InetAddress.getByName("127.0.0.1"), 8000));
			DatagramPacket answer = new DatagramPacket(new byte[128], 128);
			udp.receive(answer);
			assertEquals("test server", new String(answer.getData(), 0, answer.getLength()));
		}
	}
}
