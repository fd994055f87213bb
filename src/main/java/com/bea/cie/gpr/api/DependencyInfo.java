package com.bea.cie.gpr.api;

/**
 * DependencyInfo.
 */
public interface DependencyInfo {

    String getProduct();
    boolean isProductRegex();
    String getRelease();
    boolean isReleaseRegex();
    String getComponent();
    boolean isComponentRegex();
    boolean isDefault();
}
