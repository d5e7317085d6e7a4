package com.torlevan.nap;

import com.torlevan.logging.LogManager;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Starts logging, the runtime, the addons and then the components. Shutdown undoes these in
 * reverse.
 */
public class App extends BaseApplication
{
   public static final String CONFIG_FILE = "application.xml";

   public static void main(String[] args)
   {
	   try
	   {
		  // Reads application.xml from the working directory. Any failure, including a missing
		  // file, is only printed to standard output.
		  new App().start(new SAXReader().read(new File(CONFIG_FILE)).getRootElement(), args);
	   }
	   catch (Throwable e)
	   {
		  e.printStackTrace(System.out);
	   }
   }

   public void start(Element config, String[] args)
      throws Throwable
   {
      // The Logging-framework must be setup
	   
      logging = LogManager.getInstance();

      // The logmanager element is optional.
      Element loggingElm = config.element("logmanager");
      if (loggingElm != null)
         logging.loadConfig(loggingElm);

      if (logging.getLogConfig("App") != null)
    	  logger = logging.createConfiguredLogger("App");
      else
    	  logger = logging.createDefaultLogger("App");

      // Console and app.log appenders are added whether the logger was configured or default.
      logger.addAppender(logging.createConsoleAppender());
      logger.addAppender(logging.createFileAppender("app.log"));
      
      // The Application-runtime is next
      
      startRuntime(logger);
      
      // Setup the Addons
      
      startNetworkAddon(config);
      // The console addon requires the network addon, so it must start after it.
      startConsoleAddon(config);
      startDatabaseAddon(config);
   
      // Startup the Components
      
      Element componentsElm = config.element("components");
      // A missing components element makes this throw NullPointerException, which only main
      // catches.
      Iterator<Element> iter = componentsElm.elementIterator();

      while (iter.hasNext())
      {
         Element e = iter.next();
         String name = e.attributeValue("name");

         try
         {
            Class<?> cls = Class.forName(e.attributeValue("class"));

            // Each class needs a public no-arg constructor and must extend ConfiguredComponent.
            ConfiguredComponent component = (ConfiguredComponent) cls.newInstance();
            component.setup(this, e.attributeValue("file"));
            component.start();

            // A component is registered only after start succeeds, so one that fails to start is
            // never stopped. A duplicate name throws here and is handled as a start failure.
            addComponent(name, component);
            logger.info("Component["+name+"] Started");
         }
         catch (Throwable ee)
         {
        	logger.fatal("Component["+name+"] Starting failed; "+ee.getMessage(), ee);
            // stop ends in System.exit, so later components are never started.
            stop();
            return;
         }
      }
      
      logger.info("Started");
   }

   public void stop()
   {
      shutdown(0);
   }

   public void shutdown(int exitcode)
   {
      logger.info("Stopping");
      
      // Stop the components in reverse
      
      LinkedList<String> queue = new LinkedList<String>(components.keySet());
      // Components are kept in insertion order, so reversing stops the last started first.
      Collections.reverse(queue);
      
      for (Iterator<String> iter = queue.iterator(); iter.hasNext();)
      {
         String name = iter.next();

         // The component is removed before stop, so a failing stop still leaves it out of the
         // registry and the loop continues.
         ConfiguredComponent component = removeComponent(name);
         try
         {
            component.stop();
            logger.info("Component["+name+"] Stopped");
         }
         catch (Throwable ee)
         {
            logger.fatal("Component["+name+"] Stopping failed; "+ee.getMessage(), ee);
         }
      }

      // Stop the Addons
      
      stopAddons();
      
      // Stop the Runtime

      stopRuntime();

      // Finally close the Logging
      
      logging.closeAll();
      // Always ends the process, including when reached through stop().
      System.exit(exitcode);
   }
}
