/*
 * Adds three console commands, "add", "remove" and "media", which edit or list the media registry.
 * registerCommands declares each command's options and registers this object as listener;
 * onCommand then sends each call, under a lock on the registry, to one handler. Add and remove
 * check that the type names an existing list, print their result and save the registry only when
 * it changed.
 */
package com.torlevan.component.kissnow.cli;

import com.torlevan.component.kissnow.media.MediaItem;
import com.torlevan.component.kissnow.media.MediaList;
import com.torlevan.component.kissnow.media.MediaRegistry;
import com.torlevan.nap.console.CommandListener;
import com.torlevan.nap.console.CommandRegistry;
import com.torlevan.nap.console.Printer;

import java.io.File;
import java.util.Map;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

public class MediaCommand implements CommandListener
{
	private MediaRegistry registry;
	
	public MediaCommand(MediaRegistry registry) {
		this.registry = registry;
	}
	
	public void registerCommands(CommandRegistry cmds) {
		
		Options addOptions = new Options();
		// Each option takes a value, read later through its short name.
		addOptions.addOption("p", "path", true, "adds the specified path to the media-registry.");
		addOptions.addOption("t", "type", true, "the type of media that the path contains - must be VIDEO, AUDIO or PICTURE.");
		cmds.addOption("add", "Adds a path to the media-registry.", addOptions);
		
		Options removeOptions = new Options();
		removeOptions.addOption("p", "path", true, "removes the specified path from the media-registry.");
		removeOptions.addOption("t", "type", true, "the type of media in which the path is registered - is either VIDEO, AUDIO or PICTURE.");
		cmds.addOption("remove", "Removes a path from the media-registry.", removeOptions);
		
		Options listOptions = new Options();
		// Listing takes no options.
		cmds.addOption("media", "Shows all paths of the media-registry.", listOptions);
		
		cmds.addCommandListener(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCommand(Printer printer, String name, CommandLine line) {
		// Locks the registry so a console edit and its save cannot interleave with other code that
		// locks the same registry.
		synchronized (registry) {
			// Names match ignoring case; any other name is ignored without output.
			if ("add".equalsIgnoreCase(name)) {
				addPath(printer, line);
			}
			else if ("remove".equalsIgnoreCase(name)) {
				removePath(printer, line);
			}
			else if ("media".equalsIgnoreCase(name)) {
				listPaths(printer, line);
			}
		}
	}

	private void addPath(Printer printer, CommandLine line) {
		
		if (line.hasOption("t")) {
			if (line.hasOption("p")) {
				
				// The type is uppercased, so "video" finds the VIDEO list.
				String type = line.getOptionValue("t").toUpperCase();
				// Backslashes become forward slashes, so "C:\Media\x" is stored and printed as
				// "C:/Media/x".
				String path = line.getOptionValue("p").replaceAll("\\\\", "/");
				
				if (registry.hasList(type)) {
					File file = new File(path);
					// Only paths present on disk are added.
					if (file.exists()) {
						MediaItem item = new MediaItem(file);
						// A null result means nothing was stored there before; otherwise the path
						// was already present and nothing is saved.
						if (registry.addItem(type, item) == null) {
							printer.print("Path " + item.getPath() + " of type " + type + " was added.");
							registry.save();
						}
						else {
							printer.print("Path " + item.getPath() + " of type " + type + " already added.");
						}
					}
					else {
						printer.print("Path " + path + " does not exist and was not added.");
					}
				}
				else {
					printer.print("Invalid type: " + type);
				}
			}
			else {
				printer.print("Please supply a path to add.");
			}
		}
		else {
			printer.print("Please supply the type of the path to add.");
		}
	}

	private void removePath(Printer printer, CommandLine line) {
		
		if (line.hasOption("t")) {
			if (line.hasOption("p")) {
				
				String type = line.getOptionValue("t").toUpperCase();
				// Normalised as in addPath so a removal matches the stored form; the path need not
				// exist on disk.
				String path = line.getOptionValue("p").replaceAll("\\\\", "/");
				
				if (registry.hasList(type)) {
					// Saving happens only when an entry was actually removed.
					if (registry.removeItem(type, path) != null) {
						printer.print("Path " + path + " of type " + type + " was removed.");
						registry.save();
					}
					else {
						printer.print("Path " + path + " of type " + type + " not found in registry.");
					}
				}
				else {
					printer.print("Invalid type: " + type);
				}
			}
			else {
				printer.print("Please supply a path to add.");
			}
		}
		else {
			printer.print("Please supply the type of the path to add.");
		}
	}

	private void listPaths(Printer printer, CommandLine line) {
		
		StringBuilder paths = new StringBuilder(256);
		
		Map<String,MediaList> list = registry.getLists();
		for (Map.Entry<String,MediaList> e : list.entrySet()) {
			// Prints each list's key, then each item's path indented by two spaces.
			paths.append(e.getKey()).append("\n");
			for (MediaItem i : (Iterable<MediaItem>) e.getValue()) {
				paths.append("  ").append(i.getPath()).append("\n");
			}
		}
		
		printer.print(paths.toString());
	}
}
