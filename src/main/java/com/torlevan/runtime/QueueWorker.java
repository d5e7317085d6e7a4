package com.torlevan.runtime;

import java.util.concurrent.BlockingQueue;

/**
 * Despatches tasks enqued into by a {@link BlockingQueue}.
 */
public interface QueueWorker {
	/**
	 * In TaskQueueWorker this also starts the worker thread.
	 */
	public void setQueue(BlockingQueue queue);

	/**
	 * Waits until the underlying worker thread has terminated.
	 */
	public void start();

	public void stop();

	public BlockingQueue getQueue();
}
