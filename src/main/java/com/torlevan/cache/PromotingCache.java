package com.torlevan.cache;

/**
 * An n-level cache where a get promotes the entry to the first level. A put stores the entry in the first level and,
 * if it was not there yet, removes it from the first lower level that holds it.
 */
public abstract class PromotingCache extends MultiLevelCache {
    public PromotingCache(int levelCount) {
        super(levelCount);
    }

    public synchronized void put(Object key, Object value) {
        // A null result means level 0 held no value for the key, so a lower level may; only the
        // first lower copy found is removed.
        if (levels[0].put(key, value) == null) {
            for (int i = 1;i < levelCount;++i) {
                if (levels[i].remove(key) != null) {
                    break;
                }
            }
        }
    }

    public synchronized Object get(Object key) {
        Object value;

        for (int i = 0;i < levelCount;++i) {
            if ((value = levels[i].get(key)) != null) {
                // Moving a lower hit to level 0 lets it survive the most rotate() calls.
                if (i != 0) {
                    levels[i].remove(key);
                    levels[0].put(key, value);
                }
                return value;
            }
        }

        return null;
    }
}
