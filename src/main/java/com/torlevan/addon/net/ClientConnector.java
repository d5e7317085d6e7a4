package com.torlevan.addon.net;

import com.torlevan.addon.net.event.ConnectionDispatch;
import com.torlevan.addon.net.event.PayloadDispatch;
import com.torlevan.addon.net.event.UpdateDispatch;
import com.torlevan.nap.net.EndpointConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

/**
 * Registration for one TCP connection, either accepted (channel given) or outgoing (channel null
 * and opened in register). The ChannelSession exists only after setupConnection.
 */
public class ClientConnector extends BaseSelectable implements IoHandler {

	private SocketChannel channel;
	protected SelectionKey selectionKey;
	private ChannelSession connection;

	public ClientConnector(AbstractSession session, SocketChannel channel) {
		super(session);
		this.channel = channel;
	}

	private void setupConnection()
		throws IOException
	{
		EndpointConfig config = session.config;
		Socket socket = channel.socket();
		// A configured size of 0 means use the socket's own buffer size.
		int in = config.getInBufferSize() == 0
				? socket.getReceiveBufferSize() : config.getInBufferSize();
		int out = config.getOutBufferSize() == 0
				? socket.getSendBufferSize() : config.getOutBufferSize();
		ByteBuffer readBuffer;
		ByteBuffer writeBuffer;

		if( config.isUseDirectBuffers() ) {
			readBuffer = ByteBuffer.allocateDirect(in);
			writeBuffer = ByteBuffer.allocateDirect(out);
		}
		else {
			readBuffer = ByteBuffer.allocate(in);
			writeBuffer = ByteBuffer.allocate(out);
		}

		// Must run after selectionKey is set, because ChannelSession takes its channel from the
		// key.
		connection = new ChannelSession(this, session.createCodec(), selectionKey,
				readBuffer, writeBuffer);
		selectionKey.attach(this);
		// Only reads at first; OP_WRITE is added by send when data is queued.
		selectionKey.interestOps(SelectionKey.OP_READ);
		session.handler.enqueue(new UpdateDispatch(session, connection));
	}

	/**
	 * finishConnect can return false while the connect is still pending; setup then waits for a
	 * later connect event.
	 */
	public void onConnect()
		throws IOException
	{
		// Connection established - setup the client session...
		if( channel.isConnectionPending() && channel.finishConnect() ) {
			// Initialize the new connection...
			setupConnection();
		}
	}

	public void onRead()
		throws IOException
	{
		// A zero-byte read skips decoding.
		if( connection.readFromChannel() ) {
			// Check for complete frames..
			Iterator iter = connection.decodedMessages();

			while( iter.hasNext() ) {
				Object payload = iter.next();
				session.handler.enqueue(new PayloadDispatch(session,
						connection, payload));
			}
		}
	}

	/**
	 * Refills only while the buffer has space and messages are queued, then writes. If the buffer
	 * fully drained, it either refills for the next round or drops OP_WRITE when the queue is
	 * empty.
	 */
	public void onWrite()
		throws IOException
	{
		boolean remaining = connection.hasPendingWrites();

		if( !connection.isWriteBufferEmpty() && remaining )
			remaining = connection.fillWriteBuffer();

		if( connection.flushWriteBuffer() ) {
			if( remaining )
				connection.fillWriteBuffer();
			else {
				// Under send's lock, so a message queued since the check above keeps OP_WRITE.
				synchronized( connection ) {
					if( !connection.hasPendingWrites() ) {
						int ops = selectionKey.interestOps();
						selectionKey.interestOps(ops & ~SelectionKey.OP_WRITE);
					}
				}
			}
		}
	}

	public void register(Selector selector)
			throws IOException
	{
		// This selectable was created from the AcceptHandler
		if( channel != null ) {
			// Register this channel for reading, writing is only enabled, when
			// contents were sent to the connection.
			selectionKey = channel.register(selector, 0);
			setupConnection();
		}
		// This connector needs to establish some connection...
		else {
			EndpointConfig config = session.config;
			channel = SocketChannel.open();
			InetSocketAddress remote = new InetSocketAddress(
					InetAddress.getByName(config.getAddress()), config.getPort());
			channel.configureBlocking(false);

			// A non-blocking connect may complete at once; otherwise the key waits for OP_CONNECT.
			if( channel.connect(remote) ) {
				selectionKey = channel.register(selector, 0);
				setupConnection();
			}
			else {
				selectionKey = channel.register(selector, SelectionKey.OP_CONNECT);
				selectionKey.attach(this);
			}
		}
	}

	/**
	 * Before a connection exists there is no ChannelSession to close, so the channel is closed here
	 * and the handler is notified.
	 */
	public void close() {
		if( connection != null )
			connection.close();
		else {
			try {
				if( channel != null )
					channel.close();
			}
			catch( IOException ioe ) {
				// ignore..
			}
			session.getHandler().enqueue(new ConnectionDispatch(session));
		}
	}
}
