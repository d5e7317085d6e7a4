/*
 * Visits a subtree in the order right subtree, node, left subtree, using a LinkedList stack; for
 * trees built by BinarySearchMap, where smaller keys sit right, this yields keys in ascending
 * order.
 */
package com.torlevan.util.tree;

import java.util.Iterator;
import java.util.LinkedList;

class ReverseIterator implements Iterator {
    protected TreeNode start;
    protected LinkedList stack;

    public ReverseIterator(TreeNode start) {
        this.stack = new LinkedList();
        this.start = start;
        fillStack();
    }

    /**
     * Pushes start and its chain of right children, leaving the rightmost node on top.
     */
    protected void fillStack() {
        stack.clear();
        TreeNode node = start;
        while(node != TreeNode.NIL) {
            stack.addFirst(node);
            node = node.getRight();
        }
    }

    public boolean hasNext() {
        return !stack.isEmpty();
    }

    public Object next() {
        TreeNode node = (TreeNode)stack.removeFirst();
        Object retVal = node.getValue();

        // After a node is returned, its left child and that child's right chain are pushed.
        // Example: 5 with right 3 and left 8 gives 3, 5, 8.
        if (!node.getLeft().isNil()) {
            TreeNode temp = node.getLeft();
            do {
                stack.addFirst(temp);
                temp = temp.getRight();
            } while (!temp.isNil());
        }
        return retVal;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
