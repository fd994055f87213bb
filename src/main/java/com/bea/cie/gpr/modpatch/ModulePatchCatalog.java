package com.bea.cie.gpr.modpatch;

import com.bea.cie.gpr.api.Module;
import com.bea.cie.gpr.model.RegistryException;

/**
 * The module patches of a home for the current patch profile.
 */
public interface ModulePatchCatalog {

    String getCurrentProfile();
    /**
     * Uses the current profile; the second form names the profile explicitly.
     */
    ModulePatchDescr getModulePatchDescription(Module module) throws RegistryException;
    ModulePatchDescr getModulePatchDescription(Module module, String profile) throws RegistryException;
}
