package com.torlevan.window.swt;

import com.torlevan.window.event.WindowActionListener;
import com.torlevan.window.event.WindowSelectionEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Panel with a label and a tool bar whose item selections are relayed to the window's listeners.
 */
public class ToolBarPanel implements SelectionListener {
	/**
	 * Item selections are passed on under each item's key to WindowActionListener listeners.
	 */
	private AppWindow app;
	private Composite panel;
	private Label label;
	private ToolBar toolBar;

	/**
	 * Creates a new tool bar panel from a AppWindow application context.
	 * 
	 * @param app Windows application context.
	 * @param label Text for the panel label.
	 * @param parent Container for new tool bar.
	 */
	public ToolBarPanel(AppWindow app, String label, Composite parent) {
		this.app = app;

		// Creates the panel with a form layout.
		this.panel = new Composite(parent, SWT.NONE);
		this.panel.setLayout(new FormLayout());

		// Defines the label for this panel.
		this.label = new Label(panel, SWT.NONE);
		this.label.setText(label);

		// Defines the tool bar.
		this.toolBar = new ToolBar(panel, SWT.FLAT);
		FormData toolbarData = new FormData();
		// The tool bar sits at the top right. The label fills the width to its left, 5 pixels in
		// from the left and top edges.
		toolbarData.top = new FormAttachment(0);
		toolbarData.right = new FormAttachment(100);
		this.toolBar.setLayoutData(toolbarData);

		FormData labelData = new FormData();
		labelData.right = new FormAttachment(toolBar);
		labelData.left = new FormAttachment(0, 5);
		labelData.top = new FormAttachment(0, 5);
		this.label.setLayoutData(labelData);
	}

	/**
	 * Retrieves the panel control wrapper for this entity.
	 *
	 * @return the panel container
	 */
	public Control getPanel() {
		return panel;
	}

	/**
	 * Adds a new push tool item to this tool bar.
	 *
	 * @param key Identifier for relay.
	 * @param icon Icon for relay.
	 * @param tip Tool tip text for relay.
	 * @return the created tool item instance
	 */
	public ToolItem addPushItem(String key, String icon, String tip) {
		return addToolItem(key, icon, tip, SWT.PUSH);
	}

	/**
	 * Adds a new check tool item to this tool bar.
	 *
	 * @param key Identifier for relay.
	 * @param icon Icon for relay.
	 * @param tip Tool tip text for relay.
	 * @return the created tool item instance
	 */
	public ToolItem addCheckItem(String key, String icon, String tip) {
		return addToolItem(key, icon, tip, SWT.CHECK);
	}

	/**
	 * Adds a new tool item to this tool bar.
	 *
	 * @param key Identifier for relay.
	 * @param icon Icon for relay.
	 * @param tip Tool tip text for relay.
	 * @param style Style bits for the tool item.
	 * @return the created tool item instance
	 */
	public ToolItem addToolItem(String key, String icon, String tip, int style) {
		ToolItem toolItem = new ToolItem(toolBar, style);
		// The icon string is used as a file path for a new Image, loaded again on every call and
		// disposed with the item.
		Image image = new Image(panel.getDisplay(), icon);
		toolItem.setImage(image);
		toolItem.addDisposeListener(event -> image.dispose());
		toolItem.setToolTipText(tip);
		toolItem.addSelectionListener(this);
		// The key registered here becomes the event name when the item is selected.
		app.names.put(toolItem, key);

		return toolItem;
	}

	/**
	 * Adds a separator to this tool bar.
	 *
	 */
	public void addSeparator() {
		// Separators get no listener or key, so they never dispatch.
		new ToolItem(toolBar, SWT.SEPARATOR);
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// A source with no registered key gives a null name, since the map returns null for a
		// missing key.
		app.eventBus.dispatch(WindowActionListener.class, (String) app.names.get(event.getSource()), new WindowSelectionEvent(this, app, event));
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {

	}
}
