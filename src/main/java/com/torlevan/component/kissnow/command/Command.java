package com.torlevan.component.kissnow.command;

import com.torlevan.component.kissnow.Component;
import com.torlevan.component.kissnow.media.MediaRegistry;
import com.torlevan.component.kissnow.device.DeviceConnection;
import com.torlevan.component.kissnow.device.Tokenizer;

/**
 * Base for request handlers; each reads its own arguments from the tokenizer and replies through
 * the device connection.
 */
public abstract class Command {

    public static final String GET_COMMAND = "GET";
    public static final String LIST_COMMAND = "LIST";
    public static final String ACTION_COMMAND = "ACTION";
    public static final String SIZE_COMMAND = "SIZE";

    protected Component host;
    protected MediaRegistry registry;

    public Command( Component host ) {
        this.host = host;
        // The registry is captured once here, so the host's media handler must exist before any
        // command is built.
        this.registry = host.getMediaRegistry();
    }

    public abstract void execute( DeviceConnection device, Tokenizer tokenizer );

}
