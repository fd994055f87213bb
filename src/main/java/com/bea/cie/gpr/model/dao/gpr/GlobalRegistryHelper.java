/*
 * Declares lookups over a global registry for product aliases, product maps, products, JVMs, JVM
 * archives and components, with no logic of its own. getHelper returns the object
 * DelegationService gives for this class and the name "Helper", and every abstract method runs in
 * that object.
 */
package com.bea.cie.gpr.model.dao.gpr;

import com.bea.cie.gpr.services.delegation.DelegationService;

import java.util.List;
import java.util.Map;

/**
 * GlobalRegistryHelper: its implementation is found through DelegationService.
 */
public abstract class GlobalRegistryHelper {

    public static GlobalRegistryHelper getHelper() {
        // Nothing is cached here: each call asks DelegationService again, and a returned object of
        // another type makes this cast throw ClassCastException.
        return (GlobalRegistryHelper) DelegationService.getService().getDelegate(GlobalRegistryHelper.class, "Helper");
    }

    public abstract GlobalProductAlias getProductAlias(GlobalRegistry gpr, String id, String ver);
    public abstract Map getProductMap(GlobalRegistry gpr, String id, String ver);
    public abstract Map getProductMap(GlobalRegistry gpr, GlobalProductAlias al);
    public abstract GlobalProduct getProduct(GlobalRegistry gpr, String id, String ver);
    public abstract GlobalJvm getJvm(GlobalRegistry gpr, String id);
    public abstract List getJvmArchives(GlobalJvm jvm, String plat, String arch);
    public abstract GlobalComponent getComponent(GlobalProduct gp, String id);
}
