/*
 * Answers feature dependency queries through a lazily created shared instance. Each call builds a
 * new FeatureGraphManager from the given feature list, so no graph is kept or reused between
 * calls.
 */
package com.bea.cie.gpr.internal.services.dependency;

import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.services.dependency.DependencyException;
import com.bea.cie.gpr.services.dependency.LaunchTimeDependencyService;

import java.util.List;

public class DelegateLaunchTimeDependencyService extends LaunchTimeDependencyService {
 
    public static LaunchTimeDependencyService getService() {
        return getServiceInternal();
    }
        
    public static DelegateLaunchTimeDependencyService getServiceInternal() {
        if (_service == null) {
            _service = new DelegateLaunchTimeDependencyService();
        }
        return _service;
    }
    
    private static DelegateLaunchTimeDependencyService _service =  null;    
    
    private DelegateLaunchTimeDependencyService() {}

    
    public List getFeatureDependencies(List featureList) 
    throws DependencyException, RegistryException {

    	// Both query methods pass false as the second constructor argument and differ only in the
    	// call made on the manager.
    	FeatureGraphManager fm = new FeatureGraphManager(featureList,false);
    	return fm.getFeatureDependencies(); 	
    }
    
    public List getImmediateFeatureDependencies(List featureList)
    throws DependencyException, RegistryException {
    	
    	FeatureGraphManager fm = new FeatureGraphManager(featureList,false);
    	// Passes false to the overload, unlike getFeatureDependencies, which calls the no-argument
    	// form.
    	return fm.getFeatureDependencies(false);    	
    }
}
