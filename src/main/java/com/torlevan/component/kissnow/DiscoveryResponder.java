/*
 * Answers UDP discovery probes on a fixed port: a worker runs the receive loop, and any datagram
 * starting with the expected query text gets the configured response sent back to its sender's
 * address and port. Errors in one round are printed and the loop goes on until the worker stops;
 * destruct closes the socket.
 */
package com.torlevan.component.kissnow;

import com.torlevan.runtime.Task;
import com.torlevan.runtime.Worker;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class DiscoveryResponder implements Task {

	private static final int BUFFER_SIZE = 128;
	
	private Worker worker;
	private String response;
	private DatagramSocket socket;
	
	public DiscoveryResponder(Worker worker, int port, String responseMessage) throws IOException {
		this.worker = worker;
		this.response = responseMessage;
		this.socket = new DatagramSocket(port);
		// Starts the worker only after the socket exists, since run uses it at once.
		worker.start(this);
	}

	public void stop() {
		worker.stop();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		while (worker.isRunning()) {
			try {
				// A fresh 128-byte buffer each round; longer datagrams are cut to fit.
				byte[] buffer = new byte[BUFFER_SIZE];
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				// Decoded with the platform charset; trailing unused bytes do not affect the
				// prefix test.
				String request = new String(buffer);
				if (request.startsWith("ARE_YOU_KISS_PCLINK_SERVER?")) {
					buffer = response.getBytes();
					packet = new DatagramPacket(buffer, buffer.length, packet.getAddress(), packet.getPort());
					socket.send(packet);
				}
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void destruct() {
		socket.close();
	}
}
