package com.bea.cie.gpr.api;

import com.bea.cie.gpr.model.RegistryException;

import java.io.File;

/**
 * A feature: a versioned set of modules that a product (or all products, when
 * common) provides.
 */
public interface Feature {

    String getId();
    String getVersion();
    boolean isCommon() throws RegistryException;
    String getProductId();
    String getProductRelease();
    String[] getComponents();
    Module[] getModules() throws RegistryException;
    boolean isCompatible(Feature f) throws RegistryException;
    File getFeatureDefinitionLocation();
    File getClassPathJarLocation();
}
