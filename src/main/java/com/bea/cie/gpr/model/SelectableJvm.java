package com.bea.cie.gpr.model;

/**
 * The JVM chosen for a product among its eligible target JVMs.
 */
public interface SelectableJvm {
}
