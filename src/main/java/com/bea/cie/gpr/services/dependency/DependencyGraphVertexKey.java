package com.bea.cie.gpr.services.dependency;

/**
 * DependencyGraphVertexKey.
 */
public interface DependencyGraphVertexKey {

    String getProduct();
    void setProduct(String product);
    String getRelease();
    void setRelease(String release);
    String getComponent();
    void setComponent(String component);
    String getFeature();
    void setFeature(String feature);
    String getFeatureVersion();
    void setFeatureVersion(String featureVersion);
}
