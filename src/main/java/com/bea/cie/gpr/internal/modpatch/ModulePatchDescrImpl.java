/*
 * Holds a module together with a profile name and a patch directory, with read-only getters. The
 * constructor is package-private, so only code in this package creates these descriptors.
 */
package com.bea.cie.gpr.internal.modpatch;

import com.bea.cie.gpr.api.Module;
import com.bea.cie.gpr.modpatch.ModulePatchDescr;

import java.io.File;

/**
 * Default implementation of the {@link ModulePatchDescr} interface
 */
public class ModulePatchDescrImpl implements ModulePatchDescr {

    private Module _module = null;
    private String _profile = null;
    private File _patchLoc = null;

    ModulePatchDescrImpl(Module module, String profile, String patchLocation) {
        _module = module;
        _profile = profile;
        // A null patchLocation makes the File constructor throw NullPointerException.
        _patchLoc = new File(patchLocation);
    }
    
    public Module getModule() {
        return _module;
    }

    public String getProfile() {
        return _profile;
    }
    
    public boolean isDefaultProfile() {
        // Calling equals on the constant makes a null profile return false instead of throwing.
        return ModulePatchCatalogImpl.DEFAULT_PROFILE.equals(_profile);
    }
    
    public File getPatchLocation() {
        return _patchLoc;
    }
}
