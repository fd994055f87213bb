/*
 * Small working replacement for the maker's com.bea.plateng.common library
 * (not available here), written from its callers in com.bea.cie.gpr.internal.
 */
package com.bea.plateng.common;

/**
 * A product version "major.minor.build.patch" such as "10.3.6.0".
 * Parts are separated by '.' (or '_', as in "1.6.0_29"); each part counts by
 * its leading digits, missing or non-numeric parts are 0, parts after the
 * fourth are ignored. Compared and equal by value.
 */
public class Version {

    private int[] _parts = new int[4];

    /** Parses <code>version</code>; null or empty gives 0.0.0.0. */
    public Version(String version) {
        if (version == null) {
            return;
        }
        String[] parts = version.trim().split("[._]");
        for (int i = 0; i < parts.length && i < _parts.length; i++) {
            _parts[i] = leadingNumber(parts[i]);
        }
    }

    public int getMajor() {
        return _parts[0];
    }

    public int getMinor() {
        return _parts[1];
    }

    public int getBuild() {
        return _parts[2];
    }

    public int getPatch() {
        return _parts[3];
    }

    /** True if all four parts equal those of <code>other</code>. */
    public boolean isSame(Version other) {
        return compare(other) == 0;
    }

    /** True if this version comes after <code>other</code>. */
    public boolean isLater(Version other) {
        return compare(other) > 0;
    }

    /** True if this version comes before <code>other</code>. */
    public boolean isEarlier(Version other) {
        return compare(other) < 0;
    }

    public boolean equals(Object o) {
        return o instanceof Version && isSame((Version) o);
    }

    public int hashCode() {
        int h = 0;
        for (int i = 0; i < _parts.length; i++) {
            h = 31 * h + _parts[i];
        }
        return h;
    }

    /** The four parts, e.g. "10.3.0.0" for "10.3". */
    public String toString() {
        return getMajor() + "." + getMinor() + "." + getBuild() + "." + getPatch();
    }

    private int compare(Version other) {
        if (other == null) {
            throw new IllegalArgumentException("No version to compare with");
        }
        for (int i = 0; i < _parts.length; i++) {
            if (_parts[i] != other._parts[i]) {
                return _parts[i] < other._parts[i] ? -1 : 1;
            }
        }
        return 0;
    }

    private static int leadingNumber(String s) {
        int end = 0;
        while (end < s.length() && end < 9 && Character.isDigit(s.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(s.substring(0, end));
    }
}
