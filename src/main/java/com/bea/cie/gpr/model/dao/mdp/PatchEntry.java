package com.bea.cie.gpr.model.dao.mdp;

import com.bea.cie.common.dao.IDataHandlerWrapper;

/**
 * The patch location of a module for one profile.
 */
public interface PatchEntry extends IDataHandlerWrapper {

    String getProfile();
    void setProfile(String prof);
    String getLocation();
    void setLocation(String patchLoc);
}
