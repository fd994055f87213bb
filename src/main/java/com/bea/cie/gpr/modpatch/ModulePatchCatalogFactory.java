/*
 * Produces a module patch catalog for a home from either its directory or its loaded Registry,
 * with a third overload that takes a rebuild flag; all three declare RegistryException. The
 * implementation comes from DelegationService under "Factory".
 */
package com.bea.cie.gpr.modpatch;

import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.services.delegation.DelegationService;

import java.io.File;

/**
 * ModulePatchCatalogFactory: its implementation is found through DelegationService.
 */
public abstract class ModulePatchCatalogFactory {

    public static ModulePatchCatalogFactory getFactory() {
        return (ModulePatchCatalogFactory) DelegationService.getService().getDelegate(ModulePatchCatalogFactory.class, "Factory");
    }

    public abstract ModulePatchCatalog getModulePatchCatalog(File home) throws RegistryException;
    public abstract ModulePatchCatalog getModulePatchCatalog(Registry reg) throws RegistryException;
    public abstract ModulePatchCatalog getModulePatchCatalog(Registry reg, boolean rebuild) throws RegistryException;
}
