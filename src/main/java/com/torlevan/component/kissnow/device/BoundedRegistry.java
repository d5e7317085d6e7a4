package com.torlevan.component.kissnow.device;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A class that can hold a limited amount of DeviceConnection-instances.
 */
public class BoundedRegistry implements Iterable
{
	protected int capacity;
	protected Map items;
	
	/**
	 * Creates a new instance of {@link BoundedRegistry} with a default capacity of <code>0</code>,
	 * causing an unbounded registry.
	 */
	public BoundedRegistry() {
		this(0);
	}
	
	/**
	 * Creates a new instance of {@link BoundedRegistry} with the specified capacity. 
	 * @param capacity the registry's capacity.
	 */
	public BoundedRegistry(int capacity) {
		this.capacity = capacity;
		this.items = new HashMap();
	}
	
	public void setCapacity(int cap) {
		this.capacity = cap;
	}
	
	/**
	 * Checks if this registry is full by checking the amount of items in the registry
	 * against the amount of items to be allowed. 
	 * If the allowed amount-value is <code>0</code>, this method always returns
	 * <code>false</code> as the allowed amount is unlimited.
	 * @return <code>true</code> if this registry is full, <code>false</code> otherwise.
	 */
	public boolean isFull() {
		return items.size() == capacity && capacity > 0;
	}
	
	/**
	 * Adds the specified item to this registry under its address, replacing
	 * an item with the same address. The item is rejected if the registry is full.
	 * @param item the item to add, must not be <code>null</code>.
	 * @return <code>true</code> if the item was added, <code>false</code> otherwise.
	 */
	public boolean add(DeviceConnection item) {
		if (items.size() >= capacity && capacity != 0) {
			return false;
		}
		items.put(item.getAddress(), item);
		return true;
	}

	/**
	 * Removes the item stored under the specified item's address if its id
	 * differs from the specified item's id.
	 * @param item the item to remove.
	 * @return <code>true</code> if an item was removed, <code>false</code> otherwise.
	 */
	public boolean remove(DeviceConnection item) {
		DeviceConnection existing = get(item.getAddress());
		if (existing == null || existing.getId() == item.getId()) {
			return false;
		}
		items.remove(item.getAddress());
		return true;
	}

	/**
	 * Gets the item with the specified address or <code>null</code> if it does not exist.
	 * @param address the item to query for.
	 * @return the item with the specified address.
	 */
	public DeviceConnection get(String address) {
		return (DeviceConnection)items.get(address);
	}

	/**
	 * Gets the size of this registry.
	 * @return the size.
	 */
	public int size() {
		return items.size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Iterator iterator() {
		return items.values().iterator();
	}
}
