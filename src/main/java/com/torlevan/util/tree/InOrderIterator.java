/*
 * Visits every node under start in post-order (right subtree, then left subtree, then the node),
 * using a LinkedList as a stack whose top is always the next node to return.
 */
package com.torlevan.util.tree;

import java.util.Iterator;
import java.util.LinkedList;

public class InOrderIterator implements Iterator {

    protected TreeNode start;
    protected LinkedList stack;

    public InOrderIterator(TreeNode start) {
        this.stack = new LinkedList();
        this.start = start;
        fillStack();
    }

    /**
     * Pushes the path from start down to a leaf, going right whenever possible, so the first node
     * in that order ends on top.
     */
    protected void fillStack() {
        stack.clear();
        TreeNode node = start;
        while (!node.isNil()) {
            stack.addFirst(node);
            if (!node.getRight().isNil())
                node = node.getRight();
            else
                node = node.getLeft();
        }
    }

    public boolean hasNext() {
        return !stack.isEmpty();
    }

    public Object next() {
        TreeNode node = (TreeNode)stack.removeFirst();
        Object retValue = node.getValue();
        if (!stack.isEmpty()) {
            TreeNode next = (TreeNode)stack.getFirst();
            // Finishing a right child means the parent's left subtree comes next, so its
            // right-preferring path is pushed above the parent; finishing a left child leaves the
            // parent on top. Example: 5 with right 3 and left 8 gives 3, 8, 5.
            if (node == next.getRight()) {
                TreeNode temp = next.getLeft();
                while (!temp.isNil()) {
                    stack.addFirst(temp);
                    if (!temp.getRight().isNil())
                        temp = temp.getRight();
                    else
                        temp = temp.getLeft();
                }
            }
        }
        return retValue;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
