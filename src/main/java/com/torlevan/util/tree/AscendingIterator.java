/*
 * Walks a tree built by BinarySearchMap from smallest to largest key using parent links instead of
 * a stack; smaller keys sit to the right, so it starts at the rightmost node.
 */
package com.torlevan.util.tree;

import java.util.Iterator;

class AscendingIterator implements Iterator {
    protected TreeNode current;

    public AscendingIterator(TreeNode current) {
        this.current = current;
        // Starts from the root of whatever tree current belongs to, so passing any node iterates
        // the whole tree.
        if (!this.current.isNil()) {
            this.current = this.current.root();
            while (!this.current.getRight().isNil()) {
                this.current = this.current.getRight();
            }
        }
    }

    public boolean hasNext() {
        return !current.isNil();
    }

    public Object next() {
        Object retVal = current.getValue();
        boolean isRight;
        // Example: root 5 with right 3 and left 8 gives 3, 5, 8; after 8 the climb passes 5 to a
        // null parent, so current becomes NIL.
        if (current.getLeft().isNil()) {
            do {
                isRight = current.isRightChild();
                current = current.getParent();
            } while (current != null && !isRight);
            if (current == null) {
                current = TreeNode.NIL;
            }
            return retVal;
        }

        current = current.getLeft();
        while(!current.getRight().isNil()) {
            current = current.getRight();
        }
        return retVal;
    }

    public void remove() {}
}
