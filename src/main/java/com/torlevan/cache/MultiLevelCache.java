/*
 * Keeps a fixed array of Cache levels made by the subclass, with level 0 the newest. Lookups scan
 * from level 0 upward and stop at the first non-null value, and subclasses decide how put and get
 * move entries. rotate adds a fresh level at the front and passes the deepest one to discardLevel.
 */
package com.torlevan.cache;

public abstract class MultiLevelCache {
    protected Cache[] levels;
    protected int levelCount;

    /**
     * createLevel runs inside this constructor, before any subclass constructor body, so it cannot
     * depend on fields the subclass sets there.
     */
    public MultiLevelCache(int levelCount) {
        super();
        this.levelCount = levelCount;
        levels = new Cache[levelCount];

        for (int i = 0; i < levelCount; ++i) {
            levels[i] = createLevel();
        }
    }

    /**
     * Example with levels [A, B, C] and new level N: the array becomes [N, A, B] and C is
     * returned.
     */
    private synchronized Cache shiftLevels(Cache extraLevel) {
        Cache rollLevel = levels[levelCount - 1];
        Cache[] newArray = new Cache[levelCount];
        System.arraycopy(levels, 0, newArray, 1, levelCount - 1);
        levels = newArray;
        levels[0] = extraLevel;

        return rollLevel;
    }

    protected Cache findLevel(Object key) {
        for (int i = 0; i < levelCount; ++i) {
            if (null != levels[i].get(key)) {
                return levels[i];
            }
        }

        return null;
    }

    protected Object lookup(Object key) {
        Object object;

        for (int i = 0; i < levelCount; ++i) {
            if (null != (object = levels[i].get(key))) {
                return object;
            }
        }

        return null;
    }

    /**
     * Uses containsKey, so a key stored with a null value counts here, though findLevel and lookup
     * skip it.
     */
    public synchronized boolean contains(Object key) {
        for (int i = 0; i < levelCount; ++i) {
            if (levels[i].containsKey(key)) {
                return true;
            }
        }

        return false;
    }

    public void rotate() {
        discardLevel(shiftLevels(createLevel()));
    }

    public synchronized void clear() {
        for (int i = 0; i < levelCount; ++i) {
            levels[i].clear();
        }
    }

    public synchronized Object remove(Object key) {
        Cache level = findLevel(key);
        if (null != level) {
            return level.remove(key);
        }

        return null;
    }

    public abstract void put(Object key, Object value);

    public abstract Object get(Object key);

    protected abstract Cache createLevel();

    protected abstract void discardLevel(Cache level);
}
