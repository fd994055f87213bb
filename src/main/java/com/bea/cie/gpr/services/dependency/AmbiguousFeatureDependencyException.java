/*
 * Carries, along with the message, the feature whose prerequisites could not be chosen and the
 * list of candidate dependencies.
 */
package com.bea.cie.gpr.services.dependency;

import com.bea.cie.gpr.feature.ProductFeature;

import java.util.List;

/**
 * Thrown when the prerequisites of a feature can't be chosen deterministically.
 */
public class AmbiguousFeatureDependencyException extends DependencyException {
    private ProductFeature _feature;
    /**
     * Held by reference as passed in, so later changes the thrower makes to the list show through
     * getDependencies.
     */
    private List _dependencies;

    public AmbiguousFeatureDependencyException(String message, ProductFeature feature, List dependencies) {
        super(message);
        _feature = feature;
        _dependencies = dependencies;
    }

    public ProductFeature getFeature() {
        return _feature;
    }

    public List getDependencies() {
        return _dependencies;
    }
}
