package com.bea.cie.gpr.services.location;

/**
 * The versions of a home's registry file: <code>v1</code> is the legacy
 * <code>registry.xml</code>, <code>v2</code> the master <code>registry.dat</code>.
 */
public final class RegistryFileVersion {
    public static final RegistryFileVersion v1 = new RegistryFileVersion("REGISTRY_V1_LOCATION");
    public static final RegistryFileVersion v2 = new RegistryFileVersion("REGISTRY_V2_LOCATION");

    private String _locationKey;

    private RegistryFileVersion(String locationKey) {
        _locationKey = locationKey;
    }

    /**
     * @return the key of this file's location in the location settings.
     */
    public String getLocationKey() {
        return _locationKey;
    }
}
