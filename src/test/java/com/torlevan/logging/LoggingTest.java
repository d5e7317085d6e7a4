package com.torlevan.logging;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.dom4j.DocumentHelper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LoggingTest {

    static LogManager manager = LogManager.getInstance();
    // Made when the class loads, before any test loads a config.
    static Logger early = manager.createDefaultLogger("Early");

    /**
     * Keeps what a logger appends, as a caller's appender would.
     */
    static class Collector implements Appender {
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        boolean closed;
        Thread thread;

        /**
         * Collects what the logger appends from now on.
         */
        static Collector on(Logger logger) {
            Collector collector = new Collector();
            logger.addAppender(collector);
            return collector;
        }

        public void append(String message) { thread = Thread.currentThread(); lines.add(message); }
        public void close() { closed = true; }
    }

    @Test
    public void configuredDefaultAndBasicLoggersTakeTheirLevels() throws Exception {
        assertEquals(Logger.TRACE_LEVEL, early.getLevel());
        manager.loadConfig(DocumentHelper.parseText("<logmanager level=\"3\"><log name=\"Fast\"><level>6</level>"
                + "<async>true</async></log><log name=\"Quiet\"><level>1</level></log></logmanager>").getRootElement());
        assertEquals(3, manager.getLevel());

        Logger fast = manager.createConfiguredLogger("Fast");
        assertTrue(fast instanceof AsyncLogger);
        assertEquals(Logger.TRACE_LEVEL, fast.getLevel());
        Logger quiet = manager.createConfiguredLogger("Quiet");
        assertTrue(quiet instanceof AppenderLogger);
        assertEquals(Logger.FATAL_LEVEL, quiet.getLevel());
        assertSame(quiet, manager.getLogger("Quiet"));
        assertThrows(IllegalArgumentException.class, () -> manager.createConfiguredLogger("Missing"));

        assertEquals(Logger.WARN_LEVEL, manager.createDefaultLogger("Default").getLevel());
        assertEquals(Logger.INFO_LEVEL, manager.createBasicLogger("Basic", 4).getLevel());
        assertThrows(IllegalArgumentException.class, () -> manager.createDefaultBasicLogger("Basic"));
        assertThrows(NumberFormatException.class,
                () -> manager.loadConfig(DocumentHelper.parseText("<logmanager/>").getRootElement()));
        assertNotNull(manager.getLogConfig("Fast"));
    }

    @Test
    public void levelsFilterMessagesAndPrintIgnoresThem() throws Exception {
        Logger logger = manager.createBasicLogger("Levels", 4);
        Collector out = Collector.on(logger);

        assertTrue(logger.isInfoEnabled());
        assertFalse(logger.isDebugEnabled());
        logger.debug("hidden");
        logger.info("shown");
        logger.print("plain");
        assertTrue(out.lines.poll().endsWith("[Levels] INFO   shown" + System.lineSeparator()));
        assertTrue(out.lines.poll().endsWith("[Levels] plain" + System.lineSeparator()));
        assertTrue(out.lines.isEmpty());

        logger.setLevel(42);
        assertEquals(Logger.INFO_LEVEL, logger.getLevel());
        logger.setLevel(0);
        assertEquals(Logger.OFF_LEVEL, logger.getLevel());
        logger.fatal("off");
        assertTrue(out.lines.isEmpty());

        logger.setLevel(2);
        logger.error("failed", new IllegalStateException("why"));
        String text = out.lines.poll();
        assertTrue(text.contains("ERROR  failed" + System.lineSeparator() + "java.lang.IllegalStateException"));
        assertTrue(text.contains("    com.torlevan.logging.LoggingTest.levelsFilterMessagesAndPrintIgnoresThem("));
    }

    @Test
    public void asyncLoggerDeliversOnItsOwnThread() throws Exception {
        Logger logger = manager.createAsyncLogger("Async", 6);
        Collector out = Collector.on(logger);
        logger.trace("later");
        assertTrue(out.lines.poll(5, TimeUnit.SECONDS).endsWith("TRACE  later" + System.lineSeparator()));
        // The delivering thread ends once idle, so it keeps no JVM alive.
        out.thread.join(5000);
        assertFalse(out.thread.isAlive());
    }

    @Test
    public void appendersWriteTheirTargetsAndCloseAllEndsLoggers(@TempDir Path dir) throws Exception {
        PrintStream stdout = System.out;
        PrintStream stderr = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        Path file = dir.resolve("file.log");
        Logger logger = manager.createBasicLogger("Targets", 4);
        logger.addAppender(manager.createFileAppender(file.toString()));
        logger.addAppender(manager.createFileAppender(dir.resolve("missing/file.log").toString()));
        Collector collector = Collector.on(logger);
        try {
            System.setOut(new PrintStream(out, true));
            System.setErr(new PrintStream(err, true));
            logger.addAppender(manager.createConsoleAppender());
            logger.addAppender(manager.createDefaultAppender());
            logger.warn("everywhere");
        }
        finally {
            System.setOut(stdout);
            System.setErr(stderr);
        }
        assertTrue(out.toString().contains("WARN   everywhere"));
        assertTrue(err.toString().contains("WARN   everywhere"));
        assertTrue(Files.readString(file).contains("WARN   everywhere"));

        manager.closeAll();
        assertTrue(collector.closed);
        assertNull(manager.getLogger("Targets"));
        logger.warn("after");
        assertFalse(Files.readString(file).contains("after"));
    }
}
