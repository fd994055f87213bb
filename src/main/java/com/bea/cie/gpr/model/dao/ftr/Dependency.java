package com.bea.cie.gpr.model.dao.ftr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

/**
 * Dependency.
 */
public interface Dependency extends IDataHandlerWrapper {

    int getType();
    String getName();
}
