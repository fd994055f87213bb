/*
 * Creates home registry documents, either empty or loaded from a file, a stream or an XML string,
 * and wraps an existing data handler as a Registry. It also makes blank JVMs, components, aliases,
 * products and install info. The implementation comes from DelegationService under "Factory".
 */
package com.bea.cie.gpr.model.dao.reg;

import com.bea.cie.common.dao.AbstractDataHandlerFactory;
import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.services.delegation.DelegationService;

import java.io.File;
import java.io.InputStream;

/**
 * RegistryFactory: its implementation is found through DelegationService.
 */
public abstract class RegistryFactory extends AbstractDataHandlerFactory {

    public static RegistryFactory getFactory() {
        return (RegistryFactory) DelegationService.getService().getDelegate(RegistryFactory.class, "Factory");
    }

    public abstract Registry create();
    public abstract Registry create(File source) throws DataHandlerException;
    public abstract Registry create(InputStream source) throws DataHandlerException;
    public abstract Registry create(String xml) throws DataHandlerException;
    public abstract Registry getRegistry(IDataHandler dataHandlerDoc);
    /**
     * Status sets its four constants by calling this method with "installed", "uninstalled",
     * "notinstalled" and "upgraded". The factory object must therefore be available from
     * DelegationService before Status is first used.
     */
    public abstract Status getStatus(String statusName);
    public abstract InstallInfo getInstallInfo();
    public abstract Jvm getJvm();
    public abstract Component getComponent();
    public abstract ProductAlias getProductAlias();
    public abstract Product getProduct();
}
