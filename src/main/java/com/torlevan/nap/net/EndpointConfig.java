package com.torlevan.nap.net;

import org.dom4j.Element;

/**
 * Where a session binds or connects. From XML the name is an attribute; address and port are
 * required elements, and group (default "default"), inbuffer and outbuffer (default 0, the
 * socket's own size) and directbuffers (default false) are optional.
 */
public class EndpointConfig
{
   protected String name;
   protected String group;
   protected String address;
   protected int port;
   protected int inBufferSize;
   protected int outBufferSize;
   protected boolean useDirectBuffers;

   public EndpointConfig(Element element)
   {
      this(element.attributeValue("name"), element.elementTextTrim("group"), element.elementTextTrim("address"),
         Integer.parseInt(element.elementTextTrim("port")), intElement(element, "inbuffer"),
         intElement(element, "outbuffer"), Boolean.parseBoolean(element.elementTextTrim("directbuffers")));
   }

   public EndpointConfig(String name, String group, String address, int port, int inBufferSize,
      int outBufferSize, boolean useDirectBuffers)
   {
      this.name = name;
      this.group = group == null ? "default" : group;
      this.address = address;
      this.port = port;
      this.inBufferSize = inBufferSize;
      this.outBufferSize = outBufferSize;
      this.useDirectBuffers = useDirectBuffers;
   }

   protected static int intElement(Element element, String name)
   {
      String text = element.elementTextTrim(name);
      return text == null ? 0 : Integer.parseInt(text);
   }

   public String getName() { return name; }

   public String getGroup() { return group; }

   public String getAddress() { return address; }

   public int getPort() { return port; }

   public int getInBufferSize() { return inBufferSize; }

   public int getOutBufferSize() { return outBufferSize; }

   public boolean isUseDirectBuffers() { return useDirectBuffers; }

   public String toString()
   {
      return name + "[" + address + ":" + port + "]";
   }
}
