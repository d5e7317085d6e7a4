package com.torlevan.logging;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;

public class FileAppender implements Appender {
    private FileChannel channel;

    public FileAppender(String filePath) {
        super();

        try {
            // Append mode keeps existing content; if opening fails the trace is printed and
            // channel stays null, so append and close do nothing.
            channel = new FileOutputStream(new File(filePath).getAbsolutePath(), true).getChannel();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void append(String message) {
        if (channel == null) {
            return;
        }
        try {
            // getBytes uses the platform default charset. ClosedByInterruptException must be
            // caught before ClosedChannelException, its superclass, or the compiler rejects the
            // later catch.
            channel.write(ByteBuffer.wrap(message.getBytes()));
        }
        catch (ClosedByInterruptException e) {
            // thrown if the writing thread is interrupted
        }
        catch (ClosedChannelException e) {
            // thrown if close is called
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close() {
        if (channel == null) {
            return;
        }
        try {
            // force(true) pushes content and metadata to storage before closing; errors from
            // either step are ignored.
            channel.force(true);
        }
        catch (IOException e) {
        }

        try {
            channel.close();
        }
        catch (IOException e) {
        }
    }
}
