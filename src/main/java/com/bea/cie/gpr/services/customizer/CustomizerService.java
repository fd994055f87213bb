/*
 * Builds a customized GlobalRegistry for a product alias id and version, starting either from a
 * base registry location on disk or from a GlobalRegistry object.
 */
package com.bea.cie.gpr.services.customizer;

import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistry;
import com.bea.cie.gpr.services.delegation.DelegationService;

import java.io.File;

/**
 * CustomizerService: its implementation is found through DelegationService.
 */
public abstract class CustomizerService {

    /**
     * Loads com.bea.cie.gpr.internal.services.customizer.DelegateCustomizerService once, caches
     * it, and returns what its static getService() returns.
     */
    public static CustomizerService getService() {
        return (CustomizerService) DelegationService.getService().getDelegate(CustomizerService.class, "Service");
    }

    public abstract GlobalRegistry getCustomGpr(File baseGprLocation, String aliasId, String aliasVersion) throws DataHandlerException, RegistryException;
    public abstract GlobalRegistry getCustomGpr(GlobalRegistry baseGpr, String aliasId, String aliasVersion) throws RegistryException;
}
