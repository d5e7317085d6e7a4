/*
 * Splits the incoming text stream into frames at a delimiter and turns each frame into a Tokenizer
 * of action name and arguments. feed decodes bytes into a shared buffer, frames returns an
 * iterator that reads complete frames from that buffer and trims it once no full frame remains,
 * and encode turns outgoing strings into bytes. The iterator's reads and the buffer swaps it makes
 * change the codec's buffer, so the next feed appends to what is left.
 */
package com.torlevan.component.kissnow.device;

import com.torlevan.nap.net.Codec;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Iterator;

public class DelimitedCodec implements Codec {

	protected String charset;
	protected String delimiter;
	protected byte[] delimiterBytes;
	/**
	 * Holds decoded text not yet consumed as a frame.
	 */
	protected StringBuilder buffer;
	
	public DelimitedCodec(String delimiter, String charset) {
		this.delimiter = delimiter;
		this.charset = charset;
		buffer = new StringBuilder(64);
		try {
			this.delimiterBytes = delimiter.getBytes(charset);
		}
		catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("UnsupportedEncodingException: " + e.getMessage());
		}
	}
	
	public DelimitedCodec(String delimiter) {
		this(delimiter, "utf-8");
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void feed(byte[] data) {
		buffer.append(new String(data, Charset.forName(charset)));
		String text = buffer.toString();
		
		// A buffered "ACTION" message ending with "|" gets "\r\n\r\n" appended, which closes the
		// frame when that is the delimiter, as DeviceListener sets it.
		if (text.startsWith("ACTION") && text.endsWith("|")) {
			buffer.append("\r\n\r\n");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Iterator frames() {
		return new DelimitedIterator();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] encode(Object data) {
		if (data instanceof String) {
			return ((String)data).getBytes(Charset.forName(charset));
		}
		// Anything that is not a String must already be a byte[], or the cast throws
		// ClassCastException.
		return (byte[])data;
	}

	class DelimitedIterator implements Iterator {

		/**
		 * Offset of the next unread frame in buffer; each iterator starts at 0.
		 */
		private int position;
		
		public DelimitedIterator() {
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean hasNext() {
			return buffer.indexOf(delimiter, position) > -1;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object next() {
			
			String frame = null;
			try {
				// Example: buffer "PLAY a\r\n\r\nST" with position 0 gives end 6, frame "PLAY a",
				// and position 10 after skipping the delimiter.
				int end = buffer.indexOf(delimiter, position + 1);
				frame = buffer.substring(position, position = end);
				byte[] data = frame.getBytes(charset);
				frame = new String(data, charset);
				position += delimiter.length();

				// With no further delimiter, consumed text is dropped: in the example buffer
				// becomes "ST", which waits for the next feed.
				if (!hasNext()) {
					if (buffer.length() == position) {
						// everything consumed, start with a fresh buffer
						buffer = new StringBuilder(64);
					}
					else if (buffer.length() > position) {
						// keep only the start of the next frame
						buffer = new StringBuilder(buffer.substring(position));
					}
				}
			}
			catch (UnsupportedEncodingException e) {
				throw new IllegalArgumentException("UnsupportedEncodingException: " + e.getMessage());
			}
			catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException("Unable to parse XML: (" + buffer.toString() + ") " + e.getMessage(), e);
			}

			// Splits at the first space: "PLAY a b" yields name "PLAY" and arguments "a b",
			// trimmed.
			int pos = frame.indexOf(" ");
			if (pos == -1) {
				// an action name without arguments
				return new Tokenizer(frame, "");
			}
			return new Tokenizer(frame.substring(0, pos), frame.substring(pos + 1).trim());
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void remove() {
			throw new UnsupportedOperationException("Method not supported");
		}
	}
}
