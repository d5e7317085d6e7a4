package com.torlevan.nap.console;

import java.util.EventListener;

import org.apache.commons.cli.CommandLine;

public interface CommandListener extends EventListener
{
   /**
    * The printer writes back to whoever typed the command.
    */
   void onCommand(Printer printer, String name, CommandLine line);
}
