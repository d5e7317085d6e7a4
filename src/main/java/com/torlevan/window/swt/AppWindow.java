package com.torlevan.window.swt;

import java.util.HashMap;
import java.util.Map;

import com.torlevan.events.EventBroker;
import com.torlevan.runtime.Platform;
import com.torlevan.runtime.Task;
import com.torlevan.runtime.Worker;
import com.torlevan.window.event.WindowActionListener;
import com.torlevan.window.event.WindowEvent;
import com.torlevan.window.event.WindowLifecycleListener;
import com.torlevan.window.event.WindowTargetListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

/**
 * Application window running its SWT event loop as a task, with an optional tray item.
 */
public class AppWindow implements Task, SelectionListener, ShellListener {
	/**
	 * The fields are protected, and the panels in this package use names, eventBus and shell
	 * directly.
	 */
	protected Worker worker;
	protected Display display;
	protected Shell shell;
	protected EventBroker eventBus = new EventBroker();
	/**
	 * Maps each registered widget to the key used as its event name.
	 */
	protected Map names = new HashMap();
	protected TrayItem trayItem;

	/**
	 * Retrieves the display for the window.
	 *
	 * @return Current display instance.
	 */
	public Display getDisplay() {
		return this.display;
	}

	/**
	 * Retrieves the shell for the window.
	 *
	 * @return Current shell instance.
	 */
	public Shell getShell() {
		return this.shell;
	}

	/**
	 * Opens the application window.
	 *
	 */
	public void openWindow() {
		// A window can be opened only once; a second call throws.
		if(this.worker == null) {
			this.worker = Platform.getInstance().createWorker();
			// The worker runs run(), which creates the display and shell. Until then both are
			// null, so content is best built by windowCreated listeners.
			this.worker.start(this);
		}else {
			throw new IllegalStateException("Window has already been opened");
		}
	}

	/**
	 * Disposes the application window.
	 *
	 */
	public void disposeWindow() {
		// Disposing the shell ends the event loop in run(), which then disposes the display.
		this.shell.dispose();
	}

	public void setIconImage(String icon) {
		Image image = new Image(this.display, icon);
		this.shell.setImage(image);
		this.shell.addDisposeListener(event -> image.dispose());
	}

	public void setTitle(String title) {
		this.shell.setText(title);
	}

	public TrayItem addTrayItem(String icon, String tooltip) {
		Tray tray = display.getSystemTray();
		// The system tray is null on platforms without one; no item is made then.
		if(tray == null) {
			return null;
		}

		this.trayItem = new TrayItem(tray, SWT.NONE);
		this.trayItem.setToolTipText(tooltip);
		if(icon != null) {
			this.trayItem.setImage(new Image(this.display, icon));
		}
		this.trayItem.addSelectionListener(this);
		this.trayItem.setVisible(true);

		return this.trayItem;
	}

	public int showMessage(String message) {
		MessageBox messageBox = new MessageBox(shell, SWT.ICON_INFORMATION);
		messageBox.setMessage(message);
		return messageBox.open();
	}

	public int showNotice(String message) {
		MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR);
		messageBox.setMessage(message);
		return messageBox.open();
	}

	public int showQuestion(String message) {
		// Returns SWT.OK or SWT.CANCEL.
		MessageBox messageBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
		messageBox.setMessage(message);
		return messageBox.open();
	}

	public String chooseDirectory(String message) {
		DirectoryDialog dialog = new DirectoryDialog(shell);
		dialog.setMessage(message);
		// Returns null if the dialog is cancelled.
		return dialog.open();
	}

	/**
	 * Registers an application window listener.
	 * 
	 * @param listener Window listener to register.
	 */
	public void addWindowListener(WindowLifecycleListener listener) {
		eventBus.addListener(WindowLifecycleListener.class, listener);
	}

	/**
	 * Deregisters an application window listener.
	 * 
	 * @param listener Window listener to deregister.
	 */
	public void removeWindowListener(WindowLifecycleListener listener) {
		eventBus.removeListener(WindowLifecycleListener.class, listener);
	}

	/**
	 * Registers an application tool bar item listener.
	 * 
	 * @param listener Tool item listener to register.
	 */
	public void addToolItemListener(WindowActionListener listener) {
		eventBus.addListener(WindowActionListener.class, listener);
	}

	/**
	 * Deregisters an application tool bar item listener.
	 * 
	 * @param listener Tool item listener to deregister.
	 */
	public void removeToolItemListener(WindowActionListener listener) {
		eventBus.removeListener(WindowActionListener.class, listener);
	}

	/**
	 * Registers an application panel item listener.
	 * 
	 * @param listener Panel item listener to register.
	 */
	public void addSelectionListener(WindowTargetListener listener) {
		eventBus.addListener(WindowTargetListener.class, listener);
	}

	/**
	 * Deregisters an application panel button listener.
	 * 
	 * @param listener Panel item listener to deregister.
	 */
	public void removeSelectionListener(WindowTargetListener listener) {
		eventBus.removeListener(WindowTargetListener.class, listener);
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// Tray clicks toggle the window. Showing it also un-minimizes it, because minimizing hides
		// the shell.
		boolean visible = !shell.isVisible();
		shell.setVisible(visible);
		if(visible && shell.getMinimized()) {
			shell.setMinimized(false);
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {

	}

	@Override
	public void shellActivated(ShellEvent event) {

	}

	@Override
	public void shellClosed(ShellEvent event) {

	}

	@Override
	public void shellDeactivated(ShellEvent event) {

	}

	@Override
	public void shellDeiconified(ShellEvent event) {

	}

	@Override
	public void shellIconified(ShellEvent event) {
		// Hides the window when minimized only if a tray item was added, as that brings it back.
		if(trayItem != null) {
			shell.setVisible(false);
		}
	}

	@Override
	public void run() {
		this.display = new Display();
		this.shell = new Shell(display, SWT.TITLE | SWT.MIN | SWT.MAX | SWT.CLOSE | SWT.RESIZE);
		this.shell.addShellListener(this);

		// Notify lifecycle listeners before packing.
		this.eventBus.dispatch(WindowLifecycleListener.class, "windowCreated", new WindowEvent(this));

		this.shell.pack();
		// Center the window within the primary monitor.
		int w = this.shell.getSize().x;
		int h = this.shell.getSize().y;
		int dw = this.display.getPrimaryMonitor().getClientArea().width;
		int dh = this.display.getPrimaryMonitor().getClientArea().height;

		// For a 1920 wide client area and an 800 wide window, x is (1920 - 800) / 2 = 560. A
		// window larger than the area is placed at 0 on that axis.
		this.shell.setLocation(((dw > w) ? (dw - w) / 2 : 0), ((dh > h) ? (dh - h) / 2 : 0));
		this.shell.open();

		// Notify lifecycle listeners once the window is open.
		this.eventBus.dispatch(WindowLifecycleListener.class, "windowOpened", new WindowEvent(this));

		// Runs until the shell is disposed, sleeping whenever there are no events to dispatch.
		while(!this.shell.isDisposed()) {
			if(!this.display.readAndDispatch()) {
				this.display.sleep();
			}
		}

		// Listeners for windowDisposed run after this, so they must not touch the display or its
		// widgets.
		this.display.dispose();

		// Notify lifecycle listeners after the display is disposed.
		this.eventBus.dispatch(WindowLifecycleListener.class, "windowDisposed", new WindowEvent(this));
	}

	@Override
	public void destruct() {

	}
}
