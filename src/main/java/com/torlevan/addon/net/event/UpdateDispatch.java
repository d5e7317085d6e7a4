/*
 * Announces an opened connection: run calls onSessionOpened with the stored connection on each
 * SessionListener entry of the session's listener array, visiting the (class, listener) pairs from
 * last to first.
 */
package com.torlevan.addon.net.event;

import com.torlevan.addon.net.AbstractSession;
import com.torlevan.nap.net.Session;
import com.torlevan.nap.net.SessionListener;
import com.torlevan.util.Action;

public class UpdateDispatch implements Action{
    private AbstractSession session;
    private Session connection;

    public UpdateDispatch(AbstractSession session, Session connection) {
        this.session = session;
        this.connection = connection;
    }

    @Override
    public void run() {
        Object[] listeners = session.getListeners();
        for (int i = listeners.length-2; i>=0; i-=2) {
            // Only entries whose key is exactly SessionListener.class are cast and called.
            if (listeners[i]==SessionListener.class)
                ((SessionListener)listeners[i+1]).onSessionOpened(connection);
        }
    }
}
