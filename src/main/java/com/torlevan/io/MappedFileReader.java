package com.torlevan.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

public class MappedFileReader implements OccurrenceCounter {
    protected FileChannel channel;
    protected MappedByteBuffer buffer;

    public MappedFileReader(String path) throws IOException {
        FileInputStream fis = new FileInputStream(new File(path));

        channel = fis.getChannel();

        // The whole file is mapped read-only; FileChannel.map refuses sizes over Integer.MAX_VALUE
        // bytes. The mapping stays valid once the file is closed.
        try {
            buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            buffer.load();
        }
        finally {
            fis.close();
        }
    }

    /**
     * Reads continue from the current position, which readAt moves; asking past the end
     * throws BufferUnderflowException.
     */
    public byte[] read(int length) throws IOException {
        byte[] bytes = new byte[length];
        buffer.get(bytes);

        return bytes;
    }

    public byte[] readAt(int position, int length) throws IOException {
        byte[] bytes = new byte[length];
        buffer.position(position);
        buffer.get(bytes);

        return bytes;
    }

    // Counts the occurrences of str in the mapped file, overlapping matches included.
    public long count(String str) throws Exception {
        // Decodes the whole file from a duplicate, so the reading position stays where it is.
        CharBuffer cb = Charset.defaultCharset().decode(buffer.duplicate().rewind());
        StringBuilder sb = new StringBuilder(cb);
        
        long i = 0;
        int pos = 0;

        // Restarting one past each match start: "aa" in "aaaa" counts 3. indexOf's -1 becomes 0
        // and ends the loop.
        while ((pos = sb.indexOf(str, pos) + 1) > 0) {
            ++i;
        }

        return i;
    }
}
