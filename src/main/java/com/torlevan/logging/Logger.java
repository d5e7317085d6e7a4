/*
 * Logging contract with a level test and message methods for each level from fatal to trace, plus
 * appender management and shutdown; appender methods return the logger so calls chain.
 */
package com.torlevan.logging;

public interface Logger {
    /**
     * Each constant sets every bit up to its level's flag, so TRACE_LEVEL 0x7f includes all
     * others; these equal the masks AbstractLogger builds for indexes 0 to 6 and returns from
     * getLevel.
     */
    public static final int OFF_LEVEL = 0x1;
    public static final int FATAL_LEVEL = 0x3;
    public static final int ERROR_LEVEL = 0x7;
    public static final int WARN_LEVEL = 0xf;
    public static final int INFO_LEVEL = 0x1f;
    public static final int DEBUG_LEVEL = 0x3f;
    public static final int TRACE_LEVEL = 0x7f;

    public LoggerConfig getConfig();

    public Logger addAppender(Appender appender);

    public Logger removeAppender(Appender appender);

    public Logger clearAppenders();

    public int getLevel();

    public void setLevel(int level);
    
    public void shutdown();

    public boolean isFatalEnabled();

    public boolean isErrorEnabled();

    public boolean isWarnEnabled();

    public boolean isInfoEnabled();

    public boolean isDebugEnabled();

    public boolean isTraceEnabled();

    public void print(String message);

    public void printWithStack(String message, Throwable throwable);

    public void fatal(String message);

    public void fatal(String message, Throwable throwable);

    public void error(String message);

    public void error(String message, Throwable throwable);

    public void warn(String message);

    public void warn(String message, Throwable throwable);

    public void info(String message);

    public void info(String message, Throwable throwable);

    public void debug(String message);

    public void debug(String message, Throwable throwable);

    public void trace(String message);

    public void trace(String message, Throwable throwable);
}
