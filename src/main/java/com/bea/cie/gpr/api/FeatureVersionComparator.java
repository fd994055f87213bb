/*
 * Orders version strings segment by segment, so feature versions can be sorted or tested against
 * bounds.
 */
package com.bea.cie.gpr.api;

import java.util.Comparator;

/**
 * Compares feature versions ("10.3.0.0") part by part: numerically where both
 * parts are numbers, else as text; a missing part counts as 0.
 */
public class FeatureVersionComparator implements Comparator {
    private static final FeatureVersionComparator _comparator = new FeatureVersionComparator();

    public static Comparator comparator() {
        return _comparator;
    }

    public int compare(Object o1, Object o2) {
        String[] v1 = String.valueOf(o1).split("\\.");
        String[] v2 = String.valueOf(o2).split("\\.");
        for (int i = 0; i < Math.max(v1.length, v2.length); i++) {
            String p1 = i < v1.length ? v1[i] : "0";
            String p2 = i < v2.length ? v2[i] : "0";
            int result;
            try {
                // If either part fails to parse, both are compared as text: "9" against "10" gives
                // 9 < 10, but "beta" against "10" sorts "10" first.
                result = Long.compare(Long.parseLong(p1), Long.parseLong(p2));
            } catch (NumberFormatException e) {
                result = p1.compareTo(p2);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
