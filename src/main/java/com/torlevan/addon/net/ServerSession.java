package com.torlevan.addon.net;

import com.torlevan.nap.net.CodecFactory;
import com.torlevan.nap.net.EndpointConfig;
import com.torlevan.nap.net.Server;
import com.torlevan.nap.net.ServerListener;

public class ServerSession extends AbstractSession implements Server {

	protected Selectable acceptor;

	public ServerSession(EndpointConfig config, SelectorPool selectorPool,
			CodecFactory codecFactory, SelectorThread handler)
	{
		super(config, selectorPool, codecFactory, handler);
	}

	public void addServerListener(ServerListener listener) {
		listeners.addListener(ServerListener.class, listener);
	}
	
	public void removeServerListener(ServerListener listener) {
		listeners.removeListener(ServerListener.class, listener);
	}
	
	/**
	 * Each start closes the previous acceptor, if any, and makes a fresh one. The socket is only
	 * bound later, when a selector loop processes the registration.
	 */
	public synchronized void start() {
		stop();
		acceptor = new AcceptHandler(this);
		selectorPool.acquireSelector().addRegistration(acceptor);
	}

	public synchronized void stop() {
		if( acceptor != null )
			acceptor.close();
		acceptor = null;
	}
	
	/**
	 * Stops accepting before the session is removed from its handler and from the registry.
	 */
	public void close() {
		stop();
		handler.removeSession(this);
	}
}
