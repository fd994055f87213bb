package com.bea.cie.gpr.model.dao.mdp;

import com.bea.cie.common.dao.IDataHandlerWrapper;

import java.util.List;

/**
 * The patches of a module for one product release.
 */
public interface PatchProductGroup extends IDataHandlerWrapper {

    String getProductId();
    void setProductId(String prodId);
    String getProductRelease();
    void setProductRelease(String prodRel);
    List getPatchEntries();
    void setPatchEntries(List patchEntries);
}
