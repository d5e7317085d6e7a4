package com.torlevan.component.kissnow.command;

import com.torlevan.component.kissnow.Component;
import com.torlevan.component.kissnow.device.DeviceConnection;
import com.torlevan.component.kissnow.device.Tokenizer;

import com.torlevan.component.kissnow.media.MediaItem;
import com.torlevan.component.kissnow.media.MediaList;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * Replies "200" when the path names an existing regular file inside a registered media root,
 * otherwise "404".
 */
public class ExistsCommand extends Command {

    private static final int PROTOCOL_V1 = 1;
    private static final int PROTOCOL_V2 = 2;

    public ExistsCommand( Component host ) {
        super(host);
    }

    public void execute( DeviceConnection device, Tokenizer tokenizer ) {

        File file;

        // The version number ends at a space; a non-numeric value throws NumberFormatException out
        // of execute.
        int version = Integer.parseInt(tokenizer.readUntil(" ").trim());
        if ( version == PROTOCOL_V2 ) {
            String path = tokenizer.readUntil("|");
            file = new File(path);
        } else {
            // other versions carry an extra field before the path
            tokenizer.skipPast("| ");

            String path = tokenizer.readUntil("|");
            file = new File(path);
        }

        // Directories never count, not even a root itself.
        if ( file.exists() && file.isFile() && isInMediaRoot(file) ) {
            device.send("200");
        } else {
            device.send("404");
        }
    }

    /**
     * The canonical path must equal a root or start with the root plus a separator. Unresolvable
     * paths count as outside.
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
            return false;
        }
        return false;
    }

}
