package com.torlevan.window.swt;

import java.util.Collection;

/**
 * Model for selecting one element from an ordered list of objects.
 */
public interface ItemSelectionModel {
	/**
	 * Retrieves the index of the selected element.
	 * 
	 * @return index number of selected element
	 */
	public int getSelectedIndex();

	/**
	 * Selects a specific element using index.
	 * 
	 * @param index Index number of element to be selected.
	 */
	public void setSelectedIndex(int index);

	/**
	 * Retrieves the object associated with the selected entry.
	 * 
	 * @return the selected object
	 */
	public Object getSelectedItem();

	/**
	 * Selects an object in the element list.
	 * 
	 * @param object Object to select.
	 */
	public void setSelectedItem(Object object);

	/**
	 * Retrieves the number of elements in the ordered list.
	 * 
	 * @return number of elements in list
	 */
	public int getItemCount();

	/**
	 * Overrides the current list of element objects.
	 * 
	 * @param objects Collection to define element list
	 */
	public void setItems(Collection objects);

	/**
	 * Adds an object to the current list of element objects.
	 * 
	 * @param object Object to become element in list
	 */
	public void addItem(Object object);

	/**
	 * Updates an object in the current list of element objects.
	 * 
	 * @param object Object to update for an element in list
	 */
	public void updateItem(Object object);

	/**
	 * Removes an object from the current list of element objects.
	 * 
	 * @param object Object to removed from element list
	 */
	public void removeItem(Object object);
}
