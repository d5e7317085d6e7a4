/*
 * Marker subtype of WindowEventListener with no methods of its own.
 */
package com.torlevan.window.event;

public interface WindowTargetListener extends WindowEventListener {

}
