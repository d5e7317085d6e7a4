package com.torlevan.component.kissnow.cli;

import static org.junit.jupiter.api.Assertions.*;

import com.torlevan.component.kissnow.media.MediaRegistry;
import com.torlevan.component.kissnow.store.XmlMediaRegistry;
import com.torlevan.logging.LogManager;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Options;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MediaCommandTest
{
	@TempDir
	Path dir;

	private String run(MediaCommand command, String name, String... args) throws Exception {
		Options options = new Options();
		options.addOption("p", "path", true, "");
		options.addOption("t", "type", true, "");
		StringBuilder out = new StringBuilder();
		command.onCommand(out::append, name, new DefaultParser().parse(options, args));
		return out.toString();
	}

	@Test
	public void addAndRemoveAnswerEachCase() throws Exception {
		Path file = dir.resolve("media.xml");
		Files.writeString(file, "<kiss-media><media-list type=\"VIDEO\"/></kiss-media>");
		MediaRegistry registry = new MediaRegistry(new XmlMediaRegistry(
				LogManager.getInstance().createDefaultLogger("test"), file.toString()));
		MediaCommand command = new MediaCommand(registry);
		String folder = Files.createDirectory(dir.resolve("films")).toString();

		assertEquals("Please supply the type of the path to add.", run(command, "add", "-p", folder));
		assertEquals("Please supply a path to add.", run(command, "add", "-t", "video"));
		assertEquals("Invalid type: AUDIO", run(command, "add", "-t", "audio", "-p", folder));
		assertEquals("Path /no/such/dir does not exist and was not added.",
				run(command, "add", "-t", "video", "-p", "/no/such/dir"));
		assertEquals("Path " + folder + " of type VIDEO was added.", run(command, "add", "-t", "video", "-p", folder));
		assertEquals("Path " + folder + " of type VIDEO already added.", run(command, "add", "-t", "video", "-p", folder));
		assertTrue(Files.readString(file).contains(folder));
		assertEquals("VIDEO\n  " + folder + "\n", run(command, "media"));

		assertEquals("Path /elsewhere of type VIDEO not found in registry.",
				run(command, "remove", "-t", "video", "-p", "/elsewhere"));
		assertEquals("Invalid type: PICTURE", run(command, "remove", "-t", "picture", "-p", folder));
		assertEquals("Path " + folder + " of type VIDEO was removed.", run(command, "remove", "-t", "VIDEO", "-p", folder));
		assertFalse(Files.readString(file).contains(folder));
	}
}
