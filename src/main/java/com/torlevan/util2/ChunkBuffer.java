/*
 * First-in, first-out byte queue made of appended arrays; readInto takes bytes from the front, all
 * or nothing.
 */
package com.torlevan.util2;

import java.util.LinkedList;

public class ChunkBuffer {
    private LinkedList chunks = new LinkedList();
    private int totalSize;
    /**
     * Bytes already consumed from the first chunk; totalSize counts only unread bytes.
     */
    private int readOffset;

    public ChunkBuffer() {
        super();
    }

    public int size() {
        return totalSize;
    }

    public void clear() {
        chunks.clear();
        totalSize = 0;
        readOffset = 0;
    }

    /**
     * Stores the caller's array itself, so changing it afterwards changes what later reads return.
     */
    public void append(byte[] buffer) {
        chunks.addLast(buffer);
        totalSize += buffer.length;
    }

    /**
     * Returns false and reads nothing when fewer than dest.length bytes are buffered. Example:
     * chunks of 4 and 6 bytes and a 7-byte dest take the whole first chunk, then 3 bytes of the
     * second, leaving readOffset 3 and totalSize 3.
     */
    public boolean readInto(byte[] dest) {
        if (dest.length > totalSize) {
            return false;
        }

        int offset = 0;

        while (dest.length > offset) {
            byte[] buffer = (byte[]) chunks.getFirst();
            int remaining = buffer.length - readOffset;

            // use all of the first buffer
            if (dest.length - offset >= remaining) {
                System.arraycopy(buffer, readOffset, dest, offset, remaining);
                offset += remaining;
                totalSize -= remaining;
                readOffset = 0;
                chunks.removeFirst();
            }

            // use part of the first buffer
            else {
                remaining = dest.length - offset;
                System.arraycopy(buffer, readOffset, dest, offset, remaining);
                offset += remaining;
                totalSize -= remaining;
                readOffset += remaining;
            }
        }

        return true;
    }
}
