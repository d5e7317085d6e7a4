/*
 * Destination for finished log lines; close releases what the destination holds.
 */
package com.torlevan.logging;

public interface Appender {
    public void append(String message);

    public void close();
}
