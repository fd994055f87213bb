/*
 * Small working replacement for the maker's com.bea.plateng.common library
 * (not available here), written from its callers in com.bea.cie.gpr.internal.
 */
package com.bea.plateng.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and stream helpers.
 */
public class IOUtil {

    private static final int BUFFER_SIZE = 8192;

    /**
     * A file beside <code>file</code> that does not exist yet, to hold a backup of it:
     * "&lt;name&gt;.bak", or "&lt;name&gt;.bak1", "&lt;name&gt;.bak2"... if that is taken.
     */
    public static File getBackupFile(File file) {
        File dir = file.getAbsoluteFile().getParentFile();
        File backup = new File(dir, file.getName() + ".bak");
        for (int i = 1; backup.exists(); i++) {
            backup = new File(dir, file.getName() + ".bak" + i);
        }
        return backup;
    }

    /**
     * Backs up <code>file</code> to {@link #getBackupFile(File)}: renames it there when
     * <code>move</code> is true, copies it there otherwise. Returns the backup file.
     */
    public static File backupFile(File file, boolean move) throws IOException {
        File backup = getBackupFile(file);
        if (move) {
            if (!file.renameTo(backup)) {
                throw new IOException("Unable to move " + file + " to " + backup);
            }
            return backup;
        }
        InputStream in = new FileInputStream(file);
        try {
            OutputStream out = new FileOutputStream(backup);
            try {
                bufferedCopy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        backup.setLastModified(file.lastModified());
        return backup;
    }

    /**
     * Copies everything left in <code>in</code> to <code>out</code>, through a buffer.
     * Neither stream is closed; <code>out</code> is flushed.
     */
    public static void bufferedCopy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        out.flush();
    }
}
