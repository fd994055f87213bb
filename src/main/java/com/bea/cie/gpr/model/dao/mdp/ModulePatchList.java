package com.bea.cie.gpr.model.dao.mdp;

import com.bea.cie.common.dao.IDataHandlerWrapper;

import java.util.List;

/**
 * A module patch list document: patch locations by module, product release and profile.
 */
public interface ModulePatchList extends IDataHandlerWrapper {

    List getPatchModuleGroups();
    void setPatchModuleGroups(List modGroups);
}
