package com.torlevan.nap;

import com.torlevan.logging.LogManager;
import com.torlevan.runtime.TaskSchedulerApi;
import com.torlevan.nap.console.CommandRegistry;
import com.torlevan.nap.database.PoolRegistry;
import com.torlevan.nap.net.ServerRegistry;

import org.dom4j.Element;

/**
 * The application as seen by addons and components. In BaseApplication the addon getters throw
 * NullPointerException when that addon has not been started.
 */
public interface ApplicationContext
{
   TaskSchedulerApi getRuntime();
	
   LogManager getLogging();
   
   ServerRegistry getNetworkAddon();

   CommandRegistry getConsoleAddon();

   PoolRegistry getDatabaseAddon();

   void addComponent(String name, ConfiguredComponent component);

   ConfiguredComponent removeComponent(String name);

   ConfiguredComponent getComponent(String name);

   boolean hasComponent(String name);

   void start(Element config, String[] args) throws Throwable;

   void stop();

   /**
    * In App, stop is shutdown(0), and shutdown always exits the process with the given code.
    */
   void shutdown(int exitcode);
}
