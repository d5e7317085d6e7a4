/*
 * Runs Actions from a blocking queue on its own Worker thread. setQueue stores the queue and
 * starts that thread, and start only waits for the thread to end. stop interrupts the blocking
 * take, after which run exits once the queue is empty.
 */
package com.torlevan.runtime;

import com.torlevan.util.Action;

import java.util.concurrent.BlockingQueue;

public class TaskQueueWorker implements QueueWorker, Task {
	private TaskScheduler owner;
	private Worker worker;

	private BlockingQueue queue;

	public TaskQueueWorker(TaskScheduler owner, Worker worker) {
		this.owner = owner;
		this.worker = worker;
	}

	public void setQueue(BlockingQueue queue) {
		this.queue = queue;
		worker.start(this);
	}

	public void start() {
		worker.join();
	}

	public void stop() {
		worker.stop();
	}

	public BlockingQueue getQueue() {
		return queue;
	}

	public void run() {
		// After stop, the loop keeps taking until the queue is empty; an interrupt only wakes take
		// so that this condition is checked again.
		while (worker.isRunning() || queue.size() > 0) {
			try {
				// Call is blocking
				Action action = (Action) queue.take();
				action.run();
			}
			catch (InterruptedException ie) {
			}
			catch (Throwable t) {
				owner.getLogger().printWithStack("TaskWorker[" + worker + ".run] " + t.getMessage(), t);
			}
		}
	}

	public void destruct() {
		while (!queue.isEmpty()) {
			try {
				Action action = (Action) queue.poll();
				if (null != action) {
					// Call is non-blocking
					action.run();
				}
			}
			catch (Throwable t) {
				owner.getLogger().printWithStack("TaskWorker[" + worker + ".destruct] " + t.getMessage(), t);
			}
		}

		queue = null;
	}
}
