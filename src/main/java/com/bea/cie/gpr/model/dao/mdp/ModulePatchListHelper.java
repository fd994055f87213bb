/*
 * Reads, adds and removes patch locations in a module patch list. Each location is keyed by
 * module, product, release and profile, which are the levels of PatchModuleGroup,
 * PatchProductGroup and PatchEntry. The implementation is the object DelegationService returns
 * under "Helper".
 */
package com.bea.cie.gpr.model.dao.mdp;

import com.bea.cie.gpr.services.delegation.DelegationService;

/**
 * ModulePatchListHelper: its implementation is found through DelegationService.
 */
public abstract class ModulePatchListHelper {

    public static ModulePatchListHelper getHelper() {
        return (ModulePatchListHelper) DelegationService.getService().getDelegate(ModulePatchListHelper.class, "Helper");
    }

    public abstract String getPatchLocation(ModulePatchList modPatches, String module, String product, String release, String profile);
    public abstract void addPatchLocation(ModulePatchList modPatches, String module, String product, String release, String profile, String patchLocation);
    public abstract void addPatchLocation(ModulePatchList modPatches, String module, String product, String release, String profile, String patchLocation, ClassLoader cl);
    public abstract boolean removePatchLocation(ModulePatchList modPatches, String module, String product, String release, String profile);
}
