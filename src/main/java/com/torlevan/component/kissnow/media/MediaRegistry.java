package com.torlevan.component.kissnow.media;

import com.torlevan.component.kissnow.store.RegistryCallback;
import com.torlevan.component.kissnow.store.RegistryStore;

import java.util.Map;

/**
 * Holds the media lists keyed by type and serves as the callback its store reports to.
 */
public class MediaRegistry implements RegistryCallback {

    private static MediaRegistry instance;

    private RegistryStore store;
    private Map lists;

    public MediaRegistry( RegistryStore store ) throws InterruptedException {
        this.store = store;

        // The store fills lists through onLoaded before this returns; the XML store calls back
        // even when reading fails.
        store.load(this);

        // getInstance returns null until a registry has been built; each new one replaces the
        // last.
        instance = this;
    }

    public static MediaRegistry getInstance() {
        return instance;
    }

    public Map getLists() {
        return lists;
    }

    public MediaList getList( String type ) {
        // Returns null for an unknown type.
        return (MediaList)lists.get(type);
    }

    public boolean hasList( String type ) {
        return lists.containsKey(type);
    }

    /**
     * With the XML store, write errors are logged, not thrown.
     */
    public void save() {
        store.store( this, lists );
    }

    public MediaItem addItem( String type, MediaItem item ) {
        return getList(type).add(item);
    }

    public MediaItem removeItem( String type, String path ) {
        return getList(type).remove(path);
    }

    public void onLoaded(Map mediaLists) {
        lists = mediaLists;
    }

    public void onSaved() {
        return;
    }

}
