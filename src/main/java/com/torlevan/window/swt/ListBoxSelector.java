package com.torlevan.window.swt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import com.torlevan.window.event.WindowSelectionDataEvent;
import com.torlevan.window.event.WindowTargetListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Selection model backed by an SWT list box, with an optional context menu.
 */
public class ListBoxSelector implements ItemSelectionModel, SelectionListener, MouseListener {
	/**
	 * Holds the chosen objects in the same order as the list rows, so a widget index is also an
	 * index into items.
	 */
	private AppWindow app;
	private Menu contextMenu;
	/**
	 * The last object reported to listeners, compared by identity so the same selection is not
	 * dispatched twice.
	 */
	private Object lastSelected;
	private List list;
	private java.util.List items;
	private boolean sorted;

	/**
	 * Creates a list box for selection of a single item.
	 * 
	 * @param key Identifier for the listener.
	 * @param app Windows application context.
	 * @param parent Container for panel.
	 * @param sorted Whether elements are sorted.
	 */
	public ListBoxSelector(String key, AppWindow app, Composite parent, boolean sorted) {
		this.app = app;
		this.sorted = sorted;
		this.lastSelected = null;

		// Configure the list box.
		this.list = new List(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
		// Maps the widget to its key, which widgetSelected looks up to name the dispatched event.
		app.names.put(list, key);
		this.items = new ArrayList<Object>();
		this.list.addSelectionListener(this);
		this.list.addMouseListener(this);
	}

	/**
	 * Notifies the selection models listeners of an index update.
	 * 
	 * @param index Element index.
	 */
	private void fireIndexChanged(int index) {
		Event event = new Event();
		event.index = index;
		// Sending SWT.Selection through the widget reaches this class's widgetSelected, registered
		// in the constructor, so selections made in code also reach the event bus.
		list.notifyListeners(SWT.Selection, event);
	}

	/**
	 * Retrieves the internal List widget component.
	 * 
	 * @return the list control component
	 */
	List getList() {
		return list;
	}

	public Control getControl() {
		return list;
	}

	@Override
	public int getSelectedIndex() {
		return this.list.getSelectionIndex();
	}

	@Override
	public void setSelectedIndex(final int index) {
		// The widget is only changed on the display thread, later; callers may be on any thread.
		this.list.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				// A negative index selects the first row instead, and does nothing when the list
				// is empty.
				if(index > -1) {
					list.select(index);
					fireIndexChanged(index);
				}else if(list.getItemCount() > 0) {
					list.select(0);
					fireIndexChanged(0);
				}
			}});
	}

	@Override
	public Object getSelectedItem() {
		int index = this.list.getSelectionIndex();
		return (index > -1) ? items.get(index) : null;
	}

	@Override
	public void setSelectedItem(Object object) {
		// indexOf matches by equals; an object that is not present gives -1, and the first row is
		// selected instead.
		int index = items.indexOf(object);
		this.list.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				if(index > -1) {
					list.select(index);
					fireIndexChanged(index);
				}else if(list.getItemCount() > 0) {
					list.select(0);
					fireIndexChanged(0);
				}
			}});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public MenuItem addMenuItem(String key, String text) {
		if(contextMenu == null) {
			// The menu is created with the first menu item and belongs to the shell; without any
			// item, right clicks are ignored.
			this.contextMenu = new Menu(app.shell, SWT.POP_UP);
		}

		MenuItem menuItem = new MenuItem(contextMenu, SWT.CASCADE);
		menuItem.setText(text);
		menuItem.addSelectionListener(this);

		app.names.put(menuItem, key);
		return menuItem;
	}
	
	@Override
	public void setItems(Collection objects) {
		// Copies the collection; sorting needs mutually Comparable elements or throws
		// ClassCastException.
		items = new ArrayList<Object>(objects);
		if(sorted) {
			Collections.sort(items);
		}

		final String[] values = new String[items.size()];
		int index = 0;
		for(Object item : items) {
			values[index++] = item.toString();
		}

		this.list.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				list.setItems(values);
				list.deselectAll();
				// The selection is empty now, so this notification only reaches listeners if an
				// item was selected before.
				fireIndexChanged(0);
			}});
	}

	@Override
	public void addItem(final Object object) {
		items.add(object);
		if(sorted) {
			Collections.sort(items);
		}

		// Found after sorting, so the row goes in at its sorted place; with equal items present,
		// the first match is used.
		final int index = items.indexOf(object);
		this.list.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				list.add(object.toString(), index);
				list.select(index);
				list.showSelection();
				fireIndexChanged(index);
			}});
	}

	@Override
	public void updateItem(final Object object) {
		final int index = items.indexOf(object);
		this.list.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				list.setItem(index, object.toString());
			}});
	}

	/**
	 * Changes the position of an item in the list of items.
	 * 
	 * @param index1 Location of the first item to swap.
	 * @param index2 Location of the second item to swap.
	 */
	public void swapItems(final int index1, final int index2) {
		Collections.swap(items, index1, index2);

		// Read after the swap, so object1 is the item now at index1.
		final Object object1 = items.get(index1);
		final Object object2 = items.get(index2);
		this.list.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				list.setItem(index1, object1.toString());
				list.setItem(index2, object2.toString());
				list.select(index2);
			}});
	}

	@Override
	public void removeItem(Object object) {
		// Found before removal, and the same index is used for the widget row.
		final int index = items.indexOf(object);
		items.remove(index);

		this.list.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				list.remove(index);
				// Keeps the same position, which now holds the next item, or falls back to the
				// previous row. Removing row 2 of 3 selects the new row 1; removing the only row
				// clears the selection.
				if(index < list.getItemCount()) {
					list.select(index);
					fireIndexChanged(index);
				}else if(list.getItemCount() > 0) {
					list.select(index - 1);
					fireIndexChanged(index - 1);
				}else {
					list.deselectAll();
					fireIndexChanged(0);
				}

				list.redraw();
			}});
	}

	@Override
	public void mouseDown(MouseEvent event) {

	}

	@Override
	public void mouseUp(MouseEvent event) {
		// Button 3 is the secondary button; only handled once a menu exists.
		if(contextMenu != null && event.button == 3) {
			Rectangle rect = list.getClientArea();
			// Row under the pointer among the visible rows. With an item height of 20 and rect.y
			// 0, a click at y 45 gives (45 - 1) / 20 = 2. The scroll bar position is then added to
			// get the row in the whole list.
			int index = (event.y - (rect.y + 1)) / list.getItemHeight();

			// Align the index with the used visible entries from the scroll bar.
			index += list.getVerticalBar().getSelection();

			// Fire event to update index.
			list.select(index);
			// Sent without an index; widgetSelected reads the new selection from the widget.
			list.notifyListeners(SWT.Selection, new Event());

			// Opening context menu.
			// The menu location is in display coordinates, and event.x and event.y are relative to
			// the list.
			contextMenu.setLocation(list.toDisplay(event.x, event.y));
			contextMenu.setVisible(true);
		}
	}

	@Override
	public void mouseDoubleClick(MouseEvent event) {

	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		if(event.getSource() == list) {
			Object selectedObject = getSelectedItem();
			// Clicks on menu items skip this check and always dispatch, with the list's current
			// item as data.
			if(selectedObject != lastSelected) {
				lastSelected = selectedObject;

				app.eventBus.dispatch(WindowTargetListener.class, (String) app.names.get(event.getSource()), new WindowSelectionDataEvent(this, app, event, getSelectedItem()));
			}
		}else {
			app.eventBus.dispatch(WindowTargetListener.class, (String) app.names.get(event.getSource()), new WindowSelectionDataEvent(this, app, event, getSelectedItem()));
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {

	}
}
