/*
 * Binary tree node holding a value, parent and child links, and the node count of its subtree; the
 * shared NIL sentinel stands in for every missing child, so traversals test isNil instead of null.
 * setLeft and setRight keep parent links in step and recompute this node's size from its children,
 * leaving ancestors to the caller. The rotations rebuild links through those setters, and the
 * iterator factories start each traversal at this node.
 */
package com.torlevan.util.tree;

import java.util.Iterator;

public class TreeNode {
    public static final TreeNode NIL = new TreeNode();

    private TreeNode parent;
    private TreeNode right;
    private TreeNode left;
    private Object value;
    /**
     * Number of nodes in this subtree, 0 for NIL; BinarySearchMap changes it directly while
     * searching.
     */
    protected int size;

    /**
     * Used for NIL: its children point back to itself, so getLeft and getRight never return null,
     * and size 0 adds nothing to sums.
     */
    public TreeNode() {
        this.right = this.left = this;
        size = 0;
    }

    public TreeNode(Object value) {
        this.value = value;
        this.size = 1;
        this.right = this.left = NIL;
    }

    public boolean isNil() {
        return this == NIL;
    }

    public int getSize() {
        return size;
    }

    /**
     * Counts parent links up to the node with no parent, recursively; a root gives 0.
     */
    public int depth() {
        if (getParent() == null) {
            return 0;
        }
        return 1+ parent.depth();
    }

    public TreeNode root() {
        if (parent == null)
            return this;
        return parent.root();
    }

    public TreeNode getRight() {
        return right;
    }

    public TreeNode getLeft() {
        return left;
    }

    public TreeNode getParent() {
        return parent;
    }

    /**
     * A node without a parent is neither child, so both side tests return false for a root.
     */
    public boolean isRightChild() {
        if (parent == null)
            return false;
        return this == parent.right;
    }

    public boolean isLeftChild() {
        if (parent == null)
            return false;
        return this == parent.left;
    }

    public void setRight(TreeNode right) {
        // NIL is never changed here, so its children keep pointing at itself.
        if (isNil())
            return;
        // The old child is unlinked only if it still points here: in rotateLeft, RC.setLeft(this)
        // replaces a subtree already moved under this node, and clearing its parent would cut it
        // off.
        if (this.right.getParent() == this)
            this.right.setParent(null);
        this.right = right;
        this.right.setParent(this);
        // Only this node is recounted; ancestors keep their old sizes until the caller adjusts
        // them.
        size = 1 + right.size + left.size;
    }

    public void setLeft(TreeNode left) {
        if (isNil())
            return;
        if (this.left.getParent() == this)
            this.left.setParent(null);
        this.left = left;
        this.left.setParent(this);
        size = 1 + right.size + left.size;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Iterator preOrderIterator() {
        return new PreOrderIterator(this);
    }

    public Iterator reverseIterator() {
        return new ReverseIterator(this);
    }

    public Iterator inOrderIterator() {
        return new InOrderIterator(this);
    }

    public Iterator levelOrderIterator() {
        return new LevelOrderIterator(this);
    }

    protected void setParent(TreeNode parent) {
        this.parent = parent;
    }

    /**
     * The right child RC takes this node's place, and this node takes RC's old left subtree;
     * children are relinked before parents, so each recomputed size uses updated children. On a
     * root, RC ends with no parent, since setRight unlinks it.
     */
    protected void rotateLeft() {
        TreeNode P = getParent();
        TreeNode RC = getRight();
        boolean hadParent = P != null;
        // The side must be read now, before RC.setLeft(this) makes RC the parent.
        boolean wasRight = isRightChild();

        setRight(RC.getLeft());
        RC.setLeft(this);
        if (hadParent) {
            if (wasRight)
                P.setRight(RC);
            else
                P.setLeft(RC);
        }
    }

    /**
     * Mirror of rotateLeft: the left child LC takes this node's place, and this node takes LC's old
     * right subtree.
     */
    protected void rotateRight() {
        TreeNode P = getParent();
        TreeNode LC = getLeft();
        boolean hadParent = P != null;
        boolean wasLeft = isLeftChild();

        setLeft(LC.getRight());
        LC.setRight(this);
        if (hadParent) {
            if (wasLeft)
                P.setLeft(LC);
            else
                P.setRight(LC);
        }
    }

    private String sideName() {
        if (isLeftChild())
            return "L";
        if (isRightChild()) {
            return "R";
        }
        return "Root";
    }

    /**
     * Each line shows value, subtree size and side, indented by depth, with the right subtree
     * printed before the left.
     */
    @Override
    public String toString() {
        String s = "";
        for (int i=0; i<depth(); i++) {
            s += "\t|";
        }
        s += "<" + value + " : (" + size + ")" + sideName() + ">\n";
        if (right != NIL) {
            s += right.toString();
        }
        if (left != NIL) {
            s += left.toString();
        }
        return s;
    }
}
