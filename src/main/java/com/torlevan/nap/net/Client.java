package com.torlevan.nap.net;

public interface Client extends Transport
{
   void addClientListener(EndpointListener listener);

   void connect();
}
