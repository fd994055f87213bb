/*
 * Creates module patch list documents, either empty or loaded from a file, a stream or a URL
 * string, and makes the objects that fill them. A module group holds product groups, and each
 * product group holds patch entries. Every operation also has an overload that takes a
 * ClassLoader. The implementation comes from DelegationService under "Factory".
 */
package com.bea.cie.gpr.model.dao.mdp;

import com.bea.cie.common.dao.AbstractDataHandlerFactory;
import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.gpr.services.delegation.DelegationService;

import java.io.File;
import java.io.InputStream;

/**
 * ModulePatchListFactory: its implementation is found through DelegationService.
 */
public abstract class ModulePatchListFactory extends AbstractDataHandlerFactory {

    public static ModulePatchListFactory getFactory() {
        return (ModulePatchListFactory) DelegationService.getService().getDelegate(ModulePatchListFactory.class, "Factory");
    }

    public abstract ModulePatchList create();
    /**
     * Each ClassLoader overload lets the caller choose the loader, and the plain form leaves that
     * choice to the implementation.
     */
    public abstract ModulePatchList create(ClassLoader cl);
    public abstract ModulePatchList create(File file) throws DataHandlerException;
    public abstract ModulePatchList create(File file, ClassLoader cl) throws DataHandlerException;
    public abstract ModulePatchList create(InputStream is) throws DataHandlerException;
    public abstract ModulePatchList create(InputStream is, ClassLoader cl) throws DataHandlerException;
    /**
     * Only the File, InputStream and String loaders declare DataHandlerException; the empty create
     * and the new... methods declare none.
     */
    public abstract ModulePatchList create(String url) throws DataHandlerException;
    public abstract ModulePatchList create(String url, ClassLoader cl) throws DataHandlerException;
    public abstract PatchModuleGroup newPatchModuleGroup();
    public abstract PatchModuleGroup newPatchModuleGroup(ClassLoader cl);
    public abstract PatchProductGroup newPatchProductGroup();
    public abstract PatchProductGroup newPatchProductGroup(ClassLoader cl);
    public abstract PatchEntry newPatchEntry();
    public abstract PatchEntry newPatchEntry(ClassLoader cl);
}
