/*
 * Returns the dependencies of a list of features at launch time, through getFeatureDependencies,
 * or only the immediate ones through getImmediateFeatureDependencies.
 */
package com.bea.cie.gpr.services.dependency;

import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.services.delegation.DelegationService;

import java.util.List;

/**
 * LaunchTimeDependencyService: its implementation is found through DelegationService.
 */
public abstract class LaunchTimeDependencyService {

    /**
     * Resolves to DelegateLaunchTimeDependencyService in
     * com.bea.cie.gpr.internal.services.dependency, cached after the first call.
     */
    public static LaunchTimeDependencyService getService() {
        return (LaunchTimeDependencyService) DelegationService.getService().getDelegate(LaunchTimeDependencyService.class, "Service");
    }

    public abstract List getFeatureDependencies(List featureList) throws DependencyException, RegistryException;
    public abstract List getImmediateFeatureDependencies(List featureList) throws DependencyException, RegistryException;
}
