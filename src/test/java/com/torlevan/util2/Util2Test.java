package com.torlevan.util2;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class Util2Test {

    @TempDir
    Path dir;

    @Test
    public void chunkBufferReadsAcrossChunksAllOrNothing() {
        ChunkBuffer buffer = new ChunkBuffer();
        buffer.append(new byte[] { 1, 2, 3, 4 });
        buffer.append(new byte[] { 5, 6, 7, 8, 9, 10 });

        byte[] seven = new byte[7];
        assertTrue(buffer.readInto(seven));
        assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 7 }, seven);
        assertEquals(3, buffer.size());

        assertFalse(buffer.readInto(new byte[4]));
        byte[] rest = new byte[3];
        assertTrue(buffer.readInto(rest));
        assertArrayEquals(new byte[] { 8, 9, 10 }, rest);
        assertEquals(0, buffer.size());
    }

    @Test
    public void configFileStoresAndLoadsOverItsDefaults() throws Exception {
        Properties defaults = new Properties();
        defaults.setProperty("mergefolders", "false");
        String path = dir.resolve("app.properties").toString();

        ConfigFile config = new ConfigFile(path, defaults);
        assertFalse(config.getBoolean("mergefolders"));
        config.setProperty("mergefolders", "TRUE");
        config.store();

        ConfigFile loaded = new ConfigFile(path, defaults);
        loaded.load();
        assertTrue(loaded.getBoolean("mergefolders"));
        assertFalse(loaded.getBoolean("missing"));
        assertThrows(java.io.FileNotFoundException.class, () -> new ConfigFile(dir.resolve("none").toString(), null).load());
    }

    @Test
    public void deployLoaderDefinesClassesFromTheDeployFolder() throws Exception {
        Path source = Files.writeString(dir.resolve("Deployed.java"),
                "public class Deployed { public String toString() { return \"deployed\"; } }");
        Files.createDirectories(Path.of("deploy"));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", "deploy", source.toString()));

        DeployClassLoader loader = new DeployClassLoader();
        Class deployed = loader.loadClass("Deployed");
        assertEquals("deployed", deployed.getDeclaredConstructor().newInstance().toString());
        assertSame(deployed, loader.loadClass("Deployed"));
        assertSame(String.class, loader.loadClass("java.lang.String"));
        assertThrows(ClassNotFoundException.class, () -> loader.loadClass("NotDeployed"));
    }

    @Test
    public void replaceAllSwapsEachCharacter() {
        assertEquals("/a/b/", StringUtil.replaceAll("\\a\\b\\", "\\", "/"));
        assertEquals("abc", StringUtil.replaceAll("abc", "x", "y"));
    }
}
