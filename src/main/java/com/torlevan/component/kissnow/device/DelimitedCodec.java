package com.torlevan.component.kissnow.device;

import com.torlevan.nap.net.Codec;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Iterator;

public class DelimitedCodec implements Codec {

	protected String charset;
	protected String delimiter;
	protected byte[] delimiterBytes;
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
		String browserHack = new String(data, Charset.forName(charset));
		buffer.append(browserHack);
		String debug = buffer.toString();
		
		if (debug.startsWith("ACTION") && debug.endsWith("|")) {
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
		return (byte[])data;
	}

	class DelimitedIterator implements Iterator {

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
			
			String debug = null;
			try {
				int temp = buffer.indexOf(delimiter, position + 1);
				debug = buffer.substring(position, position = temp);
				byte[] data = debug.getBytes(charset);
				debug = new String(data, charset);
				position += delimiter.length();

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

			int pos = debug.indexOf(" ");
			if (pos == -1) {
				// an action name without arguments
				return new Tokenizer(debug, "");
			}
			return new Tokenizer(debug.substring(0, pos), debug.substring(pos + 1).trim());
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
