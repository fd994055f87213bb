package com.bea.cie.gpr.model.dao.neg;

import com.bea.cie.common.dao.IDataHandlerWrapper;

import java.util.List;

/**
 * NegativeDependencyList.
 */
public interface NegativeDependencyList extends IDataHandlerWrapper {

    List getNegativeDependencies();
    void setNegativeDependencies(List negDepsList);
}
