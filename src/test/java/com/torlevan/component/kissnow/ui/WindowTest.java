package com.torlevan.component.kissnow.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.torlevan.component.kissnow.Component;
import com.torlevan.nap.App;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.jupiter.api.Test;

/**
 * Opens the window of the shipped application (gui true) in this JVM; needs a display, e.g. Xvfb.
 */
public class WindowTest {

	static final Path RUN = Path.of(System.getProperty("basedir", "../.."), "run");

	/**
	 * Writes the component's config with the window on and a media file with the given lists into
	 * dir, and the icons into the working directory, where MainPanel reads them.
	 */
	static Path prepare(Path dir, String lists) throws Exception {
		Path graphics = Files.createDirectories(Path.of("graphics"));
		for( File icon : RUN.resolve("graphics").toFile().listFiles() )
			Files.copy(icon.toPath(), graphics.resolve(icon.getName()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Files.writeString(dir.resolve("media.xml"), "<kiss-media>" + lists + "</kiss-media>");
		return Files.writeString(dir.resolve("kissnow.xml"), "<kissnow><name>window</name><media-file>"
				+ dir.resolve("media.xml") + "</media-file><gui>true</gui></kissnow>");
	}

	/**
	 * The shell of the window, once it is open.
	 */
	static Shell shell() throws Exception {
		for( int i = 0; i < 300; i++ ) {
			for( Thread thread : Thread.getAllStackTraces().keySet() ) {
				Display display = thread.getName().equals("AppThread[" + MainPanel.class.getName() + "]")
						? Display.findDisplay(thread) : null;
				try {
					Shell shell = display == null ? null : onDisplay(display, () -> {
						Shell[] shells = display.getShells();
						return shells.length > 0 && shells[0].isVisible() ? shells[0] : null;
					});
					if( shell != null )
						return shell;
				}
				catch( RuntimeException e ) {
					// the display is still being made
				}
			}
			Thread.sleep(100);
		}
		fail("the window did not open");
		return null;
	}

	static <T> T onDisplay(Display display, Callable<T> call) {
		AtomicReference<T> result = new AtomicReference<T>();
		display.syncExec(() -> {
			try {
				result.set(call.call());
			}
			catch( Exception e ) {
				throw new RuntimeException(e);
			}
		});
		return result.get();
	}

	static <T extends Control> T find(Composite parent, Class<T> type) {
		for( Control child : parent.getChildren() ) {
			if( type.isInstance(child) )
				return type.cast(child);
			if( child instanceof Composite ) {
				T found = find((Composite) child, type);
				if( found != null )
					return found;
			}
		}
		return null;
	}

	/**
	 * Waits for the window's queued updates, and those they queue in turn, then reads from it.
	 */
	<T> T settled(Shell shell, Callable<T> call) throws Exception {
		for( int i = 0; i < 3; i++ )
			shell.getDisplay().syncExec(() -> { });
		return onDisplay(shell.getDisplay(), call);
	}

	@Test
	public void windowListsRootsSwitchesTypeAndTogglesMerge() throws Throwable {
		Path dir = Files.createTempDirectory("window").toRealPath();
		Path video = Files.createDirectory(dir.resolve("video"));
		Path audio1 = Files.createDirectory(dir.resolve("audio1"));
		Path audio2 = Files.createDirectory(dir.resolve("audio2"));
		Path config = prepare(dir, "<media-list type=\"VIDEO\"><path>" + video + "</path></media-list><media-list type=\"AUDIO\"><path>"
				+ audio2 + "</path><path>" + audio1 + "</path></media-list><media-list type=\"PICTURE\"/>");
		Document application = new SAXReader().read(RUN.resolve("application.xml").toFile());
		application.getRootElement().element("components").element("component").addAttribute("file", config.toString());
		new App().start(application.getRootElement(), new String[0]);

		Shell shell = shell();
		org.eclipse.swt.widgets.List folders = onDisplay(shell.getDisplay(), () -> find(shell, org.eclipse.swt.widgets.List.class));
		Combo types = onDisplay(shell.getDisplay(), () -> find(shell, Combo.class));
		ToolBar tools = onDisplay(shell.getDisplay(), () -> find(shell, ToolBar.class));

		assertEquals("Kiss Now!", settled(shell, shell::getText));
		assertArrayEquals(new String[] { "Video", "Audio", "Picture" }, settled(shell, types::getItems));
		assertTrue(settled(shell, () -> types.getSize().x >= types.computeSize(SWT.DEFAULT, SWT.DEFAULT).x));
		assertArrayEquals(new String[] { video.toString() }, settled(shell, folders::getItems));
		assertFalse(settled(shell, () -> tools.getItem(1).isEnabled()));

		onDisplay(shell.getDisplay(), () -> {
			types.select(1);
			types.notifyListeners(SWT.Selection, new Event());
			return null;
		});
		assertArrayEquals(new String[] { audio1.toString(), audio2.toString() }, settled(shell, folders::getItems));

		onDisplay(shell.getDisplay(), () -> {
			folders.select(0);
			folders.notifyListeners(SWT.Selection, new Event());
			return null;
		});
		assertTrue(settled(shell, () -> tools.getItem(1).isEnabled()));

		assertFalse(Component.getInstance().getProperties().getBoolean("mergefolders"));
		onDisplay(shell.getDisplay(), () -> {
			tools.getItem(3).setSelection(true);
			tools.getItem(3).notifyListeners(SWT.Selection, new Event());
			return null;
		});
		assertTrue(Component.getInstance().getProperties().getBoolean("mergefolders"));
	}
}
