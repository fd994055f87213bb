/*
 * Declares a required feature by id and a version range, where the minimum and the maximum each
 * carry a flag that says whether the bound itself is included.
 */
package com.bea.cie.gpr.model.dao.ftr;

/**
 * A required feature, by id and version range.
 */
public interface FeatureDependency extends Dependency {

    String getId();
    void setId(String id);
    String getMinVersion();
    void setMinVersion(String version);
    boolean isMinIncluded();
    void setMinVersionIncl(boolean val);
    String getMaxVersion();
    void setMaxVersion(String version);
    boolean isMaxIncluded();
    void setMaxVersionIncl(boolean val);
}
