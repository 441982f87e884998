// Stand-in for com.chaquo.python.PyObject (Chaquopy runtime, not served by any registry): a Python module
// whose functions are called in a CPython process (see com.chaquo.python.Python).
package com.chaquo.python;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class PyObject {
    private final String module;

    PyObject(String module) {
        this.module = module;
    }

    /**
     * Runs module.key() with no arguments in the working directory; its output is passed on to System.out.
     * A Python failure (non-zero exit) throws, as Chaquopy's PyException does. Returns null, as for None.
     */
    public PyObject callAttr(String key) {
        String code = "import sys; sys.path.insert(0, sys.argv[1]); import " + module + "; " + module + "." + key + "()";
        try {
            Process p = new ProcessBuilder(Python.executable(), "-c", code, Python.sources().getPath())
                    .redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                in.transferTo(out);
            }
            String text = out.toString(StandardCharsets.UTF_8);
            System.out.print(text);
            if (p.waitFor() != 0) throw new RuntimeException("Python " + module + "." + key + "() failed:\n" + text);
        } catch (java.io.IOException | InterruptedException e) {
            throw new RuntimeException(e);
        }
        return null;
    }
}
