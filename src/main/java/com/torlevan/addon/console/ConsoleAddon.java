package com.torlevan.addon.console;

import com.torlevan.events.ListenerList;
import com.torlevan.nap.ApplicationContext;
import com.torlevan.nap.console.CommandListener;
import com.torlevan.nap.console.CommandRegistry;
import com.torlevan.nap.console.Printer;
import com.torlevan.nap.net.Codec;
import com.torlevan.nap.net.CodecFactory;
import com.torlevan.nap.net.EndpointConfig;
import com.torlevan.nap.net.Server;
import com.torlevan.nap.net.ServerRegistry;
import com.torlevan.nap.net.Session;
import com.torlevan.nap.net.SessionListener;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.dom4j.Element;

/**
 * Serves text commands on the network addon's server named by the bindconfig element. A line is
 * a command name and its options; a word in double quotes may hold spaces.
 */
public class ConsoleAddon implements CommandRegistry, CodecFactory, SessionListener {

	private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

	private Map options = new TreeMap();
	private Map descriptions = new TreeMap();
	private ListenerList listeners = new ListenerList();
	private Server server;

	public void start(ApplicationContext context, Element config)
		throws Exception
	{
		ServerRegistry network = context.getNetworkAddon();
		server = network.createServer(network.getServerConfig(config.elementTextTrim("bindconfig")), this);
		server.addSessionListener(this);
		server.start();
	}

	public void stop()
		throws Exception
	{
		server.close();
	}

	public synchronized void addOption(String name, String description, Options commandOptions) {
		options.put(name, commandOptions);
		descriptions.put(name, description);
	}

	public void addCommandListener(CommandListener listener) {
		listeners.addListener(CommandListener.class, listener);
	}

	public Codec createCodec(EndpointConfig config) {
		return new LineCodec();
	}

	public void onSessionOpened(Session session) {
	}

	public void onSessionClosed(Session session) {
	}

	public void onMessageReceived(Session session, Object message) {
		Printer printer = text -> session.send(text.endsWith("\n") ? text : text + "\n");

		List words = new ArrayList();
		Matcher matcher = WORD.matcher((String) message);
		while( matcher.find() )
			words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));

		if( words.isEmpty() )
			return;

		String name = (String) words.remove(0);
		Options commandOptions;
		synchronized( this ) {
			commandOptions = (Options) options.get(name);
		}

		if( commandOptions == null ) {
			printer.print(usage());
			return;
		}

		CommandLine line;
		try {
			line = new DefaultParser().parse(commandOptions, (String[]) words.toArray(new String[0]));
		}
		catch( ParseException pe ) {
			printer.print(name + ": " + pe.getMessage());
			return;
		}

		EventListener[] targets = listeners.getListenersOfType(CommandListener.class);
		for( int i = targets.length - 1; i >= 0; i-- )
			((CommandListener) targets[i]).onCommand(printer, name, line);
	}

	private synchronized String usage() {
		StringBuilder text = new StringBuilder("Commands:\n");
		for( Object name : descriptions.keySet() )
			text.append("  ").append(name).append(" - ").append(descriptions.get(name)).append("\n");
		return text.toString();
	}
}
