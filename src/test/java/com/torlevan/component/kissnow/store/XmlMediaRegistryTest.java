package com.torlevan.component.kissnow.store;

import static org.junit.jupiter.api.Assertions.*;

import com.torlevan.component.kissnow.media.MediaItem;
import com.torlevan.component.kissnow.media.MediaRegistry;
import com.torlevan.logging.LogManager;
import com.torlevan.logging.Logger;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class XmlMediaRegistryTest {

	@TempDir
	Path dir;

	private static Logger logger = LogManager.getInstance().createDefaultLogger("test");

	@Test
	public void savedListsLoadBackAndMissingPathsAreDropped() throws Exception {
		Path file = dir.resolve("media.xml");
		String kept = Files.createDirectory(dir.resolve("music")).toString();
		Files.writeString(file, "<kiss-media><media-list type=\"AUDIO\"><path>" + kept
				+ "</path><path>/gone/away</path></media-list><media-list type=\"VIDEO\"/></kiss-media>");

		MediaRegistry registry = new MediaRegistry(new XmlMediaRegistry(logger, file.toString()));
		assertArrayEquals(new String[] { kept }, registry.getList("AUDIO").getPaths());
		assertEquals(0, registry.getList("VIDEO").getPaths().length);

		registry.addItem("VIDEO", new MediaItem(new File(kept)));
		registry.save();

		MediaRegistry reloaded = new MediaRegistry(new XmlMediaRegistry(logger, file.toString()));
		assertArrayEquals(new String[] { kept }, reloaded.getList("VIDEO").getPaths());
		assertArrayEquals(new String[] { kept }, reloaded.getList("AUDIO").getPaths());
		assertFalse(Files.readString(file).contains("/gone/away"));
	}

	@Test
	public void unreadableFileGivesNoLists() throws Exception {
		MediaRegistry registry = new MediaRegistry(new XmlMediaRegistry(logger, dir.resolve("none.xml").toString()));
		assertTrue(registry.getLists().isEmpty());
	}

	@Test
	public void itemKeepsPlatformPath() {
		assertEquals(new File("/srv/video").getAbsolutePath(), new MediaItem(new File("/srv/video")).getPath());
	}
}
