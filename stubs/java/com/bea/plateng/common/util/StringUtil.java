/*
 * Small working replacement for the maker's com.bea.plateng.common library
 * (not available here), written from its callers in com.bea.cie.gpr.internal.
 */
package com.bea.plateng.common.util;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * Breaks <code>text</code> into lines of at most <code>width</code> characters,
     * joined by "\n" + <code>linePrefix</code> (a manifest continuation uses " ").
     */
    public static String wrapString(String text, int width, String linePrefix) {
        if (text == null || width <= 0 || text.length() <= width) {
            return text;
        }
        StringBuffer sb = new StringBuffer(text.length() + text.length() / width * 2);
        for (int i = 0; i < text.length(); i += width) {
            if (i > 0) {
                sb.append('\n');
                if (linePrefix != null) {
                    sb.append(linePrefix);
                }
            }
            sb.append(text.substring(i, Math.min(text.length(), i + width)));
        }
        return sb.toString();
    }
}
