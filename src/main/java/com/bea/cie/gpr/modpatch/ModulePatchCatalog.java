package com.bea.cie.gpr.modpatch;

import com.bea.cie.gpr.api.Module;
import com.bea.cie.gpr.model.RegistryException;

/**
 * ModulePatchCatalog.
 */
public interface ModulePatchCatalog {

    String getCurrentProfile();
    ModulePatchDescr getModulePatchDescription(Module module) throws RegistryException;
    ModulePatchDescr getModulePatchDescription(Module module, String profile) throws RegistryException;
}
