package com.torlevan.component.kissnow.device;

import com.torlevan.nap.net.SocketSession;

public class DeviceConnection
{
	private SocketSession connection;
	
	private String address;
	
	/** The file-reader. */
	private FileChunkReader listener;
	
	public DeviceConnection(SocketSession connection) {
		this.connection = connection;
		this.address = connection.getChannel().socket().getInetAddress().getHostAddress();
	}
	
	public SocketSession getConnection() {
		return connection;
	}

	public String getAddress() {
		return address;
	}

	public FileChunkReader getListener() {
		return listener;
	}
	
	public void setListener(FileChunkReader handler) {
		this.listener = handler;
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
		if (this.listener != null) {
			this.listener.close();
		}
		connection.close();
	}
}
