/*
 * Small working replacement for the maker's com.bea.plateng.common library
 * (not available here), written from its callers in com.bea.cie.gpr.internal.
 */
package com.bea.plateng.common.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up localized texts in the library's message bundles, which live in
 * this package: bundle "comdev" is com/bea/plateng/common/util/comdev.properties.
 */
public class ResourceBundleManager {

    /**
     * The text for <code>key</code> in bundle <code>bundleName</code> for the default
     * locale; the key itself when the bundle or key is missing.
     */
    public static String getString(String bundleName, String key) {
        try {
            return ResourceBundle.getBundle(ResourceBundleManager.class.getPackage().getName()
                + "." + bundleName).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
