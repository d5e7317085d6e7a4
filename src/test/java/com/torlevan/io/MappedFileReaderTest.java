package com.torlevan.io;

import static org.junit.jupiter.api.Assertions.*;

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

        OccurrenceCounter counter = new MappedFileReader(file.toString());
        assertEquals(4, counter.count("aa"));
    }
}
