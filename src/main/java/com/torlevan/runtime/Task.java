package com.torlevan.runtime;

/**
 * A long-running task that provides a destructor to be called upon termination of the process.
 */
public interface Task extends Runnable {
	/**
	 * Terminates the current operation. Called by worker when {@link #run()} is complete. Do not
	 * call directly.
	 */
	public void destruct();
}
