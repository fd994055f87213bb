package com.bea.cie.gpr.model.dao.gpr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

/**
 * A platform and architecture for which a product uses a JVM.
 */
public interface Include extends IDataHandlerWrapper {

    String getPlatform();
    void setPlatform(String platform);
    String getArch();
    void setArch(String arch);
    boolean isDefault();
    void setDefault(boolean dflt);
}
