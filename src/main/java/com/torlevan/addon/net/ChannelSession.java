/*
 * One established socket connection with its codec, its read and write buffers and a queue of
 * encoded messages. Any thread may call send, which queues bytes and turns on write interest. The
 * selector loop then drives readFromChannel, fillWriteBuffer and flushWriteBuffer through
 * ClientConnector. pendingWrites and writeOffset change only under this object's monitor, which
 * ClientConnector also takes. Only the first close call does the work: it tries a final flush and
 * enqueues a ValueDispatch.
 */
package com.torlevan.addon.net;

import com.torlevan.addon.net.event.ValueDispatch;
import com.torlevan.nap.net.Codec;
import com.torlevan.nap.net.SocketSession;
import com.torlevan.nap.net.Transport;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.LinkedList;

class ChannelSession implements SocketSession {

	private static int nextId = 1;

	private Integer id;
	// 1 = established, 2 = closed
	private int state;
	private ClientConnector owner;
	private Codec codec;
	private SelectionKey selectionKey;
	private SocketChannel channel;
	private Object attachment;
	private LinkedList pendingWrites;
	private ByteBuffer readBuffer;
	/**
	 * Kept in filling mode between calls: fillWriteBuffer puts into it, and flushWriteBuffer
	 * flips, writes, then compacts or clears it back.
	 */
	private ByteBuffer writeBuffer;
	private int writeOffset;

	public ChannelSession(ClientConnector owner, Codec codec,
			SelectionKey selectionKey, ByteBuffer readBuffer,
			ByteBuffer writeBuffer)
		throws IOException
	{
		this.owner = owner;
		this.codec = codec;
		this.selectionKey = selectionKey;
		this.readBuffer = readBuffer;
		this.writeBuffer = writeBuffer;
		this.channel = (SocketChannel) selectionKey.channel();
		id = generateId();
		state = 1;
		pendingWrites = new LinkedList();
	}

	/**
	 * Ids run from 1 up to Integer.MAX_VALUE; after MAX_VALUE is handed out, nextId becomes 0 and
	 * the increment makes the next id 1 again.
	 */
	private static synchronized Integer generateId() {
		int i = nextId;

		if( nextId == Integer.MAX_VALUE )
			nextId = 0;

		nextId++;
		return new Integer(i);
	}

	/**
	 * In filling mode remaining() is the free space, so this is true when the buffer is full, not
	 * when it is empty.
	 */
	public boolean isWriteBufferEmpty() {
		return writeBuffer.remaining() == 0;
	}

	public synchronized boolean hasPendingWrites() {
		return !pendingWrites.isEmpty();
	}

	public Iterator decodedMessages() {
		return codec.frames();
	}

	public boolean readFromChannel()
		throws IOException
	{
		// A result of -1 means the peer closed the stream; the thrown IOException makes the
		// selector loop close this connection. A read of 0 bytes still feeds an empty array and
		// returns false.
		int amount = channel.read(readBuffer);

		// Socket closed, remote host left.
		if( amount < 0 )
			throw new IOException("End of stream");

		readBuffer.flip();
		byte[] raw = new byte[amount];
		readBuffer.get(raw, 0, amount);
		readBuffer.clear();
		codec.feed(raw);
		return amount > 0;
	}

	public boolean fillWriteBuffer()
		throws IOException
	{
		int space = writeBuffer.remaining();
		boolean remaining;

		synchronized( this ) {
			while( space > 0 && !pendingWrites.isEmpty() ) {
				byte[] raw = (byte[]) pendingWrites.getFirst();
				// Example: with 100 free bytes and a 250-byte message at offset 0, 100 bytes are
				// copied, writeOffset becomes 100 and the message stays queued for the next call.
				int length = raw.length - writeOffset;

				if( length > space )
					length = space;

				writeBuffer.put(raw, writeOffset, length);
				writeOffset += length;
				space -= length;

				if( writeOffset == raw.length ) {
					pendingWrites.removeFirst();
					writeOffset = 0;
				}
			}

			remaining = !pendingWrites.isEmpty();
		}

		return remaining;
	}

	public boolean flushWriteBuffer()
		throws IOException
	{
		writeBuffer.flip();

		// Write as much as possible. If not all bytes were written in this
		// round, the unwritten bytes are compacted to the start of the buffer,
		// so the write can be continued during the next selection-loop. If the
		// buffer was flushed completely, it is cleared to be written to again.
		channel.write(writeBuffer);

		if( writeBuffer.hasRemaining() ) {
			writeBuffer.compact();
			return false;
		}
		else
			writeBuffer.clear();

		return true;
	}

	public void onIdle() {
		// ignore...
	}

	public void send(Object obj) {
		synchronized( this ) {
			if( state == 2 )
				return;

			pendingWrites.add(codec.encode(obj));
		}

		// Setting OP_WRITE and waking the selector makes the loop call onWrite soon, even if it is
		// blocked in select.
		int ops = selectionKey.interestOps();
		selectionKey.interestOps(ops | SelectionKey.OP_WRITE);
		selectionKey.selector().wakeup();
	}

	public Transport getEndpoint() {
		return owner.getSession();
	}

	public Codec getCodec() {
		return codec;
	}

	public SocketChannel getChannel() {
		return channel;
	}

	public int getState() {
		return state;
	}

	public Integer getId() {
		return id;
	}

	public void setAttachment(Object obj) {
		attachment = obj;
	}

	public Object getAttachment() {
		return attachment;
	}

	public boolean close() {
		synchronized( this ) {
			if( state == 2 )
				return false;

			state = 2;
		}

		try {
			selectionKey.cancel();
		}
		catch( Throwable t ) {
			t.printStackTrace();
		}

		try {
			// Try flushing out the pending writes..
			fillWriteBuffer();
			flushWriteBuffer();
		}
		catch( IOException ioe ) {
			// ignore..
		}

		try {
			channel.close();
		}
		catch( Throwable t ) {
			t.printStackTrace();
		}

		owner.getSession().getHandler().enqueue(
				new ValueDispatch(owner.getSession(), this));
		return true;
	}
}
