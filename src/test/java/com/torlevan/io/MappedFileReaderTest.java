package com.torlevan.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.BufferUnderflowException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MappedFileReaderTest {

    @Test
    public void readsInOrderAtPositionsAndCountsOccurrences(@TempDir Path dir) throws Exception {
        Path file = Files.writeString(dir.resolve("data.txt"), "aaaa-baab");

        MappedFileReader reader = new MappedFileReader(file.toString());
        assertArrayEquals("aa".getBytes(), reader.read(2));
        assertArrayEquals("aa-".getBytes(), reader.read(3));
        assertArrayEquals("baab".getBytes(), reader.readAt(5, 4));
        assertThrows(BufferUnderflowException.class, () -> reader.read(1));

        // Counts the whole file, wherever reads left off, and again on a second call.
        OccurrenceCounter counter = reader;
        assertEquals(4, counter.count("aa"));
        assertEquals(4, counter.count("aa"));
    }

    @Test
    public void readerKeepsNoFileOpen(@TempDir Path dir) throws Exception {
        Path file = Files.writeString(dir.resolve("data.txt"), "data");
        MappedFileReader reader = new MappedFileReader(file.toString());
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(file.toRealPath().toFile(), fd.getCanonicalFile());
        }
        assertArrayEquals("data".getBytes(), reader.read(4));
    }
}
