package com.bea.cie.gpr.model.dao.ftr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

/**
 * Extension.
 */
public interface Extension extends IDataHandlerWrapper {

    String getId();
    void setId(String id);
    String getVersion();
    void setVersion(String version);
    String getType();
    void setType(String type);
    String getConfig();
    void setConfig(String config);
}
