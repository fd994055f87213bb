/*
 * Declares one module's part of a module patch list: the module file name and the raw list of
 * product groups under it.
 */
package com.bea.cie.gpr.model.dao.mdp;

import com.bea.cie.common.dao.IDataHandlerWrapper;

import java.util.List;

/**
 * The patches of one module.
 */
public interface PatchModuleGroup extends IDataHandlerWrapper {

    String getModuleFileName();
    void setModuleFileName(String modFileName);
    List getPatchProductGroups();
    void setPatchProductGroups(List prodGroups);
}
