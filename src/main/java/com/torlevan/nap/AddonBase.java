package com.torlevan.nap;

import org.dom4j.Element;

/**
 * Holds the context and config element. Both stay null until setup is called, so setup must
 * precede start.
 */
public abstract class AddonBase
{
   protected ApplicationContext application;
   protected Element config;

   public void setup(ApplicationContext application, Element config)
   {
      this.application = application;
      this.config = config;
   }

   public ApplicationContext getApplication()
   {
      return application;
   }

   public Element getConfig()
   {
      return config;
   }

   public abstract void start() throws Exception;

   public abstract void stop() throws Exception;
}
