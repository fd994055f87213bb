package com.bea.cie.gpr.model.dao.lpr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

/**
 * LocalInclude.
 */
public interface LocalInclude extends IDataHandlerWrapper {

    String getPlatform();
    void setPlatform(String platform);
    String getArch();
    void setArch(String arch);
    boolean isAvailable();
    void setAvailable(boolean isAvail);
}
