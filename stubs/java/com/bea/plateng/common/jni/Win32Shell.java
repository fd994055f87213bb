/*
 * Plain stand-in for the Windows natives of the maker's com.bea.plateng.common
 * library (not available here), written from its callers in
 * com.bea.cie.gpr.internal. Callers use it only when ComdevHelper.cIsWin32.
 */
package com.bea.plateng.common.jni;

import java.io.File;

/**
 * Windows shell queries.
 */
public class Win32Shell {

    /** The environment variable <code>name</code>, or null. */
    public static String getEnv(String name) {
        return System.getenv(name);
    }

    /** A shell folder such as "Common Programs": not known here, so null. */
    public static File getShellFolder(boolean common, String name) {
        return null;
    }
}
