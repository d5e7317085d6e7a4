package com.torlevan.component.kissnow.media;

import java.io.File;

public class MediaItem implements Comparable {

    private static int instanceCount = 0;

    private String path;

    public MediaItem( File file ) {
        // Stores the absolute path with every "/" turned into the platform's separator, so on
        // Windows both spellings of one file give the same map key.
        this.path = file.getAbsolutePath().replace('/',File.separatorChar);
    }

    public String getPath() {
        return path;
    }

    public String toString() {
        return path;
    }

    /**
     * Compares path text ignoring case.
     */
    public int compareTo( Object obj ) {
        return toString().compareToIgnoreCase(obj.toString());
    }

}
