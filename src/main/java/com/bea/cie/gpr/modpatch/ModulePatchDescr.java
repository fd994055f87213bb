package com.bea.cie.gpr.modpatch;

import com.bea.cie.gpr.api.Module;

import java.io.File;

/**
 * The patch of a module for a profile.
 */
public interface ModulePatchDescr {

    Module getModule();
    String getProfile();
    /**
     * Tells whether this patch is the one of the default profile.
     */
    boolean isDefaultProfile();
    File getPatchLocation();
}
