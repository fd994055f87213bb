package com.bea.cie.gpr.model.dao.gpr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

/**
 * A release, or a pattern of releases, that a product upgrades.
 */
public interface Upgrades extends IDataHandlerWrapper {

    String getRelease();
    void setRelease(String release);
    boolean isReleaseRegex();
    void setReleaseRegex(boolean regex);
}
