/*
 * A singleton GprModelFactory that returns the concrete model classes: registry handlers, home and
 * JVM targets, target modes and validation errors. Handlers asked for by home directory alone go
 * through RegistryHandlerImpl's static lookup, and clearRegistryHandlerCache clears that lookup's
 * cache. Handlers given explicit registries are constructed new on each call. The other methods
 * pass their arguments straight to the matching constructor.
 */
package com.bea.cie.gpr.internal.model;

import com.bea.cie.gpr.model.GprModelFactory;
import com.bea.cie.gpr.model.HomeTarget;
import com.bea.cie.gpr.model.JvmTarget;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.RegistryHandler;
import com.bea.cie.gpr.model.TargetMode;
import com.bea.cie.gpr.model.ValidateError;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistry;
import com.bea.cie.gpr.model.dao.lpr.LocalRegistry;
import com.bea.cie.gpr.model.dao.reg.Jvm;
import com.bea.cie.gpr.model.dao.reg.ProductAlias;

import java.io.File;

public class DelegateGprModelFactory extends GprModelFactory {

    /**
     * Created on the first request and then reused by both accessors.
     */
    private static DelegateGprModelFactory _factory;
    
    /**
     * Returns the base type so callers depend only on GprModelFactory.
     */
    public static GprModelFactory getFactory() {
        return getFactoryInternal();
    }

    public static DelegateGprModelFactory getFactoryInternal() {
        if(_factory == null) {
            _factory = new DelegateGprModelFactory();
        }
        return _factory;
    }
 
    /**
     * Private, so getFactoryInternal is the only place an instance is made.
     */
    private DelegateGprModelFactory() {
    }

    public RegistryHandler getRegistryHandler
        (File home) 
        throws RegistryException
    {
        return RegistryHandlerImpl.getRegistryHandler(home);
    }

    public RegistryHandler getRegistryHandler
        (File home, boolean transformLegacy)
        throws RegistryException
    {
        // Same static lookup, but with options whose transform-legacy-on-load flag is set from the
        // argument.
        return RegistryHandlerImpl.getRegistryHandler
            (home, RegistryHandlerOptions.getInstance().setTransformLegacyOnLoad(transformLegacy));
    }
    
    public RegistryHandler getRegistryHandler
        (File home, GlobalRegistry gpr) 
        throws RegistryException
    {
        // Wraps the given global registry in a new handler instead of using the static lookup.
        return new RegistryHandlerImpl(home, gpr);
    }
    
    public void clearRegistryHandlerCache() {
        RegistryHandlerImpl.clearCache();
    }

    public RegistryHandler getRegistryHandler
        (File home, GlobalRegistry gpr, LocalRegistry lpr) 
        throws RegistryException
    {
        return new RegistryHandlerImpl(home, gpr, lpr);
    }

    public HomeTarget getHomeTarget
        (TargetMode mode, RegistryHandler registryHandler,
         String aliasId,  String aliasVersion,
         String platform, String arch)
        throws RegistryException
    {
        return new HomeTargetImpl
            (mode, registryHandler, aliasId, aliasVersion, platform, arch);
    }
    
    public HomeTarget getHomeTarget
        (TargetMode mode, RegistryHandler registryHandler,
         ProductAlias productAlias, String platform, String arch)
        throws RegistryException
    {
        return new HomeTargetImpl
            (mode, registryHandler, productAlias, platform, arch);
    }
    
    public JvmTarget getJvmTarget
        (Jvm jvm,
         String os, String arch,
         File beaHome, boolean defaultJvm)
    {
        return new JvmTargetImpl(jvm, os, arch, beaHome, defaultJvm);
    }
    
    public TargetMode getTargetMode(int targetMode) {
        // A new wrapper is made on each call; the meaning of the int is defined by TargetModeImpl.
        return new TargetModeImpl(targetMode);
    }

    public ValidateError getValidateError(int error) {
        return new ValidateErrorImpl(error);
    }
}
