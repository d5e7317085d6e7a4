package com.torlevan.component.kissnow.command;

import com.torlevan.component.kissnow.Component;
import com.torlevan.component.kissnow.device.DeviceConnection;
import com.torlevan.component.kissnow.device.FileChunkReader;
import com.torlevan.component.kissnow.device.Tokenizer;
import com.torlevan.component.kissnow.media.MediaItem;
import com.torlevan.component.kissnow.media.MediaList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

/**
 * Sends a byte range of a file that lies inside a media root.
 */
public class GetCommand extends Command {

    public GetCommand( Component host ) {
        super(host);
    }

    public void execute( DeviceConnection device, Tokenizer tokenizer ) {

        String path = tokenizer.readUntil("| ");
        try {
            // The path is checked and a reader opened only while the connection has none;
            // afterwards only the range is read.
            if ( device.getReader() == null ) {
                if ( !isInMediaRoot(new File(path)) ) {
                    // Ends up as a logged error; nothing is sent to the device.
                    throw new FileNotFoundException(path);
                }
                device.setReader(new FileChunkReader(path,device));
            }

            // Each bound ends at a space; a non-numeric bound is logged and no chunk is read.
            long start = Long.parseLong(tokenizer.readUntil(" "));
            long end = Long.parseLong(tokenizer.readUntil(" "));

            device.getReader().readChunk(start,end);

        } catch ( Exception e ) {
            host.getLogger().error(e.getMessage(),e);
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
