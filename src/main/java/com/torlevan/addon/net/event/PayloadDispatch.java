package com.torlevan.addon.net.event;

import com.torlevan.addon.net.AbstractSession;
import com.torlevan.nap.net.Session;
import com.torlevan.nap.net.SessionListener;
import com.torlevan.util.Action;

/**
 * Passes one received message, together with its extra object, to every SessionListener registered
 * on the hub.
 */
public class PayloadDispatch implements Action{
    private AbstractSession hub;
    private Session payload;
    private Object extra;

    public PayloadDispatch(AbstractSession hub, Session payload, Object extra) {
        this.hub = hub;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public void run() {
        Object[] listeners = hub.getListeners();
        // The listeners array is read as class/listener pairs. Walking backwards from the last
        // pair reaches later registrations first.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==SessionListener.class) {
                ((SessionListener)listeners[i+1]).onMessageReceived(payload, extra);
            }
        }
    }
}
