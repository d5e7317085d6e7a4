/*
 * Implements the ServerRegistry. start reads the bind and remote configuration nodes, and the
 * other methods create and look up named server and client sessions. Config nodes are parsed
 * lazily into ServerConfig or EndpointConfig objects, which are cached in place of the XML
 * element. Creating a session attaches it to the SelectorThread of its group, and removeSession,
 * reached through SelectorThread.removeSession, detaches it. stop shuts down the shared selector
 * pool first, then the group threads.
 */
package com.torlevan.addon.net;

import com.torlevan.nap.ApplicationContext;
import com.torlevan.nap.net.Client;
import com.torlevan.nap.net.CodecFactory;
import com.torlevan.nap.net.EndpointConfig;
import com.torlevan.nap.net.Server;
import com.torlevan.nap.net.ServerConfig;
import com.torlevan.nap.net.ServerRegistry;
import com.torlevan.logging.LogManager;
import com.torlevan.logging.Logger;
import com.torlevan.runtime.TaskSchedulerApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Element;

/**
 * Registry of named server and client sessions. Sessions whose configs share a group share one
 * SelectorThread, which is created on first use and dropped from the map and stopped when its last
 * session leaves.
 */
public class NetworkAddonImpl implements ServerRegistry {

	/**
	 * Source of workers for the per-group SelectorThreads; it is also given to the SelectorPool
	 * for its loops.
	 */
	private TaskSchedulerApi selectorSource;
	private Map serverSessions;
	private Map clientSessions;
	/**
	 * Maps a group name to its SelectorThread; getHandler adds entries, and an entry is removed
	 * when the group's last session leaves.
	 */
	private Map handlers;
	/**
	 * This map and the next hold, per name, either the raw XML element or, after its first lookup,
	 * the parsed config that replaced it.
	 */
	private Map remoteConfigNodes;
	private Map bindConfigNodes;
	private SelectorPool selectorPool;
	private Logger logger;

	/**
	 * Not synchronized itself; its callers createServer and createClient hold this object's lock,
	 * so two sessions of one group can't get two threads.
	 */
	private SelectorThread getHandler(String group) {
		SelectorThread handler = (SelectorThread) handlers.get(group);

		if( handler == null ) {
			handler = new SelectorThread(this, selectorSource.createWorker());
			handlers.put(group, handler);
		}

		return handler;
	}

	/**
	 * Relies on SelectorThread.removeSession having already dropped the session from its own map,
	 * so the count reaches 0 when the group's last session leaves. The thread is then stopped, and
	 * a later session of that group gets a new one.
	 */
	public synchronized void removeSession(AbstractSession session) {
		if( session instanceof ServerSession )
			serverSessions.remove(session.config.getName());
		else
			clientSessions.remove(session.config.getName());
		
		if( session.handler.sessionCount() == 0 ) {
			handlers.remove(session.config.getGroup());
			session.handler.stopRunner();
		}
	}

	public void start(ApplicationContext context, Element config)
		throws Exception
	{
		selectorSource = context.getRuntime();
		serverSessions = new HashMap();
		clientSessions = new HashMap();
		handlers = new HashMap();
		remoteConfigNodes = new HashMap();
		bindConfigNodes = new HashMap();
		
		LogManager logmgr = context.getLogging();
		
		if (logmgr.getLogConfig("Net") != null)
			logger = logmgr.createConfiguredLogger("Net");
		else
			logger = logmgr.createDefaultLogger("Net");
		
		logger.addAppender(logmgr.createConsoleAppender());
		logger.addAppender(logmgr.createFileAppender("net.log"));
		
		// The selectorlimit element is required; a missing or non-numeric value makes parseInt
		// throw and start fail.
		int selectorLimit = Integer.parseInt(config.elementText("selectorlimit"));
		
		selectorPool = new SelectorPool(selectorSource, selectorLimit, logger);

		Iterator iter = config.elementIterator("bindconfig");

		while( iter.hasNext() ) {
			Element node = (Element) iter.next();

			// A duplicate name aborts start with an IllegalArgumentException; nodes read before it
			// stay in the map.
			if( bindConfigNodes.containsKey(node.attributeValue("name")) ) {
				throw new IllegalArgumentException("More than one " +
						"bindconfig-nodes found with the same name: " +
						node.attributeValue("name"));
			}

			bindConfigNodes.put(node.attributeValue("name"), node);
		}

		iter = config.elementIterator("remoteconfig");

		while( iter.hasNext() ) {
			Element node = (Element) iter.next();

			if( remoteConfigNodes.containsKey(node.attributeValue("name")) ) {
				throw new IllegalArgumentException("More than one " +
						"remoteconfig-nodes found with the same name: " +
						node.attributeValue("name"));
			}

			remoteConfigNodes.put(node.attributeValue("name"), node);
		}
	}

	/**
	 * Ends the selector loops and the dispatch threads of every session group.
	 */
	public void stop()
		throws Exception
	{
		selectorPool.shutdown();

		synchronized( this ) {
			for( SelectorThread handler : (Iterable<SelectorThread>) handlers.values() )
				handler.stopRunner();
		}
	}

	public ServerConfig getServerConfig(String name) {
		Object raw = bindConfigNodes.get(name);

		if( raw == null ) {
			throw new IllegalArgumentException("The configuration-file did not " +
					"contain any nodes for the bindconfig '" + name + "'");
		}
		else if( raw instanceof ServerConfig )
			return (ServerConfig) raw;

		// The first lookup of a name parses the element and replaces it in the map, so later calls
		// return the same ServerConfig.
		ServerConfig config = new ServerConfig((Element) raw);
		bindConfigNodes.put(name, config);
		return config;
	}

	public EndpointConfig getEndpointConfig(String name) {
		Object raw = remoteConfigNodes.get(name);

		if( raw == null ) {
			throw new IllegalArgumentException("The configuration-file did not " +
					"contain any nodes for the remoteconfig '" + name + "'");
		}
		else if( raw instanceof EndpointConfig )
			return (EndpointConfig) raw;

		EndpointConfig config = new EndpointConfig((Element) raw);
		remoteConfigNodes.put(name, config);
		return config;
	}

	public synchronized Server createServer(ServerConfig config,
			CodecFactory codecFactory)
	{
		// If the name is already in use, the existing session is returned and the new config and
		// codec factory are ignored.
		ServerSession session = (ServerSession) serverSessions.get(config.getName());

		if( session == null ) {
			SelectorThread handler = getHandler(config.getGroup());
			session = new ServerSession(config, selectorPool, codecFactory, handler);
			serverSessions.put(config.getName(), session);
			handler.addSession(session);
		}

		return session;
	}

	public synchronized Server getServer(String name) {
		return (Server) serverSessions.get(name);
	}

	public synchronized Client createClient(EndpointConfig config, CodecFactory codecFactory) {
		ClientSession session = (ClientSession) clientSessions.get(config.getName());

		if( session == null ) {
			SelectorThread handler = getHandler(config.getGroup());
			session = new ClientSession(config, selectorPool, codecFactory, handler);
			clientSessions.put(config.getName(), session);
			handler.addSession(session);
		}
		
		return session;
	}

	public synchronized Client getClient(String name) {
		return (Client) clientSessions.get(name);
	}
}
