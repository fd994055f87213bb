package com.bea.cie.gpr.api;

import com.bea.cie.gpr.feature.ProductFeature;

import java.io.File;
import java.util.Map;

/**
 * A feature's configuration plugin, named by the <code>extension</code> of its
 * feature definition.
 */
public interface ExtendedFeature {

    /**
     * Receives the feature whose definition names this plugin; the catalog test checks that the
     * same ProductFeature instance arrives.
     */
    void init(ProductFeature feature) throws ExtendedFeatureException;
    void discover() throws ExtendedFeatureException;
    Object getProperty(String name);
    Map getProperties();
    void save(File featuresDir) throws ExtendedFeatureException;
}
