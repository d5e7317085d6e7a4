/*
 * Holds a logger's name, level index and async flag, built directly or read from a dom4j element.
 */
package com.torlevan.logging;

import org.dom4j.Element;

public class LoggerConfig {
    protected String name;
    protected int level;
    protected boolean async;

    /**
     * Reads the name attribute and the level and async child elements; a missing or non-numeric
     * level throws NumberFormatException, while a missing async reads as false.
     */
    public LoggerConfig(Element element) {
        this(element.attributeValue("name"), Integer.parseInt(element.elementText("level")), Boolean.parseBoolean(element.elementText("async")));
    }

    public LoggerConfig(String name, int level, boolean async) {
        this.name = name;
        this.level = level;
        this.async = async;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public boolean isAsync() {
        return async;
    }

    /**
     * Example: app, 4, false gives app:4,false.
     */
    public String toString() {
        return new StringBuilder(name).append(":").append(level).append(",").append(async).toString();
    }
}
