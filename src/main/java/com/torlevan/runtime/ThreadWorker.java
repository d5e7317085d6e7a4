/*
 * Runs one Task on a dedicated thread and keeps a running or stopped flag under the object's lock.
 * The thread registers with the owning TaskScheduler, runs the task, marks itself stopped and
 * deregisters, then calls the task's destruct.
 */
package com.torlevan.runtime;

public class ThreadWorker implements Worker, Runnable {
	private static final int STATE_RUNNING = 1;
	private static final int STATE_STOPPED = 2;

	private TaskScheduler owner;
	private Task task;
	private Thread thread;
	private int state;

	public ThreadWorker(TaskScheduler owner) {
		this.owner = owner;
	}

	public void start(Task task) {
		this.task = task;

		synchronized (this) {
			// The state is set before the thread starts, so isRunning already returns true at the
			// task's first check.
			state = STATE_RUNNING;
		}

		thread = new Thread(this, "AppThread[" + task.getClass().getName() + "]");
		thread.start();
	}

	public void run() {
		owner.workerStarted(this);

		try {
			task.run();
		}
		catch (Throwable t) {
			owner.getLogger().printWithStack(thread.getName() + ".run: " + t.getMessage(), t);
		}
		finally {
			synchronized (this) {
				state = STATE_STOPPED;
			}
			owner.workerFinished(this);

			try {
				task.destruct();
			}
			catch (Throwable t) {
				owner.getLogger().printWithStack(thread.getName() + ".destruct: " + t.getMessage(), t);
			}
		}
	}

	public synchronized boolean isRunning() {
		return state == STATE_RUNNING;
	}

	public synchronized boolean isStopped() {
		return state == STATE_STOPPED;
	}

	public void stop() {
		synchronized (this) {
			state = STATE_STOPPED;
		}

		if (thread != null) {
			// The interrupt wakes a task blocked in a call such as BlockingQueue.take; the task
			// exits only once it checks isRunning.
			thread.interrupt();
		}
	}

	public void join() {
		try {
			thread.join();
		}
		catch (InterruptedException ie) {
			// Restores the interrupt flag so the caller can still see that it was interrupted.
			Thread.currentThread().interrupt();
		}
	}

	public Thread getThread() {
		return thread;
	}
}
