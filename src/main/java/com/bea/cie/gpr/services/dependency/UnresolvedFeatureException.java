package com.bea.cie.gpr.services.dependency;

/**
 * Thrown when no feature satisfies a requirement.
 */
public class UnresolvedFeatureException extends DependencyException {
    public UnresolvedFeatureException(String message, String featureId, String featureVersion) {
        super(message + " " + featureId + " " + featureVersion);
    }
}
