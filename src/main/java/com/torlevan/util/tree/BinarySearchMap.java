/*
 * Keeps keys, each stored as a node value, in an unbalanced binary search tree of TreeNode objects
 * where greater keys go left and smaller or equal ones go right, with each node's size counting
 * its subtree. Lookups go through findNode, which also adds a given amount to the size of each
 * node it passes. put and remove use this to count the node gained or lost before linking, and a
 * failed remove walks the path again to undo it. Equal keys are kept as separate nodes.
 */
package com.torlevan.util.tree;

import java.util.Comparator;
import java.util.Iterator;

public class BinarySearchMap {
    protected Comparator comparator;
    protected TreeNode root;

    public BinarySearchMap(Comparator comparator) {
        root = TreeNode.NIL;
        this.comparator = comparator;
    }

    public boolean isEmpty() {
        return root.isNil();
    }

    public void clear() {
        root = TreeNode.NIL;
    }

    public int size() {
        return root.getSize();
    }

    public TreeNode getRoot() {
        return root;
    }

    public boolean contains(Object key) {
        if (isEmpty())
            return false;

        Object result;
        // Passing 0 leaves sizes untouched; the node returned is the equal node or the last node
        // on the path.
        TreeNode current = findNode(root, key, 0);
        result = current.getValue();

        return key.equals(result);
    }

    public void put(Object key) {
        TreeNode node = new TreeNode(key);
        if (root.isNil())
            root = node;
        else {
            Object result;
            // Every node passed except an equal one gains 1, counting the node about to be added
            // below it.
            TreeNode current = findNode(root, key, 1);
            result = current.getValue();
            // A greater key becomes the left child of the stopping node; an equal key goes right
            // of the equal node, as left child of the leftmost node of its right subtree when that
            // subtree exists.
            if (comparator.compare(result, key)< 0)
                current.setLeft(node);
            else {
                if (!current.getRight().isNil()) {
                    successor(current).setLeft(node);
                    // setLeft counts the new node in the successor only: count it in every node
                    // above, up to the equal node, which the search left unchanged.
                    TreeNode parent = node.getParent();
                    while (parent != current) {
                        parent = parent.getParent();
                        parent.size++;
                    }
                }
                else
                    current.setRight(node);
            }
        }
    }

    public Object get(Object key) {
        if (root.isNil())
            return null;

        Object findValue;
        TreeNode current = findNode(root, key, 0);
        findValue = current.getValue();
        // Returns the stored equal object rather than key itself, or null when none is found.
        if (key.equals(findValue)) {
            return current.getValue();
        }

        return null;
    }

    public Object remove(Object key) {
        if (root.isNil())
            return null;

        // The root has no parent to relink, so the root reference is replaced instead.
        if (key.equals(root.getValue())) {
            TreeNode newRoot = removeNode(root);
            Object retValue = root.getValue();
            root = newRoot;
            return retValue;
        }

        Object findValue;
        // -1 takes one off every node passed except the found one; the parent's own size is then
        // recomputed by setLeft or setRight.
        TreeNode node = findNode(root, key, -1);
        findValue = node.getValue();
        if (key.equals(findValue)) {
            TreeNode parent = node.getParent();
            if (parent.getLeft() == node)
                parent.setLeft(removeNode(node));
            else
                parent.setRight(removeNode(node));
            return node.getValue();
        }

        // Nothing was removed: give back the sizes the search took on the way down.
        findNode(root, key, 1);
        return null;
    }

    public Iterator preOrderIterator() {
        return root.preOrderIterator();
    }

    public Iterator reverseIterator() {
        return root.reverseIterator();
    }

    public Iterator inOrderIterator() {
        return root.inOrderIterator();
    }

    public Iterator levelOrderIterator() {
        return root.levelOrderIterator();
    }

    /**
     * Gives the 0-based ascending rank: the right subtree size of the found node, plus the right
     * subtree size and 1 for each node where the search moves left. Example: root 5 with right 3
     * and left 8: indexOf(8) adds 1+1 at 5, then returns 2+0 = 2. A missing key gives -1. The root
     * must not be NIL, whose value is null.
     */
    public int indexOf(Object key) {
        int index = 0;
        TreeNode node = root;
        TreeNode target;

        while (true) {
            Object findValue = node.getValue();
            if (findValue.equals(key))
                return index + node.getRight().getSize();
            else if (comparator.compare(findValue, key) < 0) {
                target = node.getLeft();
                index += node.getRight().getSize() + 1;
            } else
                target = node.getRight();

            if (target.isNil())
                return -1;
            else if (target.isNil())
                return index;
            else
                node = target;
        }
    }

    // Walks down from current towards element, adding sizeTransform to the size of every node passed.
    protected TreeNode findNode(TreeNode current, Object element, int sizeTransform) {
        TreeNode target;
        // current must not be NIL, so callers check emptiness first; the loop stops on an equal
        // value or when the next child is NIL.
        while (true) {
            Object findValue = current.getValue();
            if (findValue.equals(element) )
                return current;
            else {
                current.size += sizeTransform;
                if (comparator.compare(findValue, element) < 0)
                    target = current.getLeft();
                else
                    target = current.getRight();

                if (target.isNil())
                    return current;
                else if (target.isNil())
                    return current;
                else
                    current = target;
            }
        }
    }

    /**
     * Leftmost node of n's right subtree, the greatest key not above n's; returns NIL when n has
     * no right child.
     */
    protected TreeNode successor(TreeNode n) {
        TreeNode current = n.getRight();
        while (!current.getLeft().isNil()) {
            current = current.getLeft();
        }
        return current;
    }

    /**
     * Rightmost node of n's left subtree, the smallest key above n's; returns NIL when n has no
     * left child.
     */
    protected TreeNode predecessor(TreeNode n) {
        TreeNode current = n.getLeft();
        while (!current.getRight().isNil()) {
            current = current.getRight();
        }
        return current;
    }

    /**
     * Both children are detached from n first. The returned subtree replaces n.
     */
    protected TreeNode removeNode(TreeNode n) {
        TreeNode right = n.getRight();
        TreeNode left = n.getLeft();

        // Detaching also clears the children's parent links, so the returned node has no parent
        // until the caller links it.
        n.setRight(TreeNode.NIL);
        n.setLeft(TreeNode.NIL);

        if (right.isNil())
            return left;
        else if (left.isNil())
            return right;

        // With two children, the leftmost node of the right subtree takes n's place. Example:
        // right R, R.left A, A.left B: R loses one in the loop, A takes B's right child as its
        // left, and B gets R and left as children.
        TreeNode successor = right.getLeft();
        if (successor.isNil()) {
            right.setLeft(left);
            return right;
        }

        TreeNode parent = right;
        while (!successor.getLeft().isNil()) {
            // The successor leaves every subtree on the way down to it.
            parent.size--;
            parent = successor;
            successor = successor.getLeft();
        }

        parent.setLeft(successor.getRight());
        successor.setRight(right);
        successor.setLeft(left);
        return successor;
    }

    /**
     * Prints the tree through TreeNode.toString, one node per line indented by depth.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<BinaryMap:");
        if (!root.isNil())
            buffer.append("\n").append(root);
        buffer.append(">");
        return buffer.toString();
    }
}
