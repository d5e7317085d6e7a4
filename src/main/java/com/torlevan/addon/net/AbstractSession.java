/*
 * Common base of server and client sessions. It holds the endpoint config, the selector pool, the
 * codec factory and the SelectorThread that runs the session's dispatched actions. It also keeps
 * listeners keyed by their listener interface. Acceptors and connectors reach these fields through
 * the session to register channels and enqueue events.
 */
package com.torlevan.addon.net;

import com.torlevan.nap.net.Codec;
import com.torlevan.nap.net.CodecFactory;
import com.torlevan.nap.net.EndpointConfig;
import com.torlevan.nap.net.SessionListener;
import com.torlevan.nap.net.Transport;
import com.torlevan.events.ListenerList;

public abstract class AbstractSession implements Transport {

	protected EndpointConfig config;
	protected SelectorPool selectorPool;
	protected CodecFactory codecFactory;
	protected SelectorThread handler;
	protected ListenerList listeners;

	public AbstractSession(EndpointConfig config, SelectorPool selectorPool,
			CodecFactory codecFactory, SelectorThread handler)
	{
		this.config = config;
		this.selectorPool = selectorPool;
		this.codecFactory = codecFactory;
		this.handler = handler;
		listeners = new ListenerList();
	}

	public Object[] getListeners() {
		return listeners.getListeners();
	}

	/**
	 * Asks the factory for a codec built from this session's config; ClientConnector calls it once
	 * per connection it sets up.
	 */
	public Codec createCodec() {
		return codecFactory.createCodec(config);
	}

	public SelectorThread getHandler() {
		return handler;
	}

	public void addSessionListener(SessionListener listener) {
		listeners.addListener(SessionListener.class, listener);
	}

	public void removeSessionListener(SessionListener listener) {
		listeners.removeListener(SessionListener.class, listener);
	}

	public EndpointConfig getConfig() {
		return config;
	}
}
