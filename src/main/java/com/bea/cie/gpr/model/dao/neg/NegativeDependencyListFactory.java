/*
 * Creates incompatibility list documents, either empty or loaded from a file, a stream or an XML
 * string. It also wraps existing data handlers as lists, negative dependencies or feature
 * dependencies. The implementation comes from DelegationService under "Factory".
 */
package com.bea.cie.gpr.model.dao.neg;

import com.bea.cie.common.dao.AbstractDataHandlerFactory;
import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.ftr.FeatureDependency;
import com.bea.cie.gpr.services.delegation.DelegationService;

import java.io.File;
import java.io.InputStream;

/**
 * NegativeDependencyListFactory: its implementation is found through DelegationService.
 */
public abstract class NegativeDependencyListFactory extends AbstractDataHandlerFactory {

    public static NegativeDependencyListFactory getFactory() {
        return (NegativeDependencyListFactory) DelegationService.getService().getDelegate(NegativeDependencyListFactory.class, "Factory");
    }

    public abstract NegativeDependencyList create();
    public abstract NegativeDependencyList create(File file) throws DataHandlerException;
    public abstract NegativeDependencyList create(InputStream is) throws DataHandlerException;
    public abstract NegativeDependencyList create(String xmlString) throws DataHandlerException;
    /**
     * These three wrap an IDataHandler the caller already holds instead of reading input, so they
     * declare no DataHandlerException; FeatureDependency comes from the ftr package.
     */
    public abstract NegativeDependencyList getNegativeDependencyList(IDataHandler impl);
    public abstract NegativeDependency getNegativeDependency(IDataHandler impl);
    public abstract FeatureDependency getFeatureDependency(IDataHandler impl);
}
