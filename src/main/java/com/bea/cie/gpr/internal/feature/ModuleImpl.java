/*
 * Wraps one module reference of a product feature, fixing its installed file under the feature's
 * modules directory and, when the feature catalog has a module patch catalog, looking up a patch
 * description for it. Location queries prefer the patch location when one exists; equality and
 * hashing use only the unpatched installed location.
 */
package com.bea.cie.gpr.internal.feature;

import com.bea.cie.gpr.api.Feature;
import com.bea.cie.gpr.api.Module;
import com.bea.cie.gpr.internal.model.dao.ftr.ModuleRefImpl;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.ftr.ModuleRef;
import com.bea.cie.gpr.modpatch.ModulePatchCatalog;
import com.bea.cie.gpr.modpatch.ModulePatchDescr;

import java.io.File;

/**
 * Implementation of {@link Module} public interface.
 */
public class ModuleImpl implements Module {
    ProductFeatureImpl _parent;
    private ModuleRef _modRef;
    private ModulePatchDescr _patch;
    private File _loc;

    ModuleImpl(ProductFeatureImpl parent, ModuleRef modRef) throws RegistryException {
        _parent = parent;
        _modRef = modRef;
        // getFileName reads _modRef, so _modRef must be assigned before this line.
        _loc = new File(_parent.getInstalledFeature().getModulesDirectory(), getFileName());
        ModulePatchCatalog mpc = ((FeatureCatalogImpl) _parent.getFeatureCatalog()).getModulePatchCatalog();
        // The lookup receives this, so it runs last, after _parent, _modRef and _loc are set.
        _patch = mpc == null ? null : mpc.getModulePatchDescription(this);

    }

    public String getFileName() {
        return _modRef.getFileName();
    }

    public boolean isDirectory() {
        return _modRef.isDirectory();
    }

    public boolean isLaunchable() {
        return _modRef.isLaunchable();
    }

    public Integer getStartLevel() {
        return _modRef.getStartLevel();
    }

    public boolean isPatched() {
        // A description without a patch location still counts as unpatched.
        return _patch != null && _patch.getPatchLocation() != null;
    }

    public File getUnpatchedLocation() {
        return _loc;
    }

    public Feature getParentFeature() {
        return _parent;
    }

    public File getModuleLocation() {
        // Returns the patch location when patched, otherwise the installed file under the modules
        // directory.
        return isPatched() ? _patch.getPatchLocation() : _loc;
    }

    public boolean isFragment() {
        // The cast requires the reference to be a ModuleRefImpl, or it throws ClassCastException.
        return ((ModuleRefImpl) _modRef).isFragment();
    }

    public String getStartLevelLabel() {
        return ((ModuleRefImpl) _modRef).getStartLevelLabel();
    }

    public boolean equals(Object obj) {
        // Two modules at the same installed file are equal whether or not either is patched, and
        // subclasses are accepted.
        return this == obj
                || (obj != null && ModuleImpl.class.isAssignableFrom(obj.getClass())
                      && getUnpatchedLocation().equals(((ModuleImpl) obj).getUnpatchedLocation()));
    }

    public int hashCode() {
        return getUnpatchedLocation().hashCode();
    }

    public String toString() {
        // For a file named a.jar with no patch, this yields "a.jar. installed at [<dir>/a.jar] not
        // patched".
        StringBuffer sb = new StringBuffer(_modRef.getFileName());
        sb.append(". installed at [").append(getUnpatchedLocation()).append("]");
        if (isPatched()) {
            sb.append(" patched by [");
            sb.append(getModuleLocation()).append("]");
        } else {
            sb.append(" not patched");
        }
        return sb.toString();
    }

    ModuleRef getModuleRef() {
        return _modRef;
    }

}
