package com.torlevan.nap.console;

import com.torlevan.nap.Addon;

import org.apache.commons.cli.Options;

/**
 * The console addon. Commands are registered by name with their options; every listener hears
 * every command.
 */
public interface CommandRegistry extends Addon
{
   void addOption(String name, String description, Options options);

   void addCommandListener(CommandListener listener);
}
