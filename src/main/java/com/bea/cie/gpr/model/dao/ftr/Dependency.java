package com.bea.cie.gpr.model.dao.ftr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

/**
 * A requirement of a feature definition: a feature, an and-group or an or-group.
 */
public interface Dependency extends IDataHandlerWrapper {

    int getType();
    String getName();
}
