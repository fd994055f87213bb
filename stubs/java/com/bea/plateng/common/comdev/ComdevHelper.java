/*
 * Small working replacement for the maker's com.bea.plateng.common library
 * (not available here), written from its callers in com.bea.cie.gpr.internal.
 */
package com.bea.plateng.common.comdev;

/**
 * Facts about the running system.
 */
public class ComdevHelper {

    /** True when running on Windows. */
    public static final boolean cIsWin32 =
        System.getProperty("os.name", "").toLowerCase().startsWith("windows");

    /** This system's line separator. */
    public static final String cLF = System.lineSeparator();
}
