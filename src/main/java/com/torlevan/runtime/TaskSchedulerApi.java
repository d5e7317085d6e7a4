package com.torlevan.runtime;

import com.torlevan.util.Action;

import java.util.Date;

/**
 * Creates and manages workers for long-running operations.
 */
public interface TaskSchedulerApi {
	/**
	 * Creates a worker for long-running operations.
	 */
	public Worker createWorker();

	/**
	 * Creates a worker that takes Actions from a blocking queue and runs them one at a time on its
	 * own thread. It starts once a queue is supplied through setQueue, and after stop it keeps
	 * running queued actions until the queue is empty.
	 */
	public QueueWorker createQueueWorker();

	/**
	 * Asynchronously shuts-down all workers.
	 */
	public void stopAll();

	/**
	 * Schedules a single execution for the given time.
	 */
	public void scheduleAt(Action task, /* Relative to UTC */Date when);

	/**
	 * Schedules a repeating execution for the given UTC time <code>when</code> and
	 * <code>period</code> (in milliseconds).
	 */
	public void schedulePeriodicAt(Action task, /* Relative to UTC */Date when, long period);

	/**
	 * Schedules a single execution of the given task run after the <code>delay</code>
	 * (milliseconds) timeout.
	 */
	public void scheduleAfter(Action task, long timeout, long delay);

	/**
	 * Schedules a single execution of the given task run after the <code>delay</code>
	 * (milliseconds) timeout.
	 */
	public void scheduleAfter(Action task, long delay);

	/**
	 * Schedules a repeating execution of the task to commence after <code>initial</code>
	 * milliseconds and every <code>period</code> milliseconds after that.
	 */
	public void scheduleRepeating(Action task, long initial, long period);

	/**
	 * Schedules a repeating execution of the task to commence at the given UTC time
	 * <code>when</code> and after every <code>period</code> milliseconds after that.
	 */
	public void scheduleRepeatingAt(Action task, /* Relative to UTC */Date when, long period);

	/**
	 * Attempts to cancel the execution of a scheduled task.
	 */
	public void cancel(Action task);

	/**
	 * Cancels any tasks scheduled for execution.
	 */
	public void cancelAll();
}
