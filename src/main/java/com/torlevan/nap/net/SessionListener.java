package com.torlevan.nap.net;

import java.util.EventListener;

public interface SessionListener extends EventListener
{
   void onSessionOpened(Session session);

   void onSessionClosed(Session session);

   void onMessageReceived(Session session, Object message);
}
