/*
 * Single shared factory that builds Registry model objects over data handlers. Each create method
 * obtains a DataHandlerSpi through the delegation service's GPR class loader. It asks that
 * provider for a document handler in NAMESPACE with root REGISTRY, either empty or parsed from a
 * file, stream or XML string, and wraps the result in a RegistryImpl. The typed getters create
 * wrapper objects for named datatypes in the same namespace and cast them to the matching
 * implementation class.
 */
package com.bea.cie.gpr.internal.model.dao.reg;

import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.common.dao.DataHandlerSpi;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.reg.Component;
import com.bea.cie.gpr.model.dao.reg.InstallInfo;
import com.bea.cie.gpr.model.dao.reg.Jvm;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.ProductAlias;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.model.dao.reg.RegistryFactory;
import com.bea.cie.gpr.model.dao.reg.Status;
import com.bea.cie.gpr.services.delegation.DelegationService;

import java.io.File;
import java.io.InputStream;

/**
 * DelegateRegistryFactory creates the objects of the Registry model.<br>
 * <p>The data handlers behind them are created through a DataHandlerSpi
 * provider loaded with the GPR class loader.
 */
public class DelegateRegistryFactory extends RegistryFactory {

    public static final String NAMESPACE          = "http://www.bea.com/ns/cie/gpr";

    public static final String REGISTRY           = "registry";
    /**
     * Created on first use by getFactoryInternal and returned by every later call.
     */
    private static       DelegateRegistryFactory _factory;

    public static RegistryFactory getFactory() {
        return getFactoryInternal();
    }

    public static DelegateRegistryFactory getFactoryInternal() {
        if (_factory == null) {
            _factory = new DelegateRegistryFactory();
        }
        return _factory;
    }

    /**
     * The private constructor leaves getFactory and getFactoryInternal as the only ways to obtain
     * the instance.
     */
    private DelegateRegistryFactory() { }

    public DataHandlerSpi getProvider() {
        DelegationService service = DelegationService.getService();
        // The provider is looked up on each call through the GPR class loader, so
        // DelegationService must be able to supply its service at that point.
        return getProvider(service.getGprClassLoader());
    }

    public Registry create() {
        // The provider is found through the GPR class loader, while the handler itself receives
        // this factory's own class loader.
        return new RegistryImpl(getProvider().create(NAMESPACE,
                REGISTRY, DelegateRegistryFactory.class.getClassLoader()));
    }

    public Registry create(File source) throws DataHandlerException {
        // Read or parse failures from the source surface as DataHandlerException.
        return new RegistryImpl(getProvider().create(NAMESPACE,
                REGISTRY, source, DelegateRegistryFactory.class.getClassLoader()));
    }

    public Registry create(InputStream source) throws DataHandlerException {
        return new RegistryImpl(getProvider().create(NAMESPACE,
                REGISTRY, source, DelegateRegistryFactory.class.getClassLoader()));
    }

    public Registry create(String xml) throws DataHandlerException {
        return new RegistryImpl(getProvider().create(NAMESPACE,
                REGISTRY, xml, DelegateRegistryFactory.class.getClassLoader()));
    }

    public Object createWrapperObject(String datatype, Class clazz) {
        DelegationService service = DelegationService.getService();
        // The datatype string names the element within NAMESPACE, and clazz selects the wrapper
        // class that is built around its handler.
        return createWrapperObject(datatype, NAMESPACE, clazz, service.getGprClassLoader());
    }

    /**
     * Creates a Registry object from a data handler implementation
    **/
    public Registry getRegistry(IDataHandler dataHandlerDoc) {
        // Wraps an existing handler directly, without going through the provider.
        return new RegistryImpl(dataHandlerDoc);
    }

    /**
     * Creates a status object from a string.
    **/
    public Status getStatus( String statusName ) {
        // Delegates to StatusImpl, the same lookup ComponentImpl uses to read its stored status
        // string.
        return StatusImpl.getStatus( statusName );
    }

    public InstallInfo getInstallInfo() {
        // Each typed getter pairs an element name with its implementation class; if the created
        // object is not of that class, the cast throws ClassCastException.
        return (InstallInfoImpl) createWrapperObject(
                "install-info", InstallInfoImpl.class);
    }

    public Jvm getJvm() {
        return (JvmImpl) createWrapperObject(
                "jvm", JvmImpl.class);
    }

    public Component getComponent() {
        return (ComponentImpl) createWrapperObject(
                "component", ComponentImpl.class);
    }

    public ProductAlias getProductAlias() {
        return (ProductAliasImpl) createWrapperObject(
                "product-alias", ProductAliasImpl.class);
    }

    public Product getProduct() {
        // This getter casts to the Product interface instead of ProductImpl, but it returns the
        // same object as the other getters would.
        return (Product) createWrapperObject(
                "product", ProductImpl.class);
    }

}
