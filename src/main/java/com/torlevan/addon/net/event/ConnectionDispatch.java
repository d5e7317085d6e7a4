package com.torlevan.addon.net.event;

import com.torlevan.addon.net.AbstractSession;
import com.torlevan.nap.net.EndpointConfig;
import com.torlevan.nap.net.EndpointListener;
import com.torlevan.util.Action;

/**
 * Passes the hub's current config to every EndpointListener through onEndpointChanged.
 */
public class ConnectionDispatch implements Action{
    private AbstractSession hub;

    public ConnectionDispatch(AbstractSession hub) {
        this.hub = hub;
    }

    @Override
    public void run() {
        EndpointConfig config = hub.getConfig();
        Object[] listeners = hub.getListeners();
        // The array holds class/listener pairs. Backward iteration notifies the most recently
        // added listener first.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i] == EndpointListener.class) {
                ((EndpointListener)listeners[i+1]).onEndpointChanged(config);
            }
        }
    }
}
