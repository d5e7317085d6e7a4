/*
 * Delivers one incoming message: session, connection and message are fixed at construction, and
 * each run hands the same connection and message to every SessionListener pair in the session's
 * listener array, last stored first.
 */
package com.torlevan.addon.net.event;

import com.torlevan.addon.net.AbstractSession;
import com.torlevan.nap.net.Session;
import com.torlevan.nap.net.SessionListener;
import com.torlevan.util.Action;

/**
 * Passes one received message, together with its connection, to every SessionListener registered
 * on the session.
 */
public class PayloadDispatch implements Action{
    private AbstractSession session;
    private Session connection;
    private Object message;

    public PayloadDispatch(AbstractSession session, Session connection, Object message) {
        this.session = session;
        this.connection = connection;
        this.message = message;
    }

    @Override
    public void run() {
        Object[] listeners = session.getListeners();
        // The index steps by two from length-2, reading each class key and then the listener in
        // the slot after it.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==SessionListener.class) {
                ((SessionListener)listeners[i+1]).onMessageReceived(connection, message);
            }
        }
    }
}
