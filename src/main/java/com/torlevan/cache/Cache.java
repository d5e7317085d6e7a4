/*
 * Key-value store contract that MultiLevelCache uses for each of its levels, with raw-typed
 * iterators over keys and values.
 */
package com.torlevan.cache;

import java.util.Iterator;

public interface Cache {
    public Object get(Object key);

    public Object remove(Object key);

    public Object put(Object key, Object value);

    public boolean containsKey(Object key);

    public void clear();

    public Iterator values();

    public Iterator keys();

    public int size();
}
