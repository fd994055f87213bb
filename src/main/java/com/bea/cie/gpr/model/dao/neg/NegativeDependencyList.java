/*
 * Declares an incompatibility list document as a raw list of negative dependencies, read and set
 * as a whole.
 */
package com.bea.cie.gpr.model.dao.neg;

import com.bea.cie.common.dao.IDataHandlerWrapper;

import java.util.List;

/**
 * A negative dependency (incompatibility) list document.
 */
public interface NegativeDependencyList extends IDataHandlerWrapper {

    List getNegativeDependencies();
    void setNegativeDependencies(List negDepsList);
}
