/*
 * Visits a node first, then its right subtree, then its left subtree, keeping pending subtrees on
 * a LinkedList used as a stack.
 */
package com.torlevan.util.tree;

import java.util.Iterator;
import java.util.LinkedList;

public class PreOrderIterator implements Iterator {

    protected LinkedList stack;

    public PreOrderIterator(TreeNode start) {
        this.stack = new LinkedList();
        stack.addFirst(start);
    }

    public boolean hasNext() {
        return !stack.isEmpty();
    }

    public Object next(){
        TreeNode node = (TreeNode)stack.removeFirst();
        Object obj = node.getValue();
        // Left is pushed before right so that right is popped first. Example: 5 with right 3 and
        // left 8 gives 5, 3, 8.
        if (!node.getLeft().isNil()) {
            stack.addFirst(node.getLeft());
        }
        if (!node.getRight().isNil()) {
            stack.addFirst(node.getRight());
        }
        return obj;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
