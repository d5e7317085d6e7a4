package com.torlevan.nap;

import org.dom4j.Element;

/**
 * start receives the application context and the addon's own XML element.
 */
public interface Addon
{
   void start(ApplicationContext context, Element config) throws Exception;

   void stop() throws Exception;
}
