package com.torlevan.component.kissnow.store;

import java.util.Map;

/**
 * Receives the outcome of a RegistryStore load or store call.
 */
public interface RegistryCallback {
    /**
     * The map runs from list type to MediaList.
     */
    public abstract void onLoaded(Map lists);
    public abstract void onSaved();
}
