package com.bea.cie.gpr.model.dao.mdp;

import com.bea.cie.common.dao.IDataHandlerWrapper;

/**
 * PatchEntry.
 */
public interface PatchEntry extends IDataHandlerWrapper {

    String getProfile();
    void setProfile(String prof);
    String getLocation();
    void setLocation(String patchLoc);
}
