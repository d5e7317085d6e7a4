/*
 * Appender that prints each line to standard error as is; close has nothing to release.
 */
package com.torlevan.logging;

public class StderrAppender implements Appender {
    public void append(String message) {
        System.err.print(message);
    }

    public void close() {
    }
}
