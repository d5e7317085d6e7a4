/*
 * Callbacks a selector loop invokes when a connection's key is connectable, readable or writable.
 */
package com.torlevan.addon.net;

import java.io.IOException;

public interface IoHandler {

    public void onConnect()
            throws IOException;

    public void onRead()
            throws IOException;

    public void onWrite()
            throws IOException;

}
