package com.torlevan.cache;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.junit.jupiter.api.Test;

public class CachesTest {

    static List list(Iterator iterator) {
        List values = new ArrayList();
        while (iterator.hasNext())
            values.add(iterator.next());
        return values;
    }

    @Test
    public void mapCacheStoresAndReplaces() {
        MapCache cache = new MapCache();
        assertNull(cache.put("a", 1));
        assertEquals(1, cache.put("a", 2));
        assertEquals(2, cache.get("a"));
        assertTrue(cache.containsKey("a"));
        assertEquals(2, cache.remove("a"));
        assertEquals(0, cache.size());
    }

    @Test
    public void orderedCacheKeepsInsertionOrder() {
        OrderedMapCache cache = new OrderedMapCache();
        cache.put("c", 3);
        cache.put("a", 1);
        cache.put("b", 2);
        cache.put("c", 3);
        assertEquals(Arrays.asList("c", "a", "b"), list(cache.keys()));
        cache.put("a", 10);
        assertEquals(Arrays.asList("c", "b", "a"), list(cache.keys()));
        assertEquals(Arrays.asList(3, 2, 10), list(cache.values()));
        assertEquals(2, cache.remove("b"));
        assertEquals(Arrays.asList(3, 10), list(cache.values()));
        assertEquals(2, cache.size());
    }

    /**
     * Levels as a caller makes them: plain map caches, and a record of the discarded ones.
     */
    static List discarded = new ArrayList();

    static class Promoting extends PromotingCache {
        Promoting() { super(3); }
        protected Cache createLevel() { return new MapCache(); }
        protected void discardLevel(Cache level) { discarded.add(level); }
    }

    static class WriteOnce extends WriteOnceCache {
        WriteOnce() { super(2); }
        protected Cache createLevel() { return new MapCache(); }
        protected void discardLevel(Cache level) { discarded.add(level); }
    }

    @Test
    public void promotingCacheMovesHitsToTheNewestLevel() {
        Promoting cache = new Promoting();
        cache.put("a", 1);
        cache.rotate();
        cache.rotate();
        assertTrue(cache.levels[2].containsKey("a"));
        assertEquals(1, cache.get("a"));
        assertTrue(cache.levels[0].containsKey("a"));
        assertFalse(cache.levels[2].containsKey("a"));

        cache.rotate();
        cache.put("a", 2);
        assertFalse(cache.levels[1].containsKey("a"));
        assertEquals(2, cache.get("a"));

        cache.rotate();
        cache.rotate();
        cache.rotate();
        assertNull(cache.get("a"));
        assertFalse(cache.contains("a"));
        assertTrue(((Cache) discarded.get(discarded.size() - 1)).containsKey("a"));
    }

    @Test
    public void writeOnceCacheKeepsTheFirstValue() {
        WriteOnce cache = new WriteOnce();
        cache.put("a", 1);
        cache.rotate();
        cache.put("a", 2);
        assertEquals(1, cache.get("a"));
        assertEquals(1, cache.remove("a"));
        cache.put("a", 3);
        assertEquals(3, cache.get("a"));
    }

    static class Queues extends RotatingQueues {
        List dropped = new ArrayList();
        Queues() { super(2); }
        protected Queue createQueue() { return new LinkedList(); }
        protected void discard(Queue queue) { dropped.addAll(queue); }
    }

    @Test
    public void rotatingQueuesDrainTheNewestFirstAndDropTheOldest() {
        Queues queues = new Queues();
        queues.offer("old");
        queues.rotate();
        queues.offer("new1");
        queues.offer("new2");
        assertEquals(3, queues.size());
        assertEquals("new1", queues.poll());

        queues.rotate();
        assertEquals(Arrays.asList("old"), queues.dropped);
        assertEquals(1, queues.size());
        assertEquals("new2", queues.poll());
        assertNull(queues.poll());
        assertTrue(queues.isEmpty());
    }
}
