/*
 * Event raised from an ItemSelectionModel that also carries the window and the SWT SelectionEvent
 * behind it. The model is the EventObject source while the window is a separate field, so
 * getSource and getWindow return different objects.
 */
package com.torlevan.window.event;

import com.torlevan.window.swt.AppWindow;
import com.torlevan.window.swt.ItemSelectionModel;

import java.util.EventObject;

import org.eclipse.swt.events.SelectionEvent;

/**
 * A selection event that carries an additional data object.
 */
public class WindowSelectionDataEvent extends EventObject {
	
	protected AppWindow window;
	
	protected SelectionEvent selectionEvent;
	
	protected Object data;

	public WindowSelectionDataEvent(ItemSelectionModel source, AppWindow window, SelectionEvent selectionEvent, Object data) {
		super(source);
		
		this.window = window;
		this.selectionEvent = selectionEvent;
		this.data = data;
	}
	
	public AppWindow getWindow() {
		return window;
	}
	
	public SelectionEvent getSelectionEvent() {
		return selectionEvent;
	}
	
	public Object getData() {
		return data;
	}
	
}
