package com.torlevan.nap.net;

/**
 * A server or client whose sessions report to the session listeners.
 */
public interface Transport
{
   void addSessionListener(SessionListener listener);

   EndpointConfig getConfig();

   void close();
}
