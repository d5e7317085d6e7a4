package com.torlevan.nap.net;

import com.torlevan.nap.Addon;

/**
 * The network addon: named servers and clients, and the bind and remote configs of its element.
 */
public interface ServerRegistry extends Addon
{
   ServerConfig getServerConfig(String name);

   EndpointConfig getEndpointConfig(String name);

   Server createServer(ServerConfig config, CodecFactory codecFactory);

   Client createClient(EndpointConfig config, CodecFactory codecFactory);
}
