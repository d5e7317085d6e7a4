package com.torlevan.logging;

import org.dom4j.Element;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Singleton log manager. Centralises creation of log-targets. Acts as a log-factory.
 */
public class LogManager {
	/**
	 * Lazily created; the second null check inside the lock keeps two racing callers from each
	 * creating an instance.
	 */
	private static volatile LogManager instance;
	/**
	 * Default level index (6, trace) until loadConfig or setLevel replaces it.
	 */
	private int level = 6;
	private Map logConfigs = new HashMap();
	private Map loggers = new HashMap();

	private LogManager() {
	}

	public static LogManager getInstance() {
		if (instance == null) {
			synchronized (LogManager.class) {
				if (instance == null) {
					instance = new LogManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Loads the default logging level and a list of logger configurations, replacing all existing
	 * configurations.
	 * @param element Configuration element.
	 */
	public synchronized void loadConfig(Element element) {
		// The level is parsed before the configs are cleared, so a missing or non-numeric level
		// attribute throws NumberFormatException and leaves the previous configs in place.
		level = Integer.parseInt(element.attributeValue("level"));

		// Configs absent from the new element are dropped. If two log elements share a name, the
		// later one wins.
		logConfigs.clear();
		for (Iterator i = element.elementIterator("log"); i.hasNext();) {
			LoggerConfig config = new LoggerConfig((Element) i.next());
			logConfigs.put(config.getName(), config);
		}
	}

	/**
	 * Returns a Log/Appender configuration previously loaded.
	 * @param name The name of the log/appender.
	 * @return The configuration of the named log, or <code>null</code> if not found.
	 */
	public LoggerConfig getLogConfig(String name) {
		return (LoggerConfig) logConfigs.get(name);
	}

	/**
	 * Creates loggers and appenders using a previously loaded configuration, replacing any
	 * currently configured loggers of the same name.
	 * @param name The name of the logger to create.
	 * @return The created logger.
	 * @see #loadConfig(Element)
	 */
	public synchronized Logger createConfiguredLogger(String name) {
		// Unlike createBasicLogger, a logger already registered under this name is replaced rather
		// than rejected.
		if (!logConfigs.containsKey(name)) {
			throw new IllegalArgumentException("Log-config '" + name + "' not found");
		}

		LoggerConfig config = (LoggerConfig) logConfigs.get(name);

		AbstractLogger logger;
		if (config.isAsync()) {
			logger = new AsyncLogger(this, config);
		}
		else {
			logger = new AppenderLogger(this, config);
		}
		loggers.put(name, logger);

		return logger;
	}

	/**
	 * Creates a new basic-logger using the current default logging level.
	 * @return A basic-logger.
	 */
	public Logger createDefaultBasicLogger(String name) {
		return createBasicLogger(name, level);
	}

	/**
	 * Creates a new basic-logger. The new logger is registered with this manager.
	 * @param level Logging level.
	 * @return A basic-logger.
	 */
	public synchronized Logger createBasicLogger(String name, int level) {
		// Names are unique in the registry. A second logger with the same name, such as a second
		// default logger, fails here.
		if (loggers.containsKey(name)) {
			throw new IllegalArgumentException("Log '" + name + "' already exists");
		}

		AppenderLogger logger = new AppenderLogger(this, new LoggerConfig(name, level, false));
		loggers.put(name, logger);
		return logger;
	}

	/**
	 * Creates a new logger using the current default logging level. The new logger is registered
	 * with this manager.
	 * @param name Name of the logger to create.
	 * @return A newly created Logger.
	 */
	public Logger createDefaultLogger(String name) {
		return createBasicLogger(name, level);
	}

	/**
	 * Creates a new asynchronous-logger. The new logger is registered with this manager.
	 * @return A asynchronous-logger
	 */
	public synchronized Logger createAsyncLogger(String name, int level) {
		if (loggers.containsKey(name)) {
			throw new IllegalArgumentException("Log '" + name + "' already exists");
		}

		AsyncLogger logger = new AsyncLogger(this, new LoggerConfig(name, level, true));
		loggers.put(name, logger);
		return logger;
	}

	/**
	 * Creates an appender targeted toward the OS console output (stdout).
	 * @return The console appender.
	 */
	public Appender createConsoleAppender() {
		return new StdoutAppender();
	}

	/**
	 * Creates the default appender to use for logging.
	 * @return The default appender.
	 */
	public Appender createDefaultAppender() {
		return new StderrAppender();
	}

	/**
	 * Create an appender that targets a filesystem log file.
	 */
	public Appender createFileAppender(String logFileName) {
		return new FileAppender(logFileName);
	}

	/**
	 * Gets an existing registered logger, by name.
	 */
	public synchronized Logger getLogger(String name) {
		return (Logger) loggers.get(name);
	}

	/**
	 * Gets the default logging level.
	 * @return The logging level flag.
	 */
	public synchronized int getLevel() {
		return level;
	}

	/**
	 * Sets the default logging level.
	 * @param level Logging level flag.
	 */
	public synchronized void setLevel(int level) {
		// Pushes the new level to every registered logger, overriding any level each was created
		// with.
		this.level = level;

		Collection values = loggers.values();
		for (Iterator i = values.iterator(); i.hasNext();) {
			Logger logger = (Logger) i.next();
			logger.setLevel(level);
		}
	}

	/**
	 * Removes a logger from the list of registered (created) loggers.
	 */
	public synchronized boolean removeLogger(Logger logger) {
		// Looks up by the logger's config name. Returns false if that name is no longer
		// registered.
		return loggers.remove(logger.getConfig().getName()) != null;
	}

	/**
	 * Shutdown all registered loggers and release associated resources.
	 */
	public synchronized void closeAll() {
		for (Iterator i = loggers.values().iterator(); i.hasNext();) {
			Logger logger = (Logger) i.next();
			// Removed through the iterator before shutdown, so a logger whose shutdown throws is
			// already unregistered. The loop stops there, leaving later loggers registered.
			i.remove();
			logger.shutdown();
		}
	}
}
