package com.torlevan.io;

public class OccurrenceCounter {
    public long count(String target) throws Exception {
        return 0;
    }
}
