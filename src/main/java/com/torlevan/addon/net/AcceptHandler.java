/*
 * Accepts connections for a server session. register binds a non-blocking server socket to the
 * configured address, port and backlog and registers it for accept. onAccept hands each accepted
 * channel to a selector loop from the pool as a ClientConnector, and close cancels the key and
 * closes the socket. Outcomes are reported by enqueuing dispatch actions on the session's
 * SelectorThread rather than by throwing.
 */
package com.torlevan.addon.net;

import com.torlevan.addon.net.event.CloseDispatch;
import com.torlevan.addon.net.event.ErrorDispatch;
import com.torlevan.addon.net.event.PacketDispatch;
import com.torlevan.nap.net.ServerConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

public class AcceptHandler extends BaseSelectable {

	protected SelectionKey selectionKey;

	public AcceptHandler(ServerSession session) {
		super(session);
	}

	public void onAccept()
		throws IOException
	{
		// The pool picks the loop, so an accepted channel may be served by a different selector
		// than this acceptor.
		SocketChannel channel = ((ServerSocketChannel) selectionKey.channel()).accept();
		channel.configureBlocking(false);
		session.selectorPool.acquireSelector().
				addRegistration(new ClientConnector(session, channel));
	}

	public void register(Selector selector)
			throws IOException
	{
		ServerSocketChannel server = null;
		try {
			ServerConfig config = (ServerConfig) session.config;
			server = ServerSocketChannel.open();
			server.socket().bind(new InetSocketAddress(
					InetAddress.getByName(config.getAddress()), config.getPort()),
					config.getBacklog());
			server.configureBlocking(false);
			selectionKey = server.register(selector, SelectionKey.OP_ACCEPT);
			selectionKey.attach(this);
			session.handler.enqueue(new CloseDispatch(session));
		}
		catch( Throwable t ) {
			// Any failure, from address lookup to bind or register, closes the half-opened socket
			// and becomes an ErrorDispatch instead of propagating to the selector loop.
			try {
				if( server != null )
					server.close();
			}
			catch( IOException ioe ) {
				// ignore..
			}
			session.handler.enqueue(new ErrorDispatch(session, t));
		}
	}
	
	public void close() {
		if( selectionKey != null ) {
			try {
				selectionKey.cancel();
				selectionKey.channel().close();
			}
			catch( IOException ioe ) {
				// ignore..
			}
		}
		
		// Everything clean - notify the handler that we are done here.
		session.handler.enqueue(new PacketDispatch(session));
	}
}
