/*
 * Client side of the registry. connect queues a ClientConnector without a channel on a selector
 * loop from the pool; that loop then opens and connects a socket to the configured address and
 * port. Each call starts another connection. close unregisters the session through its
 * SelectorThread.
 */
package com.torlevan.addon.net;

import com.torlevan.nap.net.Client;
import com.torlevan.nap.net.CodecFactory;
import com.torlevan.nap.net.EndpointConfig;
import com.torlevan.nap.net.EndpointListener;

public class ClientSession extends AbstractSession implements Client {

	public ClientSession(EndpointConfig config, SelectorPool selectorPool,
			CodecFactory codecFactory, SelectorThread handler)
	{
		super(config, selectorPool, codecFactory, handler);
	}
	
	public Object[] getListenerArray() {
		return listeners.getListeners();
	}

	public void addClientListener(EndpointListener listener) {
		listeners.addListener(EndpointListener.class, listener);
	}
	
	public void removeClientListener(EndpointListener listener) {
		listeners.removeListener(EndpointListener.class, listener);
	}

	public void connect() {
		selectorPool.acquireSelector().addRegistration(
				new ClientConnector(this, null));
	}

	public void close() {
		handler.removeSession(this);
	}
}
