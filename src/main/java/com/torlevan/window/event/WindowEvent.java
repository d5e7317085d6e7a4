/*
 * Event whose source is the AppWindow it concerns; getWindow casts the inherited source field back
 * to that type.
 */
package com.torlevan.window.event;

import com.torlevan.window.swt.AppWindow;

import java.util.EventObject;

public class WindowEvent extends EventObject {

	public WindowEvent(AppWindow window) {
		super(window);
	}
	
	public AppWindow getWindow() {
		return (AppWindow) source;
	}
	
}
