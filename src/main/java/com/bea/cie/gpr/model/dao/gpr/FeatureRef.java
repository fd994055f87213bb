package com.bea.cie.gpr.model.dao.gpr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

/**
 * A component's reference to a feature by id and version.
 */
public interface FeatureRef extends IDataHandlerWrapper {

    String getFeature();
    void setFeature(String value);
    String getFeatureVersion();
    void setFeatureVersion(String value);
    boolean isOptional();
    void setOptional(boolean value);
    boolean isInstalled();
    void setInstalled(boolean value);
}
