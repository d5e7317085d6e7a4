/*
 * Empty common supertype that the window listener interfaces extend.
 */
package com.torlevan.window.event;

import java.util.EventListener;

public interface WindowEventListener extends EventListener {
}
