package com.bea.cie.gpr.model.dao.reg;

/**
 * A registry entry that may have been found only in the legacy registry file.
 */
public interface ILegacyEntry {

    boolean isLegacy();
    void setLegacy(boolean legacy);
}
