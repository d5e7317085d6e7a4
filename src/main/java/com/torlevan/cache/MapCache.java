/*
 * Cache that forwards every call straight to a private HashMap, so null keys and values are
 * accepted and iteration order is unspecified.
 */
package com.torlevan.cache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MapCache implements Cache {
    private Map map;

    public MapCache() {
        super();
        map = new HashMap();
    }

    public void clear() {
        map.clear();
    }

    public Object get(Object key) {
        return map.get(key);
    }

    public Object remove(Object key) {
        return map.remove(key);
    }

    public Object put(Object key, Object value) {
        return map.put(key, value);
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    /**
     * Both iterators are live views of the map, so a put or remove during iteration can make them
     * throw ConcurrentModificationException.
     */
    public Iterator values() {
        return map.values().iterator();
    }

    public Iterator keys() {
        return map.keySet().iterator();
    }

    public int size() {
        return map.size();
    }
}
