/*
 * Small working replacement for the maker's com.bea.plateng.common library
 * (not available here), written from its callers in com.bea.cie.gpr.internal.
 */
package com.bea.plateng.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Writes a new jar file, starting with its manifest.
 */
public class JarHelper {

    private JarOutputStream _out;

    /**
     * Creates (or replaces) <code>jar</code> with <code>manifest</code> as its first entry;
     * entries are deflated at <code>level</code> (0-9, as java.util.zip.Deflater).
     */
    public JarHelper(File jar, int level, Manifest manifest) throws IOException {
        File dir = jar.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        FileOutputStream fos = new FileOutputStream(jar);
        try {
            _out = manifest != null ? new JarOutputStream(fos, manifest) : new JarOutputStream(fos);
            _out.setLevel(level);
        } catch (IOException e) {
            fos.close();
            throw e;
        }
    }

    /** Finishes and closes the jar file. */
    public void close() throws IOException {
        _out.close();
    }
}
