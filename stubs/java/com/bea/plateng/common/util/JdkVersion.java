/*
 * Small working replacement for the maker's com.bea.plateng.common library
 * (not available here), written from its callers in com.bea.cie.gpr.internal.
 */
package com.bea.plateng.common.util;

/**
 * A Java version such as "1.6.0_29": numeric parts separated by '.', '_' or '-',
 * compared part by part (missing parts are 0, non-numeric text ends a part).
 */
public class JdkVersion {

    private String _version;
    private int[] _parts;

    public JdkVersion(String version) {
        _version = version;
        String[] parts = version == null ? new String[0] : version.trim().split("[._-]");
        _parts = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            int end = 0;
            while (end < parts[i].length() && end < 9 && Character.isDigit(parts[i].charAt(end))) {
                end++;
            }
            _parts[i] = end == 0 ? 0 : Integer.parseInt(parts[i].substring(0, end));
        }
    }

    /** True if this version is higher than <code>other</code> (false for null). */
    public boolean greaterThan(JdkVersion other) {
        return other != null && compare(other) > 0;
    }

    /** Equal when all parts are equal, so "1.6.0_29" equals "1.6.0.29". */
    public boolean equals(Object o) {
        return o instanceof JdkVersion && compare((JdkVersion) o) == 0;
    }

    public int hashCode() {
        int h = 0;
        int last = _parts.length;
        while (last > 0 && _parts[last - 1] == 0) {
            last--;
        }
        for (int i = 0; i < last; i++) {
            h = 31 * h + _parts[i];
        }
        return h;
    }

    /** The version text as given. */
    public String toString() {
        return _version;
    }

    private int compare(JdkVersion other) {
        int n = Math.max(_parts.length, other._parts.length);
        for (int i = 0; i < n; i++) {
            int a = i < _parts.length ? _parts[i] : 0;
            int b = i < other._parts.length ? other._parts[i] : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }
}
