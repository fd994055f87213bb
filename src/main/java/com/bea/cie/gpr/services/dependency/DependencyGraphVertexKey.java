package com.bea.cie.gpr.services.dependency;

/**
 * Identifies a vertex of a dependency graph: a product, release and component, or a feature and version.
 */
public interface DependencyGraphVertexKey {

    /**
     * Product, release and component identify component vertices; feature and feature version
     * identify feature vertices.
     */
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
