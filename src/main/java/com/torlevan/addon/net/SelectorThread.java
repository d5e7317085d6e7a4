/*
 * Dispatch thread for one session group. Actions enqueued from any thread are taken from a
 * blocking queue and run one at a time on its worker until stopRunner stops the worker. It also
 * tracks the sessions of its group and forwards their removal to the NetworkAddonImpl registry.
 */
package com.torlevan.addon.net;

import com.torlevan.nap.net.Message;
import com.torlevan.util.Action;
import com.torlevan.runtime.Task;
import com.torlevan.runtime.Worker;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class SelectorThread implements Message, Task {

	private NetworkAddonImpl owner;
	private Worker taskRunner;
	private LinkedBlockingQueue tasks;
	/**
	 * Used as a set of sessions; every value put is null.
	 */
	private Map sessions;

	public SelectorThread(NetworkAddonImpl owner, Worker source) {
		this.owner = owner;
		taskRunner = source;
		tasks = new LinkedBlockingQueue();
		sessions = new HashMap();
		source.start(this);
	}

	public void addSession(AbstractSession session) {
		sessions.put(session, null);
	}

	public void removeSession(AbstractSession session) {
		sessions.remove(session);
		owner.removeSession(session);
	}

	public void enqueue(Action call) {
		tasks.add(call);
	}

	public int sessionCount() {
		return sessions.size();
	}

	public void stopRunner() {
		taskRunner.stop();
	}

	public void run() {
		while( taskRunner.isRunning() ) {
			try {
				Action call = (Action) tasks.take();
				// A failing action is printed and the loop continues, so one action can't end
				// dispatching.
				call.run();
			}
			catch( InterruptedException ie ) {
				// ignore
			}
			catch( Throwable t ) {
				t.printStackTrace();
			}
		}
	}

	public void destruct() {
		while( !tasks.isEmpty() ) {
			Action call = (Action) tasks.remove();
			call.run();
		}
	}
}
