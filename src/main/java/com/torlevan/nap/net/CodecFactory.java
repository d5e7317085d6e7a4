package com.torlevan.nap.net;

public interface CodecFactory
{
   Codec createCodec(EndpointConfig config);
}
