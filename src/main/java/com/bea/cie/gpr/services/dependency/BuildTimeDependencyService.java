/*
 * At build time, checks a registry's dependencies for a product alias and version, and returns a
 * component's requirement group. Failures surface as DependencyException or RegistryException.
 */
package com.bea.cie.gpr.services.dependency;

import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.gpr.ReqGroup;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.services.delegation.DelegationService;

/**
 * BuildTimeDependencyService: its implementation is found through DelegationService.
 */
public abstract class BuildTimeDependencyService {

    /**
     * Delegates to the static getService() of
     * com.bea.cie.gpr.internal.services.dependency.DelegateBuildTimeDependencyService, which is
     * loaded once and cached.
     */
    public static BuildTimeDependencyService getService() {
        return (BuildTimeDependencyService) DelegationService.getService().getDelegate(BuildTimeDependencyService.class, "Service");
    }

    public abstract void checkDependencies(Registry reg, String productAlias, String productAliasVersion) throws DependencyException, RegistryException;
    public abstract ReqGroup getComponentDependencies(String product, String release, String component) throws DependencyException, RegistryException;
}
