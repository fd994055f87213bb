package com.bea.cie.gpr.model.dao.neg;

import com.bea.cie.common.dao.IDataHandlerWrapper;

import java.util.List;

/**
 * A feature version and the features it is incompatible with.
 */
public interface NegativeDependency extends IDataHandlerWrapper {

    String getId();
    void setId(String id);
    String getVersion();
    void setVersion(String version);
    List getIncompatibleFeatures();
    void setIncompatibleFeatures(List incompatFeatures);
}
