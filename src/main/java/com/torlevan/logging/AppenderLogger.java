/*
 * Logger whose write forwards each finished line to all its registered appenders.
 */
package com.torlevan.logging;

public class AppenderLogger extends AbstractLogger {
    public AppenderLogger(LogManager registry, LoggerConfig config) {
        super(registry, config);
    }

    protected void write(String message) {
        dispatch(message);
    }
}
