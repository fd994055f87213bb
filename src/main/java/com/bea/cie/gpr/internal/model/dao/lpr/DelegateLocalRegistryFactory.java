/*
 * Supplies local registry objects whose storage is handled by a delegated data provider. A lazily
 * created single factory gets a DataHandlerSpi through the class loader from the delegation
 * service, and each create overload wraps the handler's result in a LocalRegistryImpl. The
 * overloads differ only in their source: nothing, a file, a stream or a location string. Products
 * and components are built as wrapper objects under the same namespace, through that delegation
 * class loader.
 */
package com.bea.cie.gpr.internal.model.dao.lpr;

import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.common.dao.DataHandlerSpi;
import com.bea.cie.gpr.model.dao.lpr.LocalComponent;
import com.bea.cie.gpr.model.dao.lpr.LocalProduct;
import com.bea.cie.gpr.model.dao.lpr.LocalRegistry;
import com.bea.cie.gpr.model.dao.lpr.LocalRegistryFactory;
import com.bea.cie.gpr.services.delegation.DelegationService;

import java.io.File;
import java.io.InputStream;

public class DelegateLocalRegistryFactory extends LocalRegistryFactory {

    public static final String NAMESPACE = "http://www.bea.com/ns/cie/lpr";
    public static final String REGISTRY = "local-registry";
    
    public static LocalRegistryFactory getFactory() {
        return getFactoryInternal();
    }
    
    /**
     * The instance is made on the first call and reused afterwards, so getFactory and this method
     * return the same object.
     */
    public static DelegateLocalRegistryFactory getFactoryInternal() {
        if (_factory == null) {
            _factory = new DelegateLocalRegistryFactory();
        }
        return _factory;
    }
    private static DelegateLocalRegistryFactory _factory;
    
    private DelegateLocalRegistryFactory() {
    }
    
    public DataHandlerSpi getProvider() {
        DelegationService delegationService = DelegationService.getService();
        ClassLoader gprClassLoader = delegationService.getGprClassLoader();

        // Calls the inherited overload with the delegation loader; the service is asked again on
        // each call, so every create resolves the provider afresh.
        DataHandlerSpi provider = getProvider( gprClassLoader );
        
        return provider;
    }
    
    public LocalRegistry create() {
        // The provider comes from the delegation class loader, but the registry it creates is
        // given this class's own loader.
        LocalRegistry lpr = new LocalRegistryImpl(
            getProvider().create( NAMESPACE, REGISTRY, DelegateLocalRegistryFactory.class.getClassLoader() ));
        return lpr;
    }

    public LocalRegistry create(File location)
    throws DataHandlerException {
        return new LocalRegistryImpl(
            getProvider().create( NAMESPACE, REGISTRY, location, 
                DelegateLocalRegistryFactory.class.getClassLoader()));
    }

    public LocalRegistry create(InputStream is)
    throws DataHandlerException {
        return new LocalRegistryImpl(
            getProvider().create( NAMESPACE, REGISTRY, is, 
                DelegateLocalRegistryFactory.class.getClassLoader()));
    }
    
    public LocalRegistry create(String location)
    throws DataHandlerException {
        return new LocalRegistryImpl(
            getProvider().create( NAMESPACE, REGISTRY, location, 
                DelegateLocalRegistryFactory.class.getClassLoader()));
    }


    public Object createWrapperObject(String localName, Class implClass) {
        DelegationService delegationService = DelegationService.getService();
        ClassLoader gprClassLoader = delegationService.getGprClassLoader();
        // Passes NAMESPACE so every wrapper lands in the registry's namespace.
        return super.createWrapperObject(localName, NAMESPACE, implClass, gprClassLoader);
    }
    
    public LocalProduct getLocalProduct() {
        return (LocalProduct) createWrapperObject("product", LocalProductImpl.class);
    }
    
    public LocalComponent getLocalComponent() {
        // The cast targets the implementation class, and the result is returned as LocalComponent.
        return (LocalComponentImpl) createWrapperObject("component", LocalComponentImpl.class);
    }
}
