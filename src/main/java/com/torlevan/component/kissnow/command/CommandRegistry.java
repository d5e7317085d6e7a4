package com.torlevan.component.kissnow.command;

import com.torlevan.component.kissnow.Component;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Singleton lookup from a request keyword to its handler.
 */
public class CommandRegistry implements Iterable {

    private static CommandRegistry instance;
    private Map commands;

    public static CommandRegistry getInstance() {
        if ( instance == null ) {
            synchronized ( CommandRegistry.class ) {
                if ( instance == null ) {
                    instance = new CommandRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before get or iterator, since commands is null until then. Calling it again
     * replaces every handler with new ones bound to the given host.
     */
    public void init( Component host ) {
        commands = new HashMap();
        commands.put(Command.LIST_COMMAND,new ListCommand(host));
        // ACTION requests are answered by ExistsCommand.
        commands.put(Command.ACTION_COMMAND,new ExistsCommand(host));
        commands.put(Command.SIZE_COMMAND,new FileSizeCommand(host));
        commands.put(Command.GET_COMMAND,new GetCommand(host));
    }

    public Iterator iterator() {
        return commands.values().iterator();
    }

    public Command get( String type ) {
        return (Command)commands.get(type);
    }
}
