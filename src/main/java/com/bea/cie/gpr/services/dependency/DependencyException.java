package com.bea.cie.gpr.services.dependency;

/**
 * Thrown when dependencies can't be built or resolved.
 */
public class DependencyException extends Exception {
    public DependencyException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause so its stack trace is not lost.
     */
    public DependencyException(String message, Throwable cause) {
        super(message, cause);
    }
}
