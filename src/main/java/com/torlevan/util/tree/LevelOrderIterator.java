/*
 * Visits the nodes of a tree level by level with a FIFO queue, each level from right to left; a
 * NIL root gives an empty iteration.
 */
package com.torlevan.util.tree;

import java.util.Iterator;
import java.util.LinkedList;

class LevelOrderIterator implements Iterator {

    protected LinkedList queue;

    public LevelOrderIterator(TreeNode root) {
        this.queue = new LinkedList();
        if (!root.isNil())
            queue.addLast(root);
    }

    public boolean hasNext() {
        return !queue.isEmpty();
    }

    public Object next() {
        TreeNode n = (TreeNode)queue.removeFirst();
        Object obj = n.getValue();
        // Right is queued before left. Example: 5 with right 3 and left 8 gives 5, 3, 8.
        if (!n.getRight().isNil())
            queue.addLast(n.getRight());
        if (!n.getLeft().isNil())
            queue.addLast(n.getLeft());
        return obj;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
