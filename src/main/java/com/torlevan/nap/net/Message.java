package com.torlevan.nap.net;

/**
 * Marks the dispatcher that carries a session group's messages to its listeners.
 */
public interface Message
{
}
