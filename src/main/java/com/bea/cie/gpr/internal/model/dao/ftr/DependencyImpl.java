/*
 * Abstract base that implements Dependency by passing an IDataHandler to
 * AbstractDataHandlerWrapper, leaving any Dependency methods to subclasses.
 */
package com.bea.cie.gpr.internal.model.dao.ftr;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.ftr.Dependency;

public abstract class DependencyImpl extends AbstractDataHandlerWrapper implements Dependency
{
    protected DependencyImpl(IDataHandler dataHandler)
    {
        super(dataHandler);
    }

}
