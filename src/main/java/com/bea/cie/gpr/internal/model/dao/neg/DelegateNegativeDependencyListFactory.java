/*
 * Builds negative-dependency-list wrappers over data handlers from a provider that getProvider
 * looks up through the GPR class loader of DelegationService. Each create overload asks that
 * provider for a handler rooted at the NEGDEPS element in NAMESPACE. The handler is either empty
 * or read from a file, stream or XML string, and is wrapped in NegativeDependencyListImpl. The
 * getX(IDataHandler) methods wrap an existing handler without using the provider. One shared
 * instance is handed out by getFactoryInternal.
 */
package com.bea.cie.gpr.internal.model.dao.neg;

import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.common.dao.DataHandlerSpi;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.internal.model.dao.ftr.FeatureDependencyImpl;
import com.bea.cie.gpr.model.dao.ftr.FeatureDependency;
import com.bea.cie.gpr.model.dao.neg.NegativeDependency;
import com.bea.cie.gpr.model.dao.neg.NegativeDependencyList;
import com.bea.cie.gpr.model.dao.neg.NegativeDependencyListFactory;
import com.bea.cie.gpr.services.delegation.DelegationService;

import java.io.File;
import java.io.InputStream;

public class DelegateNegativeDependencyListFactory extends NegativeDependencyListFactory {
    /**
     * Created on the first call to getFactoryInternal and reused after that; the constructor is
     * private, so that method is the way to obtain an instance.
     */
    private static DelegateNegativeDependencyListFactory _factory;

    private DelegateNegativeDependencyListFactory() {
    }

    /**
     * Returns the same instance as getFactoryInternal, typed as the public factory base class.
     */
    public static NegativeDependencyListFactory getFactory() {
        return getFactoryInternal();
    }

    /**
     * Sort of a singleton pattern.
     * 
     * @return the factory instance
     */
    public static DelegateNegativeDependencyListFactory getFactoryInternal() {
        if (_factory == null) {
            _factory = new DelegateNegativeDependencyListFactory();
        }
        return _factory;
    }

    /**
     * Get the data handler provider using the GPR class loader.
     */
    public DataHandlerSpi getProvider() {
        return getProvider(DelegationService.getService().getGprClassLoader());
    }

    /**
     * Namespace passed to the provider by every create overload and to createWrapperObject;
     * NEGDEPS below is the root element name that every create overload uses with it.
     */
    public static final String NAMESPACE = "http://www.bea.com/ns/cie/negdeps";

    public static final String NEGDEPS = "negative-dependencies-list";

    public NegativeDependencyList create() {
        // The provider is found through the GPR class loader, while the class loader handed to
        // create is the one that loaded this factory class.
        return new NegativeDependencyListImpl(getProvider().create(NAMESPACE,
                NEGDEPS, DelegateNegativeDependencyListFactory.class
                        .getClassLoader()));
    }

    public NegativeDependencyList create(File file) throws DataHandlerException {
        return new NegativeDependencyListImpl(getProvider().create(NAMESPACE,
                NEGDEPS, file, DelegateNegativeDependencyListFactory.class
                        .getClassLoader()));
    }

    public NegativeDependencyList create(InputStream is)
            throws DataHandlerException {
        return new NegativeDependencyListImpl(getProvider().create(NAMESPACE,
                NEGDEPS, is, DelegateNegativeDependencyListFactory.class
                        .getClassLoader()));
    }

    public NegativeDependencyList create(String xmlString)
            throws DataHandlerException {
        return new NegativeDependencyListImpl(getProvider().create(NAMESPACE,
                NEGDEPS, xmlString, DelegateNegativeDependencyListFactory.class
                        .getClassLoader()));
    }

    public Object createWrapperObject(String lname, Class clazz) {
        // Wrappers for element lname are resolved in this factory's NAMESPACE with the GPR class
        // loader.
        return createWrapperObject(lname, NAMESPACE, clazz,
                DelegationService.getService().getGprClassLoader());
    }

    public NegativeDependencyList getNegativeDependencyList(IDataHandler impl) {
        return new NegativeDependencyListImpl(impl);
    }

    public NegativeDependency getNegativeDependency(IDataHandler impl) {
        return new NegativeDependencyImpl(impl);
    }

    public FeatureDependency getFeatureDependency(IDataHandler impl) {
        return new FeatureDependencyImpl(impl);
    }
}
