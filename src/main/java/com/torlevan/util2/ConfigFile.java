/*
 * Properties file at a fixed path, with a defaults table consulted for names the file does not
 * set; load and store read and write that path.
 */
package com.torlevan.util2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class ConfigFile {
    protected String path;
    protected Properties properties;

    public ConfigFile(String path, Properties defaultProperties) {
        this.path = path;
        this.properties = new Properties(defaultProperties);
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    public String setProperty(String name, String value) {
        return (String) properties.setProperty(name, value);
    }

    /**
     * Only the text true, in any case, gives true; a missing name gives false.
     */
    public boolean getBoolean(String name) {
        return Boolean.valueOf(properties.getProperty(name)).booleanValue();
    }

    public void load() throws IOException {
        try (FileInputStream in = new FileInputStream(new File(path))) {
            properties.load(in);
        }
    }

    /**
     * Overwrites the file with this table's own entries; values that come only from the defaults
     * are not written.
     */
    public void store() throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            properties.store(out, null);
        }
    }
}
