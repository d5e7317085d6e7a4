package com.torlevan.nap.net;

import java.util.EventListener;

/**
 * Told when a client's connection attempt ends without a session, e.g. when it is refused.
 */
public interface EndpointListener extends EventListener
{
   void onEndpointChanged(EndpointConfig config);
}
