/*
 * Sends a stopped notification: run reads the config and the listener array once, then calls
 * onServerStopped for each (ServerListener.class, listener) pair, walking the pairs from the end.
 */
package com.torlevan.addon.net.event;

import com.torlevan.addon.net.AbstractSession;
import com.torlevan.nap.net.ServerConfig;
import com.torlevan.nap.net.ServerListener;
import com.torlevan.util.Action;

/**
 * Passes the session's config, cast to ServerConfig, to every ServerListener through
 * onServerStopped.
 */
public class PacketDispatch implements Action{
    private AbstractSession session;

    public PacketDispatch(AbstractSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        ServerConfig config = (ServerConfig) session.getConfig();
        Object[] listeners = session.getListeners();
        for (int i = listeners.length-2; i>=0; i-=2) {
            // The key is compared by identity, so a listener stored under another class key is
            // skipped even if it implements ServerListener.
            if (listeners[i] == ServerListener.class) {
                ((ServerListener) listeners[i+1]).onServerStopped(config);
            }
        }
    }
}
