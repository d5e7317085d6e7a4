package com.torlevan.io;

/**
 * Counts how often a string occurs in a source; MappedFileReader counts in a mapped file.
 */
public interface OccurrenceCounter {
    public long count(String target) throws Exception;
}
