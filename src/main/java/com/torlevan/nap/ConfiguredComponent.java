package com.torlevan.nap;

import java.io.File;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Created reflectively by App, so subclasses need a public no-arg constructor.
 */
public abstract class ConfiguredComponent
{
   protected ApplicationContext application;
   protected Element config;

   public ConfiguredComponent()
   {
      // Nothing here ...
   }

   /**
    * configFile is a path resolved against the working directory. A missing or malformed file
    * throws, and App treats that as a failed start.
    */
   public void setup(ApplicationContext application, String configFile)
      throws Exception
   {
      this.application = application;
      this.config = new SAXReader().read(new File(configFile)).getRootElement();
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
