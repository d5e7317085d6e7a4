package com.torlevan.logging;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Asynchronous (threaded) logger that writes messages using an alternate thread. Output through
 * {@link Appender appenders} is run on an alternate thread so the caller does not need to wait.
 */
public class AsyncLogger extends AbstractLogger {
	/**
	 * One static single-thread executor is shared by all async loggers. Messages from every
	 * instance are dispatched one at a time, in submission order. Its thread ends after a second
	 * without messages, so it does not keep the JVM alive.
	 */
	private static Executor executor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue());

	public AsyncLogger(LogManager logManager, LoggerConfig config) {
		super(logManager, config);
	}

	@Override
	protected void write(String message) {
		// Returns at once. Dispatch happens later on the executor thread.
		executor.execute(new LogTask(this, message));
	}

	private static class LogTask implements Runnable {
		private AbstractLogger logger;
		private String message;

		public LogTask(AbstractLogger logger, String message) {
			this.message = message;
			this.logger = logger;
		}

		public void run() {
			logger.dispatch(message);
		}
	}
}
