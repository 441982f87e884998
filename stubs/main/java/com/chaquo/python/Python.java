// Stand-in for com.chaquo.python.Python (Chaquopy runtime, not served by any registry). Instead of an
// embedded interpreter it hands on to this machine's CPython: system property "python.executable"
// (default Debian's /usr/bin/python3) run on the app's Python sources, property "python.sources"
// (default src/main/python under the working directory, where Chaquopy keeps them).
package com.chaquo.python;

import com.chaquo.python.android.AndroidPlatform;

import java.io.File;

public class Python {
    private static Python instance;

    public static synchronized boolean isStarted() {
        return instance != null;
    }

    public static synchronized void start(AndroidPlatform platform) {
        instance = new Python();
    }

    public static synchronized Python getInstance() {
        if (instance == null) throw new IllegalStateException("Python is not started");
        return instance;
    }

    public PyObject getModule(String name) {
        return new PyObject(name);
    }

    static String executable() {
        return System.getProperty("python.executable", "/usr/bin/python3");
    }

    static File sources() {
        return new File(System.getProperty("python.sources", "src/main/python")).getAbsoluteFile();
    }
}
