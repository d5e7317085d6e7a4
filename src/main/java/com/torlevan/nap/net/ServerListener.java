package com.torlevan.nap.net;

import java.util.EventListener;

public interface ServerListener extends EventListener
{
   void onServerStarted(ServerConfig config);

   void onServerStopped(ServerConfig config);

   void onServerError(ServerConfig config, Throwable error);
}
