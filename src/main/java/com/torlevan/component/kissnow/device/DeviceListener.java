/*
 * Serves as codec factory and server and session listener for the device server: it gives each
 * session a delimited codec, keeps one DeviceConnection per remote host, and hands each decoded
 * Tokenizer to the command named by its first token. The connection is attached to its session on
 * open and read back on every message and on close.
 */
package com.torlevan.component.kissnow.device;

import com.torlevan.logging.Logger;
import com.torlevan.component.kissnow.Component;
import com.torlevan.component.kissnow.command.Command;
import com.torlevan.component.kissnow.command.CommandRegistry;
import com.torlevan.nap.net.Codec;
import com.torlevan.nap.net.CodecFactory;
import com.torlevan.nap.net.EndpointConfig;
import com.torlevan.nap.net.ServerConfig;
import com.torlevan.nap.net.ServerListener;
import com.torlevan.nap.net.Session;
import com.torlevan.nap.net.SessionListener;
import com.torlevan.nap.net.SocketSession;

public class DeviceListener implements CodecFactory, ServerListener, SessionListener {

	private CommandRegistry commands;
	private Logger log;
	/**
	 * Built with capacity 0, so it has no limit and add always succeeds.
	 */
	private BoundedRegistry clients;
	
	public DeviceListener(Component component) {
		this.commands = component.getCommandRegistry();
		this.log = component.getLogger();
		this.clients = new BoundedRegistry();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Codec createCodec(EndpointConfig config) {
		// Frames are split at a blank line and decoded as ISO-8859-1.
		return new DelimitedCodec("\r\n\r\n", "ISO-8859-1");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onSessionOpened(Session session) {
		if (log.isTraceEnabled()) {
			log.trace("DeviceHandler.connected(" + session.getId() + ")");
		}
		if (session instanceof SocketSession) {
			DeviceConnection item = new DeviceConnection((SocketSession)session);
			DeviceConnection existingItem = clients.get(item.getAddress());
			// A new session from a known host replaces the old one: since the new session's id
			// differs, remove drops the stored entry, then the old session and its reader are
			// closed.
			if (existingItem != null) {
				clients.remove(item);
				existingItem.disconnect();
			}
			clients.add(item);
			// The attachment is how onMessageReceived and onSessionClosed find this connection;
			// sessions that are not SocketSessions get none.
			session.setAttachment(item);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onSessionClosed(Session session) {
		if (log.isTraceEnabled()) {
			log.trace("DeviceHandler.disconnected(" + session.getId() + ")");
		}
		DeviceConnection item = (DeviceConnection)session.getAttachment();
		// Only the reader is closed here; the connection stays in clients until another session
		// from that host replaces it.
		if (item != null && item.getReader() != null) {
			item.getReader().close();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onMessageReceived(Session session, Object message) {
		
		if (log.isDebugEnabled()) {
			log.debug("DeviceHandler.received(" + session.getId() + "): " + message);
		}
		
		DeviceConnection item = (DeviceConnection)session.getAttachment();
		// Messages are Tokenizers as made by DelimitedCodec's iterator.
		Tokenizer tokens = (Tokenizer)message;
		Command cmd = commands.get(tokens.getName());
		if (cmd != null) {
			// The connection lets the command reply to, or stream to, this device.
			cmd.execute(item, tokens);
		}
		else {
			log.warn("Unknown action-call: " + tokens.getName());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onServerStarted(ServerConfig config) {
		this.log.info("DeviceHandler.started: " + config);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onServerStopped(ServerConfig config) {
		this.log.info("DeviceHandler.stopped: " + config);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onServerError(ServerConfig config, Throwable t) {
		this.log.fatal("DeviceHandler.startFailed: " + config + " (" + t.getMessage() + ")", t);
	}
}
