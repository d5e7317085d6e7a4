package com.torlevan.runtime;

/**
 * Holds the application's one runtime. TaskScheduler registers the logger "AppRuntime", so a
 * process can create it only once.
 */
public class Platform {
	private static TaskSchedulerApi instance;

	public static synchronized TaskSchedulerApi createRuntime() {
		instance = new TaskScheduler();
		return instance;
	}

	/**
	 * Returns null until createRuntime has run.
	 */
	public static TaskSchedulerApi getInstance() {
		return instance;
	}
}
