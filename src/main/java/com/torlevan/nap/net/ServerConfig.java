package com.torlevan.nap.net;

import org.dom4j.Element;

/**
 * An endpoint to listen on. The optional backlog element defaults to 0, the system's own.
 */
public class ServerConfig extends EndpointConfig
{
   protected int backlog;

   public ServerConfig(Element element)
   {
      super(element);
      backlog = intElement(element, "backlog");
   }

   public ServerConfig(String name, String group, String address, int port, int inBufferSize,
      int outBufferSize, boolean useDirectBuffers, int backlog)
   {
      super(name, group, address, port, inBufferSize, outBufferSize, useDirectBuffers);
      this.backlog = backlog;
   }

   public int getBacklog() { return backlog; }
}
