/*
 * Declares the factory for the registry model, which getFactory resolves through DelegationService
 * under the key "Factory". It opens a RegistryHandler for a home directory, optionally with given
 * global and local registries or a legacy-transform flag, and it builds home and JVM targets for a
 * mode, platform and architecture. The TargetMode and ValidateError interfaces call getFactory
 * while initializing their constants, so the factory is looked up the first time either interface
 * is used.
 */
package com.bea.cie.gpr.model;

import com.bea.cie.gpr.model.dao.gpr.GlobalRegistry;
import com.bea.cie.gpr.model.dao.lpr.LocalRegistry;
import com.bea.cie.gpr.model.dao.reg.Jvm;
import com.bea.cie.gpr.model.dao.reg.ProductAlias;
import com.bea.cie.gpr.services.delegation.DelegationService;

import java.io.File;

/**
 * GprModelFactory: its implementation is found through DelegationService.
 */
public abstract class GprModelFactory {

    public static GprModelFactory getFactory() {
        // A null delegate passes the cast, while a delegate of another type throws
        // ClassCastException.
        return (GprModelFactory) DelegationService.getService().getDelegate(GprModelFactory.class, "Factory");
    }

    public abstract RegistryHandler getRegistryHandler(File home) throws RegistryException;
    public abstract RegistryHandler getRegistryHandler(File home, boolean transformLegacy) throws RegistryException;
    public abstract RegistryHandler getRegistryHandler(File home, GlobalRegistry gpr) throws RegistryException;
    public abstract void clearRegistryHandlerCache();
    public abstract RegistryHandler getRegistryHandler(File home, GlobalRegistry gpr, LocalRegistry lpr) throws RegistryException;
    public abstract HomeTarget getHomeTarget(TargetMode mode, RegistryHandler registryHandler, String aliasId, String aliasVersion, String platform, String arch) throws RegistryException;
    public abstract HomeTarget getHomeTarget(TargetMode mode, RegistryHandler registryHandler, ProductAlias productAlias, String platform, String arch) throws RegistryException;
    public abstract JvmTarget getJvmTarget(Jvm jvm, String os, String arch, File beaHome, boolean defaultJvm);
    /**
     * These two methods take the integer indexes that the TargetMode constants (0 to 5) and the
     * ValidateError constants (0 to 12, with gaps) pass in.
     */
    public abstract TargetMode getTargetMode(int targetMode);
    public abstract ValidateError getValidateError(int error);
}
