/*
 * Class loader that checks its own cache, then system classes, then defines the class from a file
 * under deploy/ relative to the working directory, caching each class it defines by name.
 */
package com.torlevan.util2;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class DeployClassLoader extends ClassLoader {
    private Map classes = new HashMap();

    private byte[] readClassBytes(String name) {
        // The name is used as given, so a.B reads deploy/a.B.class.
        try (FileInputStream fis = new FileInputStream("deploy/" + name + ".class")) {
            // Sizes the array from available() and reads once; any failure, including a missing
            // file, returns null.
            byte[] b = new byte[fis.available()];
            fis.read(b);

            return b;
        }
        catch (Exception e) {
            return null;
        }
    }

    public DeployClassLoader() {
        super();
    }

    public Class loadClass(String name) throws ClassNotFoundException {
        return (loadClass(name, true));
    }

    public synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // A hit returns the same class without another lookup.
        Class cls = (Class) classes.get(name);

        if (cls != null) {
            return cls;
        }
        else {
            // check system classes first
            try {
                return super.findSystemClass(name);
            }
            catch (ClassNotFoundException e) {
            }

            byte b[] = readClassBytes(name);

            if (b == null) {
                throw new ClassNotFoundException();
            }

            // Passing null lets the class name come from the bytes themselves.
            cls = defineClass(null, b, 0, b.length);

            if (cls == null) {
                throw new ClassFormatError();
            }

            if (resolve) {
                resolveClass(cls);
            }

            classes.put(name, cls);

            return cls;
        }
    }
}
