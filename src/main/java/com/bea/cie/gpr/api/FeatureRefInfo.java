package com.bea.cie.gpr.api;

/**
 * Read-only view of a component's reference to a feature, and the feature it resolves to.
 */
public interface FeatureRefInfo {

    String getId();
    /**
     * The version the reference names, e.g. "1.0" for feature-version='1.0'.
     */
    String getVersion();
    boolean isOptional();
    boolean isInstalled();
    Feature getFeature();
}
