package com.bea.cie.gpr.model.dao.gpr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

/**
 * Include.
 */
public interface Include extends IDataHandlerWrapper {

    String getPlatform();
    void setPlatform(String platform);
    String getArch();
    void setArch(String arch);
    boolean isDefault();
    void setDefault(boolean dflt);
}
