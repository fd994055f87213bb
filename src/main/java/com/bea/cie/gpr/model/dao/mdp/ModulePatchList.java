package com.bea.cie.gpr.model.dao.mdp;

import com.bea.cie.common.dao.IDataHandlerWrapper;

import java.util.List;

/**
 * ModulePatchList.
 */
public interface ModulePatchList extends IDataHandlerWrapper {

    List getPatchModuleGroups();
    void setPatchModuleGroups(List modGroups);
}
