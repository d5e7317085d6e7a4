/*
 * Wraps one socket session with the host address of its remote end, which BoundedRegistry uses as
 * key, and an optional file reader used to stream chunks. disconnect closes the reader first, then
 * the session.
 */
package com.torlevan.component.kissnow.device;

import com.torlevan.nap.net.SocketSession;

public class DeviceConnection
{
	private SocketSession connection;
	
	private String address;
	
	private FileChunkReader reader;
	
	public DeviceConnection(SocketSession connection) {
		this.connection = connection;
		// The key holds the host address only, not the port, so two sessions from one host share
		// it.
		this.address = connection.getChannel().socket().getInetAddress().getHostAddress();
	}
	
	public SocketSession getConnection() {
		return connection;
	}

	public String getAddress() {
		return address;
	}

	public FileChunkReader getReader() {
		return reader;
	}
	
	public void setReader(FileChunkReader reader) {
		this.reader = reader;
	}

	public Integer getId() {
		return connection.getId();
	}

	public void send(String data) {
		connection.send(data);
	}
	
	public void send(byte[] data) {
		connection.send(data);
	}

	public void disconnect() {
		if (this.reader != null) {
			this.reader.close();
		}
		connection.close();
	}
}
