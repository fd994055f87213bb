package com.bea.cie.gpr.api;

/**
 * FeatureRefInfo.
 */
public interface FeatureRefInfo {

    String getId();
    String getVersion();
    boolean isOptional();
    boolean isInstalled();
    Feature getFeature();
}
