package com.bea.cie.gpr.model.dao.gpr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

/**
 * An archive of a GPR JVM for one platform and architecture.
 */
public interface Archive extends IDataHandlerWrapper {

    String getName();
    void setName(String name);
}
