package com.bea.cie.gpr.model.dao.lpr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

/**
 * A platform and architecture for which a local JVM reference is available or not.
 */
public interface LocalInclude extends IDataHandlerWrapper {

    String getPlatform();
    void setPlatform(String platform);
    String getArch();
    void setArch(String arch);
    boolean isAvailable();
    void setAvailable(boolean isAvail);
}
