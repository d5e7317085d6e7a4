/*
 * Extends BinarySearchMap with self-adjusting lookups: after a successful contains, any get, a put
 * into a non-empty map and a successful non-root remove, a node from the operation is rotated up
 * to the root by rebalance, using the paired rotation steps of splaying. Searching, linking and
 * the size bookkeeping of findNode come from BinarySearchMap; the added steps are setting the root
 * reference and the rotations. ascendingIterator yields keys from smallest to largest.
 */
package com.torlevan.util.tree;

import java.util.Comparator;
import java.util.Iterator;

public class RedBlackMap extends BinarySearchMap {
    public RedBlackMap(Comparator comparator) {super(comparator);}

    @Override
    public boolean contains(Object key) {
        if (root.isNil())
            return false;

        Object result;
        TreeNode current = findNode(root, key, 0);

        result = current.getValue();
        // A miss leaves the tree shape as it was.
        if (key.equals(result)) {
            root = current;
            rebalance(current);
            return true;
        }

        return false;
    }

    @Override
    public void put(Object key) {
        TreeNode n = new TreeNode(key);
        if (root.isNil())
            root = n;
        else {
            Object result;
            TreeNode current = findNode(root, key, 1);
            result = current.getValue();
            if (comparator.compare(result, key) < 0)
                current.setLeft(n);
            else {
                if (!current.getRight().isNil())
                    successor(current).setLeft(n);
                else
                    current.setRight(n);
            }

            // rebalance never reads root, so setting it first is fine; the rotations leave n
            // without a parent, making it the top.
            root = n;
            rebalance(n);
        }
    }

    @Override
    public Object get(Object key) {
        if (root.isNil())
            return null;

        Object result;
        TreeNode current = findNode(root, key, 0);

        // Runs even on a miss, so the last node on the search path becomes the root.
        root = current;
        rebalance(current);

        result = current.getValue();
        if (key.equals(result)) {
            return current.getValue();
        }

        return null;
    }

    @Override
    public Object remove(Object key) {
        if (isEmpty())
            return null;

        if (key.equals(root.getValue())) {
            TreeNode newRoot = removeNode(root);
            Object retValue = root.getValue();
            root = newRoot;
            return retValue;
        }

        Object findValue;
        TreeNode node = findNode(root, key, -1);
        findValue = node.getValue();
        if (key.equals(findValue)) {
            TreeNode parent = node.getParent();
            if (parent.getLeft()==node)
                parent.setLeft(removeNode(node));
            else
                parent.setRight(removeNode(node));

            // The removed node's parent is rotated up to the root.
            root = parent;
            rebalance(parent);
            return node.getValue();
        }

        // Nothing was removed: give back the sizes the search took on the way down.
        findNode(root, key, 1);
        return null;
    }

    public Iterator ascendingIterator() {
        return new AscendingIterator(root);
    }

    // Rotates the node upwards until it has no parent left.
    protected void rebalance(TreeNode current) {
        TreeNode P;
        while ((P = current.getParent()) != null) {
            TreeNode g = P.getParent();
            // With no grandparent, one rotation of P lifts current to the root.
            if (g == null) {
                if (current.isRightChild())
                    P.rotateLeft();
                else
                    P.rotateRight();
            } else if (P.isRightChild()) {
                if (current.isRightChild()) {
                    // Same side: rotating g lifts P, then rotating P lifts current over it, two
                    // levels in one pass.
                    g.rotateLeft();
                    P.rotateLeft();
                } else {
                    // Opposite sides: rotating P lifts current in P's place, then rotating g lifts
                    // it again.
                    P.rotateRight();
                    g.rotateLeft();
                }
            } else {
                // Mirror of the right-child case with left and right swapped.
                if (current.isLeftChild()) {
                    g.rotateRight();
                    P.rotateRight();
                } else {
                    P.rotateLeft();
                    g.rotateRight();
                }
            }
        }
    }
}
