package com.torlevan.component.kissnow.media;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * A named list of media items keyed by path; iteration order follows the map passed in.
 */
public class MediaList implements Iterable {

    public static final String VIDEO_TYPE = "VIDEO";
    public static final String AUDIO_TYPE = "AUDIO";
    public static final String PICTURE_TYPE = "PICTURE";

    private String name;
    private Map items;

    public MediaList( String name, Map items ) {
        this.name = name;
        // The map is kept as given, so changes through either reference show in both.
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public void clear() {
        items.clear();
    }

    public MediaItem add( MediaItem item ) {
        // Returns the item previously stored under the same path, or null.
        return (MediaItem)items.put(item.getPath(),item);
    }

    public MediaItem remove( String path ) {
        return (MediaItem)items.remove(path);
    }

    public Iterator iterator() {
        return items.values().iterator();
    }

    public Collection getItems() {
        return items.values();
    }

    /**
     * One slot per item, in iterator order.
     */
    public String[] getPaths() {
        String[] paths = new String[items.size()];

        int cnt = 0;
        Iterator iterator = iterator();
        while ( iterator.hasNext() ) {
            paths[cnt++] = ((MediaItem)iterator.next()).getPath();
        }

        return paths;
    }
}
