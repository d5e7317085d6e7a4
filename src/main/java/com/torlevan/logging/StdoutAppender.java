/*
 * Appender that prints each line to standard output as is; close has nothing to release.
 */
package com.torlevan.logging;

public class StdoutAppender implements Appender {
    public void append(String message) {
        System.out.print(message);
    }

    public void close() {
    }
}
