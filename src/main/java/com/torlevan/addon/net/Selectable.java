/*
 * Contract for anything a selector loop registers on its selector and later closes.
 */
package com.torlevan.addon.net;

import java.io.IOException;
import java.nio.channels.Selector;

public interface Selectable {

	public void register(Selector selector)
		throws IOException;
	
	public void close();
	
}
