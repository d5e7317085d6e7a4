package com.torlevan.nap.database;

import com.torlevan.nap.Addon;

/**
 * The database addon; the application only starts and stops it.
 */
public interface PoolRegistry extends Addon
{
}
