package com.torlevan.nap.net;

public interface Server extends Transport
{
   void addServerListener(ServerListener listener);

   void start();

   void stop();
}
