package com.torlevan.nap.net;

/**
 * One open connection. send queues a message for the codec to encode; close returns false when
 * the session was already closed.
 */
public interface Session
{
   Integer getId();

   void setAttachment(Object attachment);

   Object getAttachment();

   void send(Object message);

   boolean close();
}
