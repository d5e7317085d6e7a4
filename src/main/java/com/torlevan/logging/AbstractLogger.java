/*
 * Turns messages into timestamped, labelled lines and hands them to a subclass's write. setLevel
 * turns a level index into a bit mask, and each fatal-to-trace method checks its flag in that mask
 * before building a line. Each line starts with a header of local date, time with milliseconds and
 * the logger name, and ends with the platform line separator. Appenders are kept as map keys, so
 * an equal appender is held once, and dispatch, the appender methods and shutdown share this
 * object's lock.
 */
package com.torlevan.logging;

import java.security.AccessController;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import sun.security.action.GetPropertyAction;

public abstract class AbstractLogger implements Logger {
    /**
     * Every label is seven characters wide, padded with spaces, so messages of all levels start in
     * the same column.
     */
    protected static final String FATAL_LABEL = "FATAL  ";
    protected static final String ERROR_LABEL = "ERROR  ";
    protected static final String WARN_LABEL = "WARN   ";
    protected static final String INFO_LABEL = "INFO   ";
    protected static final String DEBUG_LABEL = "DEBUG  ";
    protected static final String TRACE_LABEL = "TRACE  ";

    /**
     * One bit per level; setLevel ORs OFF_FLAG with every flag up to the chosen level.
     */
    private static final int OFF_FLAG = 0x1;
    private static final int FATAL_FLAG = 0x2;
    private static final int ERROR_FLAG = 0x4;
    private static final int WARN_FLAG = 0x8;
    private static final int INFO_FLAG = 0x10;
    private static final int DEBUG_FLAG = 0x20;
    private static final int TRACE_FLAG = 0x40;

    /**
     * Read once when the class loads, through a privileged action, and appended after every line
     * and every stack frame.
     */
    private static String LINE_SEPARATOR =
        AccessController.doPrivileged(new GetPropertyAction("line.separator"));

    /**
     * Appenders are the keys and the values are always null, so the map serves as a set.
     */
    private Map appenders;
    private LogManager registry;
    private LoggerConfig config;
    private String name;
    /**
     * Built by setLevel; it stays 0 if the config level is outside 0 to 6, which makes every
     * is*Enabled check false.
     */
    private int levelMask;

    public AbstractLogger(LogManager registry, LoggerConfig config) {
        this.registry = registry;
        this.config = config;

        name = config.getName();
        setLevel(config.getLevel());
        appenders = new HashMap();
    }

    protected StringBuilder messageLine(String message) {
        return newHeader().append(message).append(LINE_SEPARATOR);
    }

    protected StringBuilder labeledLine(String prefix, String message) {
        return newHeader().append(prefix).append(message).append(LINE_SEPARATOR);
    }

    /**
     * Output is the header line, then the throwable's class name on its own line, then one line
     * per stack frame indented four spaces; an empty stack adds no frame lines.
     */
    protected StringBuilder messageLineWithStack(String message, Throwable throwable) {
        StringBuilder stringBuilder = messageLine(message).append(throwable.getClass().getName()).append(LINE_SEPARATOR);

        StackTraceElement[] stackTraceElements = throwable.getStackTrace();

        for (int i = 0; i < stackTraceElements.length; ++i) {
            stringBuilder.append("    ").append(stackTraceElements[i].toString()).append(LINE_SEPARATOR);
        }

        return stringBuilder;
    }

    /**
     * Same layout as messageLineWithStack, with the label placed between the header and the
     * message.
     */
    protected StringBuilder labeledLineWithStack(String prefix, String message, Throwable throwable) {
        StringBuilder stringBuilder = labeledLine(prefix, message).append(throwable.getClass().getName()).append(LINE_SEPARATOR);

        StackTraceElement[] stackTraceElements = throwable.getStackTrace();

        for (int i = 0; i < stackTraceElements.length; ++i) {
            stringBuilder.append("    ").append(stackTraceElements[i].toString()).append(LINE_SEPARATOR);
        }

        return stringBuilder;
    }

    /**
     * Reads the clock once, so date and time come from the same instant; the result has the form
     * yyyy-MM-dd HH:mm:ss.SSS [name] with a trailing space.
     */
    protected StringBuilder newHeader() {
        StringBuilder header = new StringBuilder(64);
        Calendar calendar = Calendar.getInstance();

        header.append(formatDate(calendar)).append(" ").append(formatTime(calendar)).
                append(" ").append("[").append(name).append("] ");

        return header;
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1; the year is padded to four digits, so a
     * two-digit year gets two leading zeros, and month and day to two.
     */
    protected String formatDate(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        StringBuffer dateString = new StringBuffer();

        if (year < 1000) {
            dateString.append('0');

            if (year < 100) {
                dateString.append('0');

                if (year < 10) {
                    dateString.append('0');
                }
            }
        }

        dateString.append(Integer.toString(year));

        dateString.append('-');

        if (month < 10) {
            dateString.append('0');
        }

        dateString.append(Integer.toString(month));

        dateString.append('-');

        if (day < 10) {
            dateString.append('0');
        }

        dateString.append(Integer.toString(day));

        return dateString.toString();
    }

    /**
     * Hours use the 24-hour field; milliseconds are padded to three digits, so 7 prints as 007 and
     * 45 as 045.
     */
    protected String formatTime(Calendar calendar) {
        int hr = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);
        int mil = calendar.get(Calendar.MILLISECOND);

        StringBuffer timeString = new StringBuffer();

        if (hr < 10) {
            timeString.append('0');
        }

        timeString.append(Integer.toString(hr));

        timeString.append(':');

        if (min < 10) {
            timeString.append('0');
        }

        timeString.append(Integer.toString(min));

        timeString.append(':');

        if (sec < 10) {
            timeString.append('0');
        }

        timeString.append(Integer.toString(sec));

        timeString.append('.');

        if (mil < 100) {
            timeString.append('0');

            if (mil < 10) {
                timeString.append('0');
            }
        }

        timeString.append(Integer.toString(mil));

        return timeString.toString();
    }

    /**
     * Sends the line to each appender in the HashMap's unspecified key order; holding the lock
     * keeps the synchronized add, remove and clear from changing the set mid-loop.
     */
    protected synchronized void dispatch(String message) {
        for (Iterator iterator = appenders.keySet().iterator(); iterator.hasNext();) {
            ((Appender) iterator.next()).append(message);
        }
    }

    /**
     * Receives each finished line, already ending in the line separator; the subclass decides
     * where it goes.
     */
    protected abstract void write(String message);

    public LoggerConfig getConfig() {
        return config;
    }

    /**
     * Returns this so calls chain, as in addAppender(a).addAppender(b).
     */
    public synchronized Logger addAppender(Appender appender) {
        appenders.put(appender, null);
        return this;
    }

    public synchronized Logger removeAppender(Appender appender) {
        appenders.remove(appender);
        return this;
    }

    public synchronized Logger clearAppenders() {
        appenders.clear();
        return this;
    }

    /**
     * Returns the mask, not the index passed to setLevel; index 3 comes back as 0xf, the value of
     * Logger.WARN_LEVEL.
     */
    public synchronized int getLevel() {
        return levelMask;
    }

    // level is an index from 0 (off) to 6 (trace)
    public synchronized void setLevel(int level) {
        // Example: level 4 gives 0x1 | 0x2 | 0x4 | 0x8 | 0x10 = 0x1f, so info and every more
        // severe level pass while debug and trace do not. Any other value leaves the current mask
        // unchanged.
        switch (level) {
            case 0:
                levelMask = OFF_FLAG;
                break;
            case 1:
                levelMask = OFF_FLAG | FATAL_FLAG;
                break;
            case 2:
                levelMask = OFF_FLAG | FATAL_FLAG | ERROR_FLAG;
                break;
            case 3:
                levelMask = OFF_FLAG | FATAL_FLAG | ERROR_FLAG | WARN_FLAG;
                break;
            case 4:
                levelMask = OFF_FLAG | FATAL_FLAG | ERROR_FLAG | WARN_FLAG | INFO_FLAG;
                break;
            case 5:
                levelMask = OFF_FLAG | FATAL_FLAG | ERROR_FLAG | WARN_FLAG | INFO_FLAG | DEBUG_FLAG;
                break;
            case 6:
                levelMask = OFF_FLAG | FATAL_FLAG | ERROR_FLAG | WARN_FLAG | INFO_FLAG | DEBUG_FLAG | TRACE_FLAG;
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters from the registry first, then closes every appender; the appenders stay in the
     * map afterwards.
     */
    public synchronized void shutdown() {
        registry.removeLogger(this);

        for (Iterator iterator = appenders.keySet().iterator(); iterator.hasNext();) {
            ((Appender) iterator.next()).close();
        }
    }

    /**
     * Each check is a single AND against the mask, read without taking the lock.
     */
    public boolean isFatalEnabled() {
        return (levelMask & FATAL_FLAG) != 0;
    }

    public boolean isErrorEnabled() {
        return (levelMask & ERROR_FLAG) != 0;
    }

    public boolean isWarnEnabled() {
        return (levelMask & WARN_FLAG) != 0;
    }

    public boolean isInfoEnabled() {
        return (levelMask & INFO_FLAG) != 0;
    }

    public boolean isDebugEnabled() {
        return (levelMask & DEBUG_FLAG) != 0;
    }

    public boolean isTraceEnabled() {
        return (levelMask & TRACE_FLAG) != 0;
    }

    /**
     * Unlike the level methods, print and printWithStack write whatever the mask is, even at level
     * 0.
     */
    public void print(String message) {
        write(messageLine(message).toString());
    }

    public void printWithStack(String message, Throwable throwable) {
        write(messageLineWithStack(message, throwable).toString());
    }

    /**
     * The flag check comes first so no header or string is built when the level is off.
     */
    public void fatal(String message) {
        if (isFatalEnabled()) {
            write(labeledLine(FATAL_LABEL, message).toString());
        }
    }

    public void fatal(String message, Throwable throwable) {
        if (isFatalEnabled()) {
            write(labeledLineWithStack(FATAL_LABEL, message, throwable).toString());
        }
    }

    public void error(String message) {
        if (isErrorEnabled()) {
            write(labeledLine(ERROR_LABEL, message).toString());
        }
    }

    public void error(String message, Throwable throwable) {
        if (isErrorEnabled()) {
            write(labeledLineWithStack(ERROR_LABEL, message, throwable).toString());
        }
    }

    public void warn(String message) {
        if (isWarnEnabled()) {
            write(labeledLine(WARN_LABEL, message).toString());
        }
    }

    public void warn(String message, Throwable throwable) {
        if (isWarnEnabled()) {
            write(labeledLineWithStack(WARN_LABEL, message, throwable).toString());
        }
    }

    public void info(String message) {
        if (isInfoEnabled()) {
            write(labeledLine(INFO_LABEL, message).toString());
        }
    }

    public void info(String message, Throwable throwable) {
        if (isInfoEnabled()) {
            write(labeledLineWithStack(INFO_LABEL, message, throwable).toString());
        }
    }

    public void debug(String message) {
        if (isDebugEnabled()) {
            write(labeledLine(DEBUG_LABEL, message).toString());
        }
    }

    public void debug(String message, Throwable throwable) {
        if (isDebugEnabled()) {
            write(labeledLineWithStack(DEBUG_LABEL, message, throwable).toString());
        }
    }

    public void trace(String message) {
        if (isTraceEnabled()) {
            write(labeledLine(TRACE_LABEL, message).toString());
        }
    }

    public void trace(String message, Throwable throwable) {
        if (isTraceEnabled()) {
            write(labeledLineWithStack(TRACE_LABEL, message, throwable).toString());
        }
    }
}
