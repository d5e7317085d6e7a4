/*
 * Marker subtype of WindowEventListener that declares no methods of its own.
 */
package com.torlevan.window.event;

public interface WindowActionListener extends WindowEventListener {
}
