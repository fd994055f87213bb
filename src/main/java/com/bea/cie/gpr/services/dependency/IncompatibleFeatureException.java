package com.bea.cie.gpr.services.dependency;

/**
 * Thrown when two features that are ruled out together are both required.
 */
public class IncompatibleFeatureException extends DependencyException {
    public IncompatibleFeatureException(String message, String featureId0, String featureVersion0,
                                        String featureId1, String featureVersion1) {
        super(message + " " + featureId0 + " " + featureVersion0 + " / " + featureId1 + " " + featureVersion1);
    }
}
