package com.bea.cie.gpr.model.dao.gpr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

/**
 * Archive.
 */
public interface Archive extends IDataHandlerWrapper {

    String getName();
    void setName(String name);
}
