/*
 * Starts and stops the component: it builds the logger, the XML-backed media registry, the
 * properties file, the command registry and a device listener, then opens a network server and a
 * UDP discovery responder on the server's port. The start order matters because later steps read
 * earlier results: the store and the properties loader both need the logger, and DeviceListener
 * reads the logger and command registry from this object. Depending on the "gui" config element it
 * then opens either the UI or console media commands. stop saves the properties and shuts down
 * discovery and the server.
 */
package com.torlevan.component.kissnow;

import com.torlevan.util2.ConfigFile;
import com.torlevan.logging.LogManager;
import com.torlevan.logging.Logger;
import com.torlevan.component.kissnow.cli.MediaCommand;
import com.torlevan.component.kissnow.command.CommandRegistry;
import com.torlevan.component.kissnow.device.DeviceListener;
import com.torlevan.component.kissnow.media.MediaRegistry;
import com.torlevan.component.kissnow.store.RegistryStore;
import com.torlevan.component.kissnow.store.XmlMediaRegistry;
import com.torlevan.component.kissnow.ui.UI;
import com.torlevan.nap.ConfiguredComponent;
import com.torlevan.nap.net.Server;
import com.torlevan.nap.net.ServerConfig;
import com.torlevan.nap.net.ServerRegistry;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class Component extends ConfiguredComponent {

	private static final String PROPERTIES_FILE = "kissnow.properties";

	/**
	 * Set at the start of start(), so getInstance returns null until then.
	 */
	private static Component instance;
	
	private Logger logger;
	private RegistryStore store;
	private MediaRegistry mediaRegistry;
	private CommandRegistry commandRegistry;
	private DeviceListener deviceListener;
	private Server server;
	private DiscoveryResponder discovery;
	private ConfigFile properties;
	
	public static Component getInstance() {
		return instance;
	}
	
	public Logger getLogger() {
		return logger;
	}

	public RegistryStore getStore() {
		return store;
	}

	public MediaRegistry getMediaRegistry() {
		return mediaRegistry;
	}

	public CommandRegistry getCommandRegistry() {
		return commandRegistry;
	}

	public ConfigFile getProperties() {
		return properties;
	}
	
	private void loadProperties() {
		try {
			
			// A missing file still yields "mergefolders" as "false" through these defaults.
			Properties defaults = new Properties();
			defaults.setProperty(PropertyKeys.MERGE_FOLDERS, "false");
			
			properties = new ConfigFile(PROPERTIES_FILE, defaults);
			properties.load();
		}
		catch (FileNotFoundException e) {
			try {
				// A missing file is created by storing the current values, which are then only the
				// defaults.
				properties.store();
			}
			catch (IOException ex) {
				logger.error("Unable to store properties: " + ex.getMessage(), ex);
			}
		}
		catch (IOException e) {
			logger.error("Unable to load properties: " + e.getMessage(), e);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void start() throws Exception {
		
		// Published first so code running during the rest of start() can reach this component.
		Component.instance = this;
		
		LogManager logs = application.getLogging();
		if (logs.getLogConfig("KissNow!") != null) {
			logger = logs.createConfiguredLogger("KissNow!");
		}
		else {
			logger = logs.createDefaultLogger("KissNow!");
		}
		// Both appenders are added whether the logger was configured or default.
		logger.addAppender(logs.createConsoleAppender());
		logger.addAppender(logs.createFileAppender("kissnow.log"));
		
		// The logger must exist before this store and before loadProperties, which both log
		// through it.
		store = new XmlMediaRegistry(logger, config.elementText("media-file"));
		mediaRegistry = new MediaRegistry(store);
		
		loadProperties();
		
		// Must run before DeviceListener is built, since its constructor reads the command
		// registry and logger from this component.
		commandRegistry = new CommandRegistry();
		commandRegistry.init(this);
		deviceListener = new DeviceListener(this);
		
		ServerRegistry networkAddon = application.getNetworkAddon();
		ServerConfig serverConfig = new ServerConfig("kissnow", "default", "0.0.0.0", 8000, 1024, 8192, false, 64);
		// The same listener is the server's codec factory and receives server and session events.
		server = networkAddon.createServer(serverConfig, deviceListener);
		server.addServerListener(deviceListener);
		server.addSessionListener(deviceListener);
		server.start();
		
		// Discovery answers on the server's configured port and replies with the "name" config
		// element.
		discovery = new DiscoveryResponder(application.getRuntime().createWorker(), serverConfig.getPort(), config.elementText("name"));
		
		// parseBoolean gives false for a missing element or any text other than "true" in any
		// case, so the console is the fallback.
		if (Boolean.parseBoolean(config.elementText("gui"))) {
			logger.info("Starting gui");
			new UI(this);
		}
		else {
			logger.info("Starting console");
			new MediaCommand(mediaRegistry).registerCommands(application.getConsoleAddon());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void stop() throws Exception {
		try {
			// Properties are saved even if stopping discovery or the server later throws.
			properties.store();
		}
		catch (IOException e) {
			logger.error("Unable to store properties: " + e.getMessage(), e);
		}
		discovery.stop();
		server.stop();
	}
}
