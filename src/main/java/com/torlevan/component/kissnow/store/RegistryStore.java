package com.torlevan.component.kissnow.store;

import com.torlevan.logging.Logger;

import java.util.Map;

/**
 * Persists media lists; the logger receives load and store errors.
 */
public abstract class RegistryStore {

    protected Logger logger;

    public RegistryStore( Logger logger ) {
        this.logger = logger;
    }

    public abstract void load( RegistryCallback callback );
    public abstract void store( RegistryCallback callback, Map mediaLists );

}
