/*
 * Wraps a negative dependency list's data handler and exposes its children as
 * NegativeDependencyImpl objects.
 */
package com.bea.cie.gpr.internal.model.dao.neg;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.neg.NegativeDependencyList;

import java.util.List;

public class NegativeDependencyListImpl extends AbstractDataHandlerWrapper
        implements NegativeDependencyList {
    /**
     * Element name of each negative dependency child, used by both the getter and the setter so
     * that they address the same children.
     */
    public final String FEATURE = "feature";

    public NegativeDependencyListImpl(IDataHandler impl) {
        super(impl);
    }

    public List getNegativeDependencies() {
        return DataHandlerHelper.getWrapperList(getDataHandler(), FEATURE,
                NegativeDependencyImpl.class);
    }

    public void setNegativeDependencies(List negDepsList) {
        DataHandlerHelper.setWrapperList(getDataHandler(), FEATURE,
                negDepsList);
    }
}
