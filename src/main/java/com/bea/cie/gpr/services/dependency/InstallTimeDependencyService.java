/*
 * Builds install-time dependencies from a HomeTarget or a Registry and checks and fixes initial
 * dependencies for install or uninstall. It also checks a single component selection and can clear
 * all selections.
 */
package com.bea.cie.gpr.services.dependency;

import com.bea.cie.gpr.model.HomeTarget;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.services.delegation.DelegationService;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * InstallTimeDependencyService: its implementation is found through DelegationService.
 */
public abstract class InstallTimeDependencyService {

    /**
     * Loaded once through DelegationService as
     * com.bea.cie.gpr.internal.services.dependency.DelegateInstallTimeDependencyService and its
     * static getService().
     */
    public static InstallTimeDependencyService getService() {
        return (InstallTimeDependencyService) DelegationService.getService().getDelegate(InstallTimeDependencyService.class, "Service");
    }

    public abstract void buildDependencies(HomeTarget homeTarget) throws DependencyException;
    public abstract void buildDependencies(HomeTarget homeTarget, boolean rebuild) throws DependencyException;
    public abstract void buildDependencies(Registry registry, boolean isUninstall) throws DependencyException;
    /**
     * This method, checkInitialDependencies, clearAllSelections and getStandAloneHiddenProducts
     * declare no checked exception, unlike the others in this class.
     */
    public abstract Set fixInitialDependencies(boolean isUninstall);
    public abstract Map checkInitialDependencies(boolean isUninstall);
    public abstract List componentSelectionCheck(String product, String release, String component, boolean wantIt) throws DependencyException;
    public abstract void clearAllSelections();
    public abstract List getStandAloneHiddenProducts(Registry registry);
}
