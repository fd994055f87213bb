/*
 * Small working replacement for the maker's com.bea.plateng.common library
 * (not available here), written from its callers in com.bea.cie.gpr.internal.
 */
package com.bea.plateng.common.util;

/**
 * This machine's processor architecture, named as GPR registries name it in
 * <code>arch@id</code> and <code>include@arch</code>.
 */
public class Architecture {

    /**
     * The architecture id made from the "os.arch" system property: "x86" for
     * the 32-bit Intel family, "x86_64" for amd64/x86_64, or else the
     * lower-cased os.arch.
     */
    public static String getSystemArch() {
        String arch = System.getProperty("os.arch", "").toLowerCase();
        if (arch.equals("x86") || arch.matches("i[3-6]86")) {
            return "x86";
        } else if (arch.equals("amd64") || arch.equals("x86_64") || arch.equals("x86-64")) {
            return "x86_64";
        }
        return arch;
    }
}
