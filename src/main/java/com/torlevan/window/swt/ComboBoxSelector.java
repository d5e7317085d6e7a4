package com.torlevan.window.swt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import com.torlevan.window.event.WindowSelectionDataEvent;
import com.torlevan.window.event.WindowTargetListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * Selection model backed by a read-only SWT combo box.
 */
public class ComboBoxSelector implements ItemSelectionModel, SelectionListener {
	/**
	 * Holds the chosen objects in the same order as the combo entries, so the combo index is also
	 * an index into items.
	 */
	private AppWindow app;
	private Combo combo;
	private List items;
	private boolean sorted;

	/**
	 * Creates a drop down selection panel.
	 * 
	 * @param key Identifier for relay.
	 * @param app Window application context.
	 * @param parent Container for the panel.
	 * @param sorted Flag for sorted entry list.
	 */
	public ComboBoxSelector(String key, AppWindow app, Composite parent, boolean sorted) {
		this.app = app;
		this.sorted = sorted;

		// Configure the combo box.
		this.combo = new Combo(parent, SWT.READ_ONLY);
		app.names.put(combo, key);
		this.items = new ArrayList<Object>();
		this.combo.addSelectionListener(this);
	}

	/**
	 * Notifies the selection models listeners of an index update.
	 * 
	 * @param index Element index.
	 */
	private void fireIndexChanged(int index) {
		Event event = new Event();
		event.index = index;
		// Sending SWT.Selection through the widget reaches widgetSelected, so selections made in
		// code also reach the event bus.
		combo.notifyListeners(SWT.Selection, event);
	}

	/**
	 * Retrieves the internal Combo widget component.
	 * 
	 * @return the combo control component
	 */
	Combo getCombo() {
		return combo;
	}

	public Control getControl() {
		return combo;
	}

	@Override
	public int getSelectedIndex() {
		return combo.getSelectionIndex();
	}

	@Override
	public void setSelectedIndex(final int index) {
		// The combo is only changed on the display thread, later; callers may be on any thread.
		this.combo.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				// A negative index selects the first entry instead, and does nothing when the
				// combo is empty.
				if(index > -1) {
					combo.select(index);
					fireIndexChanged(index);
				}else if(combo.getItemCount() > 0) {
					combo.select(0);
					fireIndexChanged(0);
				}
			}});
	}

	@Override
	public Object getSelectedItem() {
		int index = this.combo.getSelectionIndex();
		return (index > -1) ? items.get(index) : null;
	}

	@Override
	public void setSelectedItem(Object object) {
		// An object that is not present gives -1, and the first entry is selected instead.
		int index = items.indexOf(object);
		this.combo.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				if(index > -1) {
					combo.select(index);
					fireIndexChanged(index);
				}else if(combo.getItemCount() > 0) {
					combo.select(0);
					fireIndexChanged(0);
				}
			}});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void setItems(Collection objects) {
		// Copies the collection; sorting needs mutually Comparable elements. The strings are built
		// now so they follow this order.
		items = new ArrayList<Object>(objects);
		if(sorted) {
			Collections.sort(items);
		}

		final String[] values = new String[items.size()];
		int index = 0;
		for(Object item : items) {
			values[index++] = item.toString();
		}

		this.combo.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				// No selection event is sent after the reset. The window may already be laid out
				// around the empty combo, so it is laid out again for the new entries.
				combo.setItems(values);
				combo.deselectAll();
				combo.getShell().layout(true, true);
			}});
	}

	@Override
	public void addItem(final Object object) {
		items.add(object);
		if(sorted) {
			Collections.sort(items);
		}

		// Found after sorting, so the entry goes in at its sorted place. It is added without being
		// selected.
		final int index = items.indexOf(object);
		this.combo.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				combo.add(object.toString(), index);
			}});
	}

	@Override
	public void updateItem(final Object object) {
		final int index = items.indexOf(object);
		this.combo.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				combo.setItem(index, object.toString());
			}});
	}

	@Override
	public void removeItem(Object object) {
		// Found before removal, and the same index is used for the combo entry.
		final int index = items.indexOf(object);
		items.remove(index);

		this.combo.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				combo.remove(index);
				// Keeps the same position, or falls back to the previous entry, or clears the
				// selection when the combo is empty.
				if(index < combo.getItemCount()) {
					combo.select(index);
					fireIndexChanged(index);
				}else if(combo.getItemCount() > 0) {
					combo.select(index - 1);
					fireIndexChanged(index - 1);
				}else {
					combo.deselectAll();
					fireIndexChanged(0);
				}
			}});
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// Every selection is dispatched, including one for the same item again.
		app.eventBus.dispatch(WindowTargetListener.class, (String) app.names.get(event.getSource()), new WindowSelectionDataEvent(this, app, event, getSelectedItem()));
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {

	}
}
