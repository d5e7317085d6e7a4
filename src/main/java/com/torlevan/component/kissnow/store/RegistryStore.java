package com.torlevan.component.kissnow.store;

import com.torlevan.logging.Logger;

import java.util.Map;

/**
 * Persists media lists; the logger receives load and store errors.
 */
public abstract class RegistryStore {

    protected Logger host;

    public RegistryStore( Logger host ) {
        this.host = host;
    }

    public abstract void load( RegistryCallback host );
    public abstract void store( RegistryCallback host, Map mediaLists );

}
