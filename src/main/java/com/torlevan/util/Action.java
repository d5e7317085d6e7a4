package com.torlevan.util;

/**
 * An action is a simple interface that only has one method.
 */
public interface Action {

    /**
     * Takes no arguments and returns nothing, so any input must be captured beforehand.
     */
    public void run();
}
