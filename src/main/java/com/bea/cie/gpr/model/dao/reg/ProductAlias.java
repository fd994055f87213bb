package com.bea.cie.gpr.model.dao.reg;

import com.bea.cie.gpr.model.dao.gpr.GlobalProductAlias;

/**
 * A product alias of a home's registry: its status and install info.
 */
public interface ProductAlias extends GlobalProductAlias, ILegacyEntry, Installable {

    Status getStatus();
    void setStatus(Status status);
    boolean isLegacy();
    void setLegacy(boolean isLegacy);
    InstallInfo getInstallInfo();
    void setInstallInfo(InstallInfo installInfo);
}
