package com.torlevan.addon.net.event;

import com.torlevan.addon.net.AbstractSession;
import com.torlevan.nap.net.ServerConfig;
import com.torlevan.nap.net.ServerListener;
import com.torlevan.util.Action;

/**
 * Passes the hub's config and the stored throwable to every ServerListener through onServerError.
 */
public class ErrorDispatch implements Action{
    private AbstractSession hub;
    private Throwable error;

    public ErrorDispatch(AbstractSession hub, Throwable error) {
        this.hub = hub;
        this.error = error;
    }

    @Override
    public void run() {
        ServerConfig config = (ServerConfig)hub.getConfig();
        Object[] listeners = hub.getListeners();
        // The array holds class/listener pairs. Backward iteration notifies later registrations
        // first. The error is handed on as is.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i] == ServerListener.class) {
                ((ServerListener)listeners[i+1]).onServerError(config, error);
            }
        }
    }
}
