/*
 * Small working replacement for the maker's com.bea.plateng.common library
 * (not available here), written from its callers in com.bea.cie.gpr.internal.
 */
package com.bea.plateng.common.util;

/**
 * This machine's operating system, named as GPR registries name it in
 * <code>platform@id</code> and <code>include@platform</code>.
 */
public class Platform {

    /**
     * The platform id made from the "os.name" system property: "win32",
     * "linux", "solaris", "hpux", "aix", "macosx", or else the lower-cased
     * os.name without spaces.
     */
    public static String getPlatform() {
        String os = System.getProperty("os.name", "").toLowerCase();
        if (os.startsWith("windows")) {
            return "win32";
        } else if (os.startsWith("linux")) {
            return "linux";
        } else if (os.startsWith("sunos") || os.startsWith("solaris")) {
            return "solaris";
        } else if (os.startsWith("hp-ux")) {
            return "hpux";
        } else if (os.startsWith("aix")) {
            return "aix";
        } else if (os.startsWith("mac")) {
            return "macosx";
        }
        return os.replaceAll("[\\s/]", "");
    }
}
