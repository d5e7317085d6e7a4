/*
 * The hash map answers get and containsKey, while the two parallel lists hold keys and values in
 * the order they were last put and drive keys(), values() and size().
 */
package com.torlevan.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A cache that keeps its keys and values in insertion order, next to a hash map for lookups.
 */
public class OrderedMapCache implements Cache {
    private Map map;
    private ArrayList values;
    private ArrayList keys;

    public OrderedMapCache() {
        super();
        map = new HashMap();
        values = new ArrayList();
        keys = new ArrayList();
    }

    public void clear() {
        map.clear();
        values.clear();
        keys.clear();
    }

    public Object get(Object key) {
        return map.get(key);
    }

    public Object remove(Object key) {
        Object object = map.remove(key);

        // The lists change only when the map held a non-null value, and each loses its first
        // element equal to the key or value.
        if (null != object) {
            values.remove(object);
            keys.remove(key);
        }
        
        return object;
    }

    public Object put(Object key, Object value) {
        Object origValue = map.get(key);

        // A value equal to the current one returns early, so the entry keeps its place; a
        // different value is taken out of both lists and re-added at the end.
        if (null != origValue) {
            if (origValue.equals(value)) {
                return origValue;
            }
            else {
                values.remove(origValue);
                keys.remove(key);
            }
        }

        values.add(value);
        keys.add(key);

        return map.put(key, value);
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public Iterator values() {                               
        return values.iterator();
    }

    public Iterator keys() {
        return keys.iterator();
    }

    public int size() {
        return values.size();
    }
}
