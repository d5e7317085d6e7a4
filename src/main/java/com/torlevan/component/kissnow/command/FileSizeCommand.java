package com.torlevan.component.kissnow.command;

import com.torlevan.component.kissnow.Component;
import com.torlevan.component.kissnow.device.DeviceConnection;
import com.torlevan.component.kissnow.device.Tokenizer;

import com.torlevan.component.kissnow.media.MediaItem;
import com.torlevan.component.kissnow.media.MediaList;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public class FileSizeCommand extends Command {

    public FileSizeCommand( Component host ) {
        super(host);
    }

    /**
     * Replies with the length as at least 15 digits, zero-padded, e.g. 1234 becomes
     * "000000000001234". A path outside every media root gets all zeros.
     */
    public void execute(DeviceConnection device, Tokenizer tokenizer) {
        String path = tokenizer.readUntil("|");
        File file = new File(path);

        String size = Long.toString(isInMediaRoot(file) ? file.length() : 0L);
        StringBuilder sizeString = new StringBuilder(size);
        // left-pad the size with zeros to 15 digits
        while ( sizeString.length() < 15 ) {
            sizeString.insert(0,'0');
        }

        device.send(sizeString.toString());
    }

    /**
     * True when the canonical path equals a root or lies below one. Canonical resolution removes
     * ".." before the prefix test, and the added separator keeps "C:\media" from matching
     * "C:\media2".
     */
    private boolean isInMediaRoot( File file ) {
        try {
            String target = file.getCanonicalPath();
            synchronized(registry) {
                Iterator listsIt = registry.getLists().values().iterator();
                while ( listsIt.hasNext() ) {
                    Iterator pathsIt = ((MediaList)listsIt.next()).iterator();
                    while ( pathsIt.hasNext() ) {
                        String root = new File(((MediaItem)pathsIt.next()).getPath()).getCanonicalPath();
                        String prefix = root.endsWith(File.separator) ? root : root + File.separator;
                        if ( target.equals(root) || target.startsWith(prefix) ) {
                            return true;
                        }
                    }
                }
            }
        } catch ( IOException e ) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
        return false;
    }

}
