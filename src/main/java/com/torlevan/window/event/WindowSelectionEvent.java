/*
 * Event raised from a ToolBarPanel that pairs the affected window with the SWT SelectionEvent
 * behind it. The panel is the EventObject source, and the window is kept in its own field.
 */
package com.torlevan.window.event;

import com.torlevan.window.swt.AppWindow;
import com.torlevan.window.swt.ToolBarPanel;

import java.util.EventObject;

import org.eclipse.swt.events.SelectionEvent;

public class WindowSelectionEvent extends EventObject {
	
	protected AppWindow window;
	
	protected SelectionEvent selectionEvent;

	public WindowSelectionEvent(ToolBarPanel source, AppWindow window, SelectionEvent selectionEvent) {
		super(source);
		
		this.window = window;
		this.selectionEvent = selectionEvent;
	}
	
	public AppWindow getWindow() {
		return window;
	}
	
	public SelectionEvent getSelectionEvent() {
		return selectionEvent;
	}
	
}
