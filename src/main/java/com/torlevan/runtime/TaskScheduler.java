/*
 * Runs Actions on one shared Timer and creates thread-backed workers. Each schedule call wraps the
 * Action in a TimerJob and records it in scheduledTasks under that Action, so cancel and cancelAll
 * can find the job from the Action a caller holds. ThreadWorkers register in activeWorkers while
 * their thread runs, and stopAll walks that map.
 */
package com.torlevan.runtime;

import com.torlevan.logging.LogManager;
import com.torlevan.logging.Logger;
import com.torlevan.util.Action;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs background processes using the {@link ThreadWorker} worker
 */
class TaskScheduler implements TaskSchedulerApi {
	/**
	 * Used as a set of running workers, with every value null and the map itself as the lock.
	 */
	private Map activeWorkers = new HashMap();
	private Map scheduledTasks = new HashMap();
	/**
	 * The Timer thread is not a daemon, so it keeps the JVM running while it lives.
	 */
	private Timer timer = new Timer(false); // daemon=false,don't kill off this app!
	private Logger logger;

	public TaskScheduler() {
		LogManager logFactory = LogManager.getInstance();
		// The name is registered with the shared LogManager, which throws IllegalArgumentException
		// if it is already taken, so a second scheduler in one process fails here.
		logger = logFactory.createDefaultLogger("AppRuntime");
		logger.addAppender(logFactory.createConsoleAppender());
		logger.addAppender(logFactory.createFileAppender("runtime.log"));
	}

	public Logger getLogger() {
		return logger;
	}

	/**
	 * Scheduling an Action that is already tracked cancels its earlier TimerJob, so each Action
	 * has at most one live job and only its newest timing applies.
	 */
	private TimerJob trackTask(Action job, boolean once) {
		TimerJob timerJob = new TimerJob(job, once);
		synchronized (scheduledTasks) {
			Object previous = scheduledTasks.put(job, timerJob);
			if (null != previous) {
				((TimerJob) previous).cancel();
			}
		}
		return timerJob;
	}

	/**
	 * Indicates that a worker has started.
	 */
	public void workerStarted(ThreadWorker worker) {
		synchronized (activeWorkers) {
			activeWorkers.put(worker, null);
		}
	}

	/**
	 * Indicates that a worker has been finished/dismissed by its task.
	 */
	public void workerFinished(ThreadWorker worker) {
		synchronized (activeWorkers) {
			activeWorkers.remove(worker);
		}
	}

	/*
	 * API ---------------------------------------------------
	 */
	public Worker createWorker() {
		return new ThreadWorker(this);
	}

	public QueueWorker createQueueWorker() {
		return new TaskQueueWorker(this, createWorker());
	}

	public void stopAll() {
		synchronized (activeWorkers) {
			for (Iterator i = activeWorkers.keySet().iterator(); i.hasNext();) {
				((ThreadWorker) i.next()).stop();
			}
		}
	}

	public void scheduleAt(Action task, Date when) {
		timer.schedule(trackTask(task, true), when);
	}

	public void schedulePeriodicAt(Action task, Date when, long period) {
		timer.schedule(trackTask(task, false), when, period);
	}

	public void scheduleAfter(Action task, long timeout, long delay) {
		timer.schedule(trackTask(task, true), delay);
	}

	public void scheduleAfter(Action task, long delay) {
		timer.schedule(trackTask(task, true), delay);
	}

	public void scheduleRepeating(Action task, long initial, long period) {
		// Fixed-rate scheduling runs missed executions in quick succession after a delay. The
		// plain schedule used by schedulePeriodicAt instead spaces each run from the previous
		// actual run.
		timer.scheduleAtFixedRate(trackTask(task, false), initial, period);
	}

	public void scheduleRepeatingAt(Action task, Date when, long period) {
		timer.scheduleAtFixedRate(trackTask(task, false), when, period);
	}

	public void cancel(Action job) {
		synchronized (scheduledTasks) {
			TimerJob timerJob = (TimerJob) scheduledTasks.remove(job);
			if (null != timerJob) {
				timerJob.cancel();
			}
		}
	}

	public void cancelAll() {
		synchronized (scheduledTasks) {
			for (Iterator i = scheduledTasks.values().iterator(); i.hasNext();) {
				TimerJob timerJob = (TimerJob) i.next();
				timerJob.cancel();
			}
			scheduledTasks.clear();
		}
	}

	// API ---------------------------------------------------

	private class TimerJob extends TimerTask {
		private Action job;
		/**
		 * Repeating jobs stay in scheduledTasks until cancel or cancelAll removes them; one-shot
		 * jobs remove themselves when they run.
		 */
		private boolean once;

		public TimerJob(Action job, boolean once) {
			this.job = job;
			this.once = once;
		}

		@Override
		public void run() {
			if (once) {
				// A one-shot job is done once it runs; a later schedule of the same Action has
				// already replaced it in the map.
				synchronized (scheduledTasks) {
					scheduledTasks.remove(job, this);
				}
			}
			// Catching here keeps the Timer usable: an exception escaping a TimerTask would end
			// the Timer thread and with it every other scheduled job.
			try {
				job.run();
			}
			catch (Throwable t) {
				logger.error("Scheduled task failed: " + t.getMessage(), t);
			}
		}
	}
}
