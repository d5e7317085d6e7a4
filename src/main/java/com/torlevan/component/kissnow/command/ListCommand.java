package com.torlevan.component.kissnow.command;

import com.torlevan.component.kissnow.Component;
import com.torlevan.component.kissnow.PropertyKeys;
import com.torlevan.component.kissnow.media.MediaItem;
import com.torlevan.component.kissnow.media.MediaList;
import com.torlevan.component.kissnow.device.DeviceConnection;
import com.torlevan.component.kissnow.device.Tokenizer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Answers LIST requests with lines "name|path|flag|" followed by "EOL\n". The flag is 1 for
 * directories and list roots and 0 for files.
 */
public class ListCommand extends Command {

    public ListCommand( Component host ) {
        super(host);
    }

    public void execute( DeviceConnection device, Tokenizer tokenizer ) {

        // The type comes first, then the directory, each ending at "|". An empty directory lists
        // the roots of that type.
        String type = tokenizer.readUntil("|").trim();
        String dir = tokenizer.readUntil("|");

        // with merged folders the sub-path is looked up below every root of the list
        if ( host.getProperties().getBoolean(PropertyKeys.MERGE_FOLDERS) ) {

            device.send(listSubdirectory(type,dir));

        } else {

            if ( dir.length() == 0 ) {
                device.send(listMedia(type));

            } else {

                MediaList thisList = registry.getList(type);
                int found = 0;

                // only directories below one of the list's roots are listed
                Iterator pathsIt = thisList.iterator();
                while ( pathsIt.hasNext() ) {
                    MediaItem item = (MediaItem)pathsIt.next();
                    // The directory must equal or lie below a root after canonical resolution, so
                    // ".." cannot climb out of it.
                    if ( isWithin(item.getPath(),dir) ) {
                        found = 1;
                    }
                }

                if ( found == 1 ) {
                    device.send(listDirectory(dir));
                } else {
                    // Only the terminator is sent, just as for an empty listing.
                    device.send("EOL\n");
                }
            }

        }
    }

    /**
     * Lists the roots sorted by their last name component, with the absolute path in both fields.
     */
    private String listMedia( String type ) {
        StringBuilder builder = new StringBuilder(256);

        List paths = new ArrayList();
        synchronized(registry) {
            Iterator pathsIt = registry.getList(type).iterator();
            while ( pathsIt.hasNext() ) {
                MediaItem item = (MediaItem)pathsIt.next();
                File file = new File(item.getPath());
                paths.add(file);
            }

            Collections.sort(paths,FileNameComparator.INSTANCE);

            Iterator filesIt = paths.iterator();
            while ( filesIt.hasNext() ) {
                File item = (File)filesIt.next();
                builder.append(item.getAbsolutePath()).append("|")
                    .append(item.getAbsolutePath()).append("|1|\n");
            }
        }

        if ( host.getLogger().isTraceEnabled() ) {
            host.getLogger().trace("buildMediaList: "+type+"\n"+builder.toString());
        }

        return builder.append("EOL\n").toString();
    }

    /**
     * Directories come first in name order as TreeMap keys, then files sorted by name. A missing
     * or non-directory path yields only "EOL\n".
     */
    private String listDirectory( String path ) {
        Map dirs = new TreeMap();
        List files = new ArrayList();

        File file = new File(path);
        if ( file.exists() && file.isDirectory() ) {
            collectEntries(path,dirs,files);
        }

        Collections.sort(files,FileNameComparator.INSTANCE);

        StringBuilder ret = formatListing(path,dirs.values(),files);
        return ret.append("EOL\n").toString();
    }

    /**
     * Merged view: the same relative path is read below every root of the type and combined into
     * one listing.
     */
    private String listSubdirectory( String type, String path ) {
        List parentDirs = new ArrayList();
        synchronized(registry) {
            Iterator pathsIt = registry.getList(type).iterator();
            while ( pathsIt.hasNext() ) {
                MediaItem item = (MediaItem)pathsIt.next();
                parentDirs.add(item.getPath());
            }
        }

        // Directories are keyed by name, so a folder present under several roots appears once and
        // the last root read wins. Files are not deduplicated.
        Map dirs = new TreeMap();
        List files = new ArrayList();

        Iterator parentsIt = parentDirs.iterator();
        while ( parentsIt.hasNext() ) {
            String parentDir = (String)parentsIt.next();
            // MediaItem paths use the platform's separator, so the join uses it too.
            String subDir = parentDir+File.separator+path;
            // Skips any root the relative path escapes, e.g. "..\other".
            if ( isWithin(parentDir,subDir) ) {
                collectEntries(subDir,dirs,files);
            }
        }

        Collections.sort(files,FileNameComparator.INSTANCE);

        StringBuilder ret = formatListing(path,dirs.values(),files);
        return ret.append("EOL\n").toString();
    }

    /**
     * Compares canonical paths with a trailing separator on the base, so "C:\a" does not contain
     * "C:\ab".
     */
    private boolean isWithin( String root, String path ) {
        try {
            String base = new File(root).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch ( IOException e ) {
            return false;
        }
    }

    private void collectEntries( String path, Map dirs, Collection files ) {
        File file = new File(path);
        if ( file.exists() && file.isDirectory() ) {
            File[] entries = file.listFiles();
            for ( int x=0; x<entries.length; x++ ) {
                File item = entries[x];
                if ( item.isDirectory() ) {
                    // A later directory with the same name replaces the earlier one.
                    dirs.put(item.getName(),item);
                } else {
                    files.add(item);
                }
            }
        }
    }

    /**
     * Directory lines repeat the name in both fields; file lines give the name and then the
     * absolute path. The trace log runs before the terminator is appended.
     */
    private StringBuilder formatListing( String path, Collection dirs, Collection files ) {
        StringBuilder builder = new StringBuilder(512);

        Iterator entriesIt = dirs.iterator();
        while ( entriesIt.hasNext() ) {
            File file = (File)entriesIt.next();
            builder.append(file.getName()).append("|")
                .append(file.getName()).append("|").append("1").append("|\n");
        }

        entriesIt = files.iterator();
        while ( entriesIt.hasNext() ) {
            File file = (File)entriesIt.next();
            builder.append(file.getName()).append("|")
                .append(file.getAbsolutePath()).append("|")
                .append("0").append("|\n");
        }

        if ( host.getLogger().isTraceEnabled() ) {
            host.getLogger().trace("buildMessage: "+path+"\n"+builder.toString());
        }

        return builder;
    }

}
