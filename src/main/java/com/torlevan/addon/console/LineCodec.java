package com.torlevan.addon.console;

import com.torlevan.nap.net.Codec;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Splits the input of one console connection into lines, without their "\r\n" or "\n". A line
 * that has not ended yet waits for the next feed.
 */
public class LineCodec implements Codec {

	private StringBuilder pending = new StringBuilder();
	private LinkedList lines = new LinkedList();

	public void feed(byte[] data) {
		pending.append(new String(data, StandardCharsets.UTF_8));

		int end;
		while( (end = pending.indexOf("\n")) >= 0 ) {
			String line = pending.substring(0, end);
			pending.delete(0, end + 1);
			lines.add(line.endsWith("\r") ? line.substring(0, line.length() - 1) : line);
		}
	}

	public Iterator frames() {
		return new Iterator() {
			public boolean hasNext() {
				return !lines.isEmpty();
			}

			public Object next() {
				return lines.removeFirst();
			}
		};
	}

	public byte[] encode(Object message) {
		return ((String) message).getBytes(StandardCharsets.UTF_8);
	}
}
