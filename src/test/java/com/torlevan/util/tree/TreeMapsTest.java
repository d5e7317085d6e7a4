package com.torlevan.util.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

public class TreeMapsTest {

    static final Comparator NUMBERS = (a, b) -> ((Integer) a).compareTo((Integer) b);

    static List list(Iterator iterator) {
        List values = new ArrayList();
        while (iterator.hasNext())
            values.add(iterator.next());
        return values;
    }

    static BinarySearchMap filled(BinarySearchMap map) {
        for (int key : new int[] { 5, 3, 8, 1, 4, 7, 9 })
            map.put(key);
        return map;
    }

    @Test
    public void searchMapFindsRanksAndRemoves() {
        BinarySearchMap map = filled(new BinarySearchMap(NUMBERS));
        assertEquals(7, map.size());
        assertEquals(8, map.get(8));
        assertNull(map.get(6));
        assertTrue(map.contains(4));
        assertFalse(map.contains(6));
        assertEquals(0, map.indexOf(1));
        assertEquals(3, map.indexOf(5));
        assertEquals(-1, map.indexOf(6));

        assertEquals(Arrays.asList(1, 3, 4, 5, 7, 8, 9), list(map.reverseIterator()));
        assertEquals(Arrays.asList(5, 3, 1, 4, 8, 7, 9), list(map.preOrderIterator()));
        assertEquals(Arrays.asList(1, 4, 3, 7, 9, 8, 5), list(map.inOrderIterator()));
        assertEquals(Arrays.asList(5, 3, 8, 1, 4, 7, 9), list(map.levelOrderIterator()));

        assertEquals(5, map.remove(5));
        assertNull(map.remove(6));
        assertEquals(6, map.size());
        assertEquals(5, map.indexOf(9));
        assertEquals(Arrays.asList(1, 3, 4, 7, 8, 9), list(map.reverseIterator()));
    }

    @Test
    public void splayMapLiftsFoundKeysAndIteratesAscending() {
        RedBlackMap map = (RedBlackMap) filled(new RedBlackMap(NUMBERS));
        assertEquals(9, map.getRoot().getValue());
        assertTrue(map.contains(4));
        assertEquals(4, map.getRoot().getValue());
        assertEquals(7, map.get(7));
        assertEquals(7, map.getRoot().getValue());
        assertEquals(Arrays.asList(1, 3, 4, 5, 7, 8, 9), list(map.ascendingIterator()));
        assertEquals(2, map.indexOf(4));
        assertEquals(3, map.remove(3));
        assertEquals(6, map.size());
    }

    /**
     * Sizes and ranks stay right through any mix of puts and removes, of present and absent keys.
     */
    @Test
    public void sizesStayRightAfterPutsAndRemoves() {
        Random random = new Random(7);
        for (BinarySearchMap map : new BinarySearchMap[] { new BinarySearchMap(NUMBERS), new RedBlackMap(NUMBERS) }) {
            List<Integer> expected = new ArrayList<Integer>();
            for (int i = 0; i < 400; i++) {
                Integer key = random.nextInt(60);
                if (random.nextInt(3) > 0) {
                    expected.add(key);
                    map.put(key);
                }
                else if (expected.remove(key) != (map.remove(key) != null))
                    fail("remove of " + key);
                assertEquals(expected.size(), map.size());
                assertEquals(list(map.inOrderIterator()).size(), map.size());
            }
            Collections.sort(expected);
            assertEquals(expected, list(map.reverseIterator()));
            for (int key : expected)
                if (expected.indexOf(key) == expected.lastIndexOf(key))
                    assertEquals(expected.indexOf(key), map.indexOf(key));
        }
    }
}
