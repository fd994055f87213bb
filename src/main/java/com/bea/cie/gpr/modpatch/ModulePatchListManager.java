/*
 * Declares how to add, remove and look up a module's patch location, keyed by product id, release,
 * module, install directory, shared flag and patch profile. Callers get the concrete
 * implementation from getManager and call the abstract methods on it.
 */
package com.bea.cie.gpr.modpatch;

import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.gpr.services.delegation.DelegationService;

import java.io.File;

/**
 * ModulePatchListManager: its implementation is found through DelegationService.
 */
public abstract class ModulePatchListManager {

    /**
     * Turns into com.bea.cie.gpr.internal.modpatch.DelegateModulePatchListManager through
     * DelegationService and returns what its static getManager() returns. The result is cached per
     * API class, and a load or creation failure surfaces as IllegalStateException.
     */
    public static ModulePatchListManager getManager() {
        return (ModulePatchListManager) DelegationService.getService().getDelegate(ModulePatchListManager.class, "Manager");
    }

    public abstract void addPatch(String prodId, String prodRelease, String module, File instDir, boolean isSharedModule, String patchProfile, String patchLocation) throws DataHandlerException;
    public abstract void addPatch(String prodId, String prodRelease, String module, File instDir, boolean isSharedModule, String patchProfile, String patchLocation, ClassLoader cl) throws DataHandlerException;
    public abstract boolean removePatch(String prodId, String prodRelease, String module, File instDir, boolean isSharedModule, String patchProfile) throws DataHandlerException;
    public abstract boolean removePatch(String prodId, String prodRelease, String module, File instDir, boolean isSharedModule, String patchProfile, ClassLoader cl) throws DataHandlerException;
    public abstract String getPatchLocation(String prodId, String prodRelease, String module, File instDir, boolean isSharedModule, String patchProfile) throws DataHandlerException;
    public abstract String getPatchLocation(String prodId, String prodRelease, String module, File instDir, boolean isSharedModule, String patchProfile, ClassLoader cl) throws DataHandlerException;
}
