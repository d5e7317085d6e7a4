/*
 * Hands the session's config to endpoint listeners: run reads the config once and passes that same
 * object to each EndpointListener found in the session's listener array.
 */
package com.torlevan.addon.net.event;

import com.torlevan.addon.net.AbstractSession;
import com.torlevan.nap.net.EndpointConfig;
import com.torlevan.nap.net.EndpointListener;
import com.torlevan.util.Action;

/**
 * Passes the session's current config to every EndpointListener through onEndpointChanged.
 */
public class ConnectionDispatch implements Action{
    private AbstractSession session;

    public ConnectionDispatch(AbstractSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        EndpointConfig config = session.getConfig();
        Object[] listeners = session.getListeners();
        // Even slots hold the class key and odd slots the listener, so an empty array skips the
        // loop entirely.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i] == EndpointListener.class) {
                ((EndpointListener)listeners[i+1]).onEndpointChanged(config);
            }
        }
    }
}
