package com.bea.cie.gpr.api;

/**
 * Read-only view of a dependency of a component on another product, release and component.
 */
public interface DependencyInfo {

    String getProduct();
    /**
     * Product, release and component each carry their own regex flag, so they can differ.
     */
    boolean isProductRegex();
    String getRelease();
    boolean isReleaseRegex();
    String getComponent();
    boolean isComponentRegex();
    boolean isDefault();
}
