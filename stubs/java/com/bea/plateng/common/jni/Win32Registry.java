/*
 * Plain stand-in for the Windows natives of the maker's com.bea.plateng.common
 * library (not available here), written from its callers in
 * com.bea.cie.gpr.internal. Callers use it only when ComdevHelper.cIsWin32.
 */
package com.bea.plateng.common.jni;

/**
 * The Windows registry, which this stand-in cannot reach: no key opens,
 * no value is found, nothing is written.
 */
public class Win32Registry {

    /** Opens <code>subKey</code> under root key <code>hKey</code>: 0, as no key opens here. */
    public static int RegOpenKeyExA(int hKey, String subKey, int access) {
        return 0;
    }

    /** The data of value <code>name</code> under an open key: null, as none is found here. */
    public static byte[] RegQueryValueExA(int hKey, String name, int[] type) {
        return null;
    }

    /** Sets value <code>name</code> under an open key: does nothing here. */
    public static void RegSetValueEx(int hKey, String name, int type, String value) {
    }
}
