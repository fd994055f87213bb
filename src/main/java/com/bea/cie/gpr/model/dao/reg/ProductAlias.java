package com.bea.cie.gpr.model.dao.reg;

import com.bea.cie.gpr.model.dao.gpr.GlobalProductAlias;

/**
 * ProductAlias.
 */
public interface ProductAlias extends GlobalProductAlias, ILegacyEntry, Installable {

    Status getStatus();
    void setStatus(Status status);
    boolean isLegacy();
    void setLegacy(boolean isLegacy);
    InstallInfo getInstallInfo();
    void setInstallInfo(InstallInfo installInfo);
}
