package com.bea.cie.gpr.model.dao.gpr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

/**
 * FeatureRef.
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
