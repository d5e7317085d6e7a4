/*
 * Reads byte ranges from one file through a FileChannel and sends each range to its device
 * connection as one byte array. The channel stays open across calls until close is called, which
 * ignores errors.
 */
package com.torlevan.component.kissnow.device;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileChunkReader {

	private FileChannel channel;
	private DeviceConnection device;
	
	public FileChunkReader(String path, DeviceConnection deviceConnection) throws IOException {
		this.channel = new FileInputStream(path).getChannel();
		this.device = deviceConnection;
	}
	
	public void readChunk(long position, long size) throws IOException {
		if (position < 0 || size < 0) {
			throw new IllegalArgumentException("Invalid chunk: position=" + position + ", size=" + size);
		}
		// The length is clamped to the bytes left and to int range: for a 1000-byte file, position
		// 900 and size 500 send 100 bytes; a position past the end sends an empty array.
		long remaining = Math.max(0L, channel.size() - position);
		long length = Math.min(Math.min(size, remaining), (long)Integer.MAX_VALUE);
		ByteBuffer buffer = ByteBuffer.allocate((int)length);
		channel.read(buffer, position);
		device.send(buffer.array());
	}

	public void close() {
		try {
			this.channel.close();
		}
		catch (IOException e) {
			//ignored.
		}
	}
}
