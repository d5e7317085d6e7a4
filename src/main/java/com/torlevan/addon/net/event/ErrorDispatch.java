/*
 * Reports a failure to server listeners: the throwable is captured at construction, and run
 * forwards it unchanged, with the current config, to each ServerListener entry, last stored first.
 */
package com.torlevan.addon.net.event;

import com.torlevan.addon.net.AbstractSession;
import com.torlevan.nap.net.ServerConfig;
import com.torlevan.nap.net.ServerListener;
import com.torlevan.util.Action;

/**
 * Passes the session's config and the stored throwable to every ServerListener through
 * onServerError.
 */
public class ErrorDispatch implements Action{
    private AbstractSession session;
    private Throwable error;

    public ErrorDispatch(AbstractSession session, Throwable error) {
        this.session = session;
        this.error = error;
    }

    @Override
    public void run() {
        // The cast throws ClassCastException when the session's config is not a ServerConfig,
        // before any listener is called.
        ServerConfig config = (ServerConfig)session.getConfig();
        Object[] listeners = session.getListeners();
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i] == ServerListener.class) {
                ((ServerListener)listeners[i+1]).onServerError(config, error);
            }
        }
    }
}
