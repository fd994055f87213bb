/*
 * Lazily created single factory that builds GlobalRegistry objects and detached wrapper objects
 * for the registry namespace. Each create variant asks the data handler provider, which is found
 * through the GPR class loader from DelegationService, for a handler rooted at the "registry"
 * element in NAMESPACE. That handler is empty or built from a file, stream or string, and it is
 * wrapped in a GlobalRegistryImpl. Helper methods create wrappers for dependency, req-group,
 * conditional, feature-ref and product-ref elements, and map string values to DirectoryType and
 * JvmType through their Impl classes.
 */
package com.bea.cie.gpr.internal.model.dao.gpr;

import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.common.dao.DataHandlerSpi;
import com.bea.cie.gpr.model.dao.gpr.Dependency;
import com.bea.cie.gpr.model.dao.gpr.DirectoryType;
import com.bea.cie.gpr.model.dao.gpr.FeatureRef;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistry;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistryFactory;
import com.bea.cie.gpr.model.dao.gpr.JvmType;
import com.bea.cie.gpr.model.dao.gpr.ProductRef;
import com.bea.cie.gpr.model.dao.gpr.ReqGroup;
import com.bea.cie.gpr.services.delegation.DelegationService;

import java.io.File;
import java.io.InputStream;

/**
 * Unsynchronized factory class for creating and/or reading in the GlobalRegistry object.
 */
public class DelegateGlobalRegistryFactory 
    extends GlobalRegistryFactory {
    /**
     * The Global Registry File namespace.
     */
    public static final String NAMESPACE  = "http://www.bea.com/ns/cie/gpr";

    /**
     * The Global Registry root element.
     */
    public static final String REGISTRY = "registry";

    public static GlobalRegistryFactory getFactory() {
        // Returns the same instance as getFactoryInternal, typed as the public base factory.
        return getFactoryInternal();
    }

    public static DelegateGlobalRegistryFactory getFactoryInternal() {
        // Creates the instance on the first call and returns the stored one on later calls; there
        // is no lock around this check.
        if (_factory == null) {
            _factory = new DelegateGlobalRegistryFactory();
        }
        return _factory;
    }

    /**
     * Private, so instances come only from getFactoryInternal.
     */
    private DelegateGlobalRegistryFactory() { }

    public DataHandlerSpi getProvider() {
        // The provider is looked up with the GPR class loader, which is fetched from
        // DelegationService on every call.
        return getProvider(DelegationService.getService().getGprClassLoader());
    }

    public GlobalRegistry create() {
        // The handler is given this class's own loader, not the GPR loader used to locate the
        // provider.
        return new GlobalRegistryImpl(
            getProvider().create
            (NAMESPACE, REGISTRY, 
             DelegateGlobalRegistryFactory.class.getClassLoader()));
    }

    public GlobalRegistry create(File file) throws DataHandlerException {
        return new GlobalRegistryImpl(
            getProvider().create
            (NAMESPACE, REGISTRY, file,
             DelegateGlobalRegistryFactory.class.getClassLoader()));
    }

    public GlobalRegistry create(InputStream is) throws DataHandlerException {
        return new GlobalRegistryImpl(
            getProvider().create
            (NAMESPACE, REGISTRY, is,
             DelegateGlobalRegistryFactory.class.getClassLoader()));
    }

    public GlobalRegistry create(String data) throws DataHandlerException {
        return new GlobalRegistryImpl(
            getProvider().create
            (NAMESPACE, REGISTRY, data,
             DelegateGlobalRegistryFactory.class.getClassLoader()));
    }

    public Object createWrapperObject(String elName, Class wrapperClass) {
        // Supplies the registry NAMESPACE and the GPR class loader, so callers pass only the
        // element name and wrapper class.
        return createWrapperObject
            (elName, NAMESPACE, wrapperClass,
             DelegationService.getService().getGprClassLoader());
    }

    public DirectoryType getDirectoryType(String value) {
        return DirectoryTypeImpl.getType(value);
    }

    public JvmType getJvmType(String value) {
        return JvmTypeImpl.getType(value);
    }

    public Dependency getDependency() {
        return (Dependency) createWrapperObject
            ("dependency", 
             DependencyImpl.class);
    }

    public ReqGroup getReqGroup() {
        return (ReqGroup) createWrapperObject
            ("req-group", 
             ReqGroupImpl.class);
    }

    /**
     * Uses the same ReqGroupImpl wrapper as getReqGroup; only the element name "conditional"
     * differs.
     */
    public ReqGroup getConditional() {
        return (ReqGroup) createWrapperObject
            ("conditional", 
             ReqGroupImpl.class);
    }

    public FeatureRef getFeatureRef() {
        return (FeatureRef) createWrapperObject
            ("feature-ref", 
             FeatureRefImpl.class);
    }

    public ProductRef getProductRef() {
        return (ProductRef) createWrapperObject
            ("product-ref", 
             ProductRefImpl.class);
    }

    /**
     * Holds the singleton; it is null until the first getFactoryInternal call.
     */
    private static DelegateGlobalRegistryFactory _factory;
}
