package com.torlevan.nap;

import com.torlevan.logging.LogManager;
import com.torlevan.logging.Logger;
import com.torlevan.runtime.Platform;
import com.torlevan.runtime.TaskSchedulerApi;
import com.torlevan.nap.console.CommandRegistry;
import com.torlevan.nap.database.PoolRegistry;
import com.torlevan.nap.net.ServerRegistry;

import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Element;

/**
 * Holds the runtime, logging, the three optional addons and the named components.
 */
public abstract class BaseApplication implements ApplicationContext
{
   /**
    * LinkedHashMap keeps start order, which App.shutdown reverses to stop components.
    */
   protected Map components = new LinkedHashMap();

   protected TaskSchedulerApi runtime;
   protected LogManager logging;
   
   protected ServerRegistry networkAddon;
   protected CommandRegistry consoleAddon;
   protected PoolRegistry databaseAddon;

   protected Logger logger;

   public BaseApplication()
   {
      // Nothing here ...
   }

   //
   // Application
   //

   protected void startRuntime(Logger logger)
   {
	   // Uses the logger passed in. stopRuntime assumes this has run.
	   runtime = Platform.createRuntime();
	   logger.info("Application-runtime started");
   }

   protected void stopRuntime()
   {
	   runtime.stopAll();
	   logger.info("Application-runtime stopped");
   }

   protected void startNetworkAddon(Element config)
   {
	   // The element is optional. Without it networkAddon stays null and getNetworkAddon throws.
	   Element networkAddonElm = config.element("network");
	   if (networkAddonElm != null)
	   {
	      try
	      {
	         // The class attribute must name a ServerRegistry implementation with a no-arg
	         // constructor.
	         Class<?> cls = Class.forName(networkAddonElm.attributeValue("class"));

	         networkAddon = (ServerRegistry) cls.newInstance();
	         networkAddon.start(this, networkAddonElm);
	         logger.info("Network-addon started");
	      }
	      catch (Throwable ee)
	      {
	    	  logger.fatal("Network-addon starting failed; "+ee.getMessage(), ee);
	         // stop exits the process, so the return only guards the case where stop is
	         // overridden.
	         stop();
	         return;
	      }
	   }
   }

   protected void startConsoleAddon(Element config)
   {
	   Element consoleAddonElm = config.element("console");
	   if (consoleAddonElm != null)
	   {
		  // Having a console element without a started network addon is fatal.
		  if (networkAddon != null)
		  {
		     try
		     {
		        Class<?> cls = Class.forName(consoleAddonElm.attributeValue("class"));
		
		        consoleAddon = (CommandRegistry) cls.newInstance();
		        consoleAddon.start(this, consoleAddonElm);
		        logger.info("Console-addon started");
		     }
		     catch (Throwable ee)
		     {
		    	 logger.fatal("Console-addon starting failed; "+ee.getMessage(), ee);
		        stop();
		        return;
		     }
		  }
		  else
		  {
			  logger.error("The Network-addon must be started in order for the Console-addon to start");
		      stop();
		      return;
		  }
	   }
   }

   protected void startDatabaseAddon(Element config)
   {
	   Element dbAddonElm = config.element("database");
	   if (dbAddonElm != null)
	   {
		  try
		  {
			 Class<?> cls = Class.forName(dbAddonElm.attributeValue("class"));
		
			 databaseAddon = (PoolRegistry) cls.newInstance();
			 databaseAddon.start(this, dbAddonElm);
			 logger.info("Database-addon started");
		  }
		  catch (Throwable ee)
		  {
			 logger.fatal("Database-addon starting failed; "+ee.getMessage(), ee);
		     stop();
			 return;
		  }
	   }
   }

   protected void stopAddons()
   {
	   // Addons stop in reverse start order: database, console, then network. A failure is logged
	   // and does not prevent the rest from stopping.
	   if (databaseAddon != null)
	   {
	      try
	      {
	    	 databaseAddon.stop();
	         logger.info("Database-addon stopped");
	      }
	      catch (Throwable ee)
	      {
	    	  logger.fatal("Database-addon stopping failed; "+ee.getMessage(), ee);
	      }
	   }

	   if (consoleAddon != null)
	   {
	      try
	      {
	    	  consoleAddon.stop();
	         logger.info("Console-addon stopped");
	      }
	      catch (Throwable ee)
	      {
	    	  logger.fatal("Console-addon stopping failed; "+ee.getMessage(), ee);
	      }
	   }
	   
	   if (networkAddon != null)
	   {
	      try
	      {
	    	  networkAddon.stop();
	         logger.info("Network-addon stopped");
	      }
	      catch (Throwable ee)
	      {
	    	  logger.fatal("Network-addon stopping failed; "+ee.getMessage(), ee);
	      }
	   }
   }

   //
   // Components
   //

   public synchronized void addComponent(String name, ConfiguredComponent component)
   {
      // Names are unique. A duplicate throws instead of replacing the existing entry.
      if (components.containsKey(name))
         throw new IllegalArgumentException("Application already contains the component '"+name+"'");

      components.put(name, component);
   }

   public synchronized ConfiguredComponent removeComponent(String name)
   {
      // Returns null when no component has that name.
      return (ConfiguredComponent) components.remove(name);
   }

   public synchronized ConfiguredComponent getComponent(String name)
   {
      return (ConfiguredComponent) components.get(name);
   }

   public synchronized boolean hasComponent(String name)
   {
      return components.containsKey(name);
   }

   public TaskSchedulerApi getRuntime() { return runtime; }

   public LogManager getLogging() { return logging; }

   public ServerRegistry getNetworkAddon()
   {
	   // Throws instead of returning null when the addon was not configured or not started.
	   if (networkAddon == null)
		   throw new NullPointerException("Network-addon has not been started");
	   return networkAddon;
   }

   public CommandRegistry getConsoleAddon() {
	   if (consoleAddon == null)
		   throw new NullPointerException("Console-addon has not been started");
	   return consoleAddon;
   }

   public PoolRegistry getDatabaseAddon() {
	   if (databaseAddon == null)
		   throw new NullPointerException("Database-addon has not been started");
	   return databaseAddon;
   }
}
