/*
 * Loads relative paths from location.properties once into a lazily created singleton, then joins
 * each requested path onto a home or product directory the caller passes in. Every getter goes
 * through resolve, so the settings file fixes the layout and callers supply only the base.
 */
package com.bea.cie.gpr.services.location;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Resolves where the registry, modules, features, the incompatibility catalog
 * and the module patch lists lie under a home or a product's install
 * directory, from the settings in <code>location.properties</code>.
 */
public class LocationService {
    private static final String SETTINGS = "location.properties";

    private static LocationService _service;

    private Properties _locations = new Properties();

    /**
     * The settings are looked up relative to this class's package on the class path. A missing
     * resource gives a null stream, which load rejects, so any read failure ends in
     * IllegalStateException on the first getService call.
     */
    private LocationService() {
        InputStream is = LocationService.class.getResourceAsStream(SETTINGS);
        try {
            _locations.load(is);
            is.close();
        } catch (Exception e) {
            throw new IllegalStateException("Unable to read location settings " + SETTINGS + ": " + e);
        }
    }

    public static synchronized LocationService getService() {
        if (_service == null) {
            _service = new LocationService();
        }
        return _service;
    }

    /**
     * @return the relative location stored under <code>key</code>, or null.
     */
    public String getLocationProperty(String key) {
        return _locations.getProperty(key);
    }

    /**
     * For RegistryFileVersion.v1 the key is REGISTRY_V1_LOCATION and for v2 it is
     * REGISTRY_V2_LOCATION; both are resolved against the home given.
     */
    public File getRegistryLocation(File home, RegistryFileVersion version) {
        return resolve(home, version.getLocationKey());
    }

    public File getCommonModulesDirectory(File home) {
        return resolve(home, "COMMON_MODULES_DIR_LOCATION");
    }

    public File getCommonFeaturesDirectory(File home) {
        return resolve(home, "COMMON_FEATURES_DIR_LOCATION");
    }

    public File getProductModulesDirectory(File productDir) {
        return resolve(productDir, "PRODUCT_MODULES_DIR_LOCATION");
    }

    public File getProductFeaturesDirectory(File productDir) {
        return resolve(productDir, "PRODUCT_FEATURES_DIR_LOCATION");
    }

    public File getIncompatibilityCatalogLocation(File home) {
        return resolve(home, "INCOMPATIBILITY_CATALOG_LOCATION");
    }

    public File getCommonModulePatchLocation(File home) {
        return resolve(home, "COMMON_MODULE_PATCH_LIST_LOCATION");
    }

    public File getProductModulePatchLocation(File productDir) {
        return resolve(productDir, "PRODUCT_MODULE_PATCH_LIST_LOCATION");
    }

    /**
     * If key has no setting, getLocationProperty returns null and the File constructor throws
     * NullPointerException instead of returning base.
     */
    private File resolve(File base, String key) {
        return new File(base, getLocationProperty(key));
    }
}
