/*
 * Listener for a window's creation, opening and disposal, each reported with a WindowEvent.
 */
package com.torlevan.window.event;

public interface WindowLifecycleListener extends WindowEventListener {
	
	void windowCreated(WindowEvent windowEvent);
	
	void windowOpened(WindowEvent windowEvent);
	
	void windowDisposed(WindowEvent windowEvent);

}
