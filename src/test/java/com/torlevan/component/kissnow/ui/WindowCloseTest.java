package com.torlevan.component.kissnow.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.torlevan.nap.App;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Closes the window in a child JVM, as closing it ends the process.
 */
public class WindowCloseTest {

	@TempDir
	Path dir;

	/**
	 * The child: starts the application from its working directory, turns merge folders on, then
	 * closes the window as its close box does.
	 */
	public static void main(String[] args) throws Exception {
		App.main(args);
		Shell shell;
		try {
			shell = WindowTest.shell();
		}
		catch( Throwable t ) {
			t.printStackTrace();
			System.exit(1);
			return;
		}
		// lets the window fill its lists first
		Thread.sleep(1000);
		shell.getDisplay().asyncExec(() -> {
			ToolItem merge = WindowTest.find(shell, ToolBar.class).getItem(3);
			merge.setSelection(true);
			merge.notifyListeners(SWT.Selection, new Event());
			shell.close();
		});
	}

	private String read(String name) {
		try {
			return Files.readString(dir.resolve(name));
		}
		catch( java.io.IOException e ) {
			return e.toString();
		}
	}

	@Test
	public void closingTheWindowStopsTheApplication() throws Exception {
		Files.copy(WindowTest.RUN.resolve("application.xml"), dir.resolve("application.xml"));
		WindowTest.prepare(dir, "<media-list type=\"VIDEO\"/><media-list type=\"AUDIO\"/><media-list type=\"PICTURE\"/>");
		Files.move(Path.of("graphics"), dir.resolve("graphics"));

		Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-exports", "java.base/sun.security.action=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
				WindowCloseTest.class.getName()).directory(dir.toFile()).redirectErrorStream(true)
				.redirectOutput(dir.resolve("out.txt").toFile()).start();
		try {
			assertTrue(child.waitFor(60, TimeUnit.SECONDS), () -> read("out.txt"));
			assertEquals(0, child.exitValue(), () -> read("out.txt"));
		}
		finally {
			child.destroyForcibly();
		}
		assertTrue(Files.readString(dir.resolve("kissnow.log")).contains("Starting gui"));
		assertTrue(Files.readString(dir.resolve("kissnow.properties")).contains("mergefolders=true"));
		assertTrue(Files.readString(dir.resolve("app.log")).contains("Component[kissnow] Stopped"));
	}
}
