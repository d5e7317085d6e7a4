/*
 * Cache whose put never replaces a value that any level already holds; get returns the newest
 * level's value.
 */
package com.torlevan.cache;

public abstract class WriteOnceCache extends MultiLevelCache {
    public WriteOnceCache(int levelCount) {
        super(levelCount);
    }

    public synchronized void put(Object key, Object value) {
        if (null == findLevel(key)) {
            levels[0].put(key, value);
        }
    }

    public synchronized Object get(Object key) {
        return lookup(key);
    }
}
