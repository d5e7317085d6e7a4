package com.torlevan.runtime;

/**
 * A long-running task executor. Ideally an activity will check its state and abort/exit as soon as
 * possible when the worker is stopping.
 */
public interface Worker {
	/**
	 * Begins running the specified activity on a new thread.
	 * @param activity The activity to execute asynchronously.
	 */
	public void start(Task activity);

	/**
	 * Indicates if the worker thread is running and not stopped/stopping.
	 */
	public boolean isRunning();

	/**
	 * Indicates if the worker thread is stopped or stopping.
	 */
	public boolean isStopped();

	/**
	 * Marks the worker as stopped and interrupts its thread.
	 */
	public void stop();

	/**
	 * Suspends the calling thread until the worker thread terminates.
	 */
	public void join();

	/**
	 * Returns the thread running the activity.
	 */
	public Thread getThread();
}
