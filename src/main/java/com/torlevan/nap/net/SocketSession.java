package com.torlevan.nap.net;

import java.nio.channels.SocketChannel;

public interface SocketSession extends Session
{
   SocketChannel getChannel();
}
