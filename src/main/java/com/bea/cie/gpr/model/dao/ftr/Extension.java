package com.bea.cie.gpr.model.dao.ftr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

/**
 * The extension of a feature definition, naming its extended feature plugin.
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
