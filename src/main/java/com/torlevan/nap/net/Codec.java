package com.torlevan.nap.net;

import java.util.Iterator;

/**
 * Turns the bytes of one connection into messages and messages into bytes. One codec serves one
 * connection, so it may keep partial input between feeds.
 */
public interface Codec
{
   void feed(byte[] data);

   /**
    * Iterates over the messages complete so far; next consumes them.
    */
   Iterator frames();

   byte[] encode(Object message);
}
