package com.torlevan.addon.net.event;

import com.torlevan.addon.net.AbstractSession;
import com.torlevan.nap.net.ServerConfig;
import com.torlevan.nap.net.ServerListener;
import com.torlevan.util.Action;

/**
 * Passes the hub's config, cast to ServerConfig, to every ServerListener through onServerStopped.
 */
public class PacketDispatch implements Action{
    private AbstractSession hub;

    public PacketDispatch(AbstractSession hub) {
        this.hub = hub;
    }

    @Override
    public void run() {
        ServerConfig config = (ServerConfig) hub.getConfig();
        Object[] listeners = hub.getListeners();
        // The array holds class/listener pairs. Stepping back by two from the end reaches later
        // registrations first.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i] == ServerListener.class) {
                ((ServerListener) listeners[i+1]).onServerStopped(config);
            }
        }
    }
}
