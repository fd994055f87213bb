package com.bea.cie.gpr.api;

/**
 * Thrown by an extended feature that can't be set up.
 */
public class ExtendedFeatureException extends Exception {
    public ExtendedFeatureException(String message) {
        super(message);
    }

    public ExtendedFeatureException(String message, Throwable cause) {
        super(message, cause);
    }
}
