package com.bea.cie.gpr.model.dao.reg;

import com.bea.cie.gpr.model.dao.gpr.GlobalJvm;

/**
 * A JVM of a home's registry: its status and install info.
 */
public interface Jvm extends GlobalJvm, ILegacyEntry, Installable {

    Status getStatus();
    void setStatus(Status status);
    String getInstalledPlatform();
    void setInstalledPlatform(String InstalledPlatform);
    String getInstalledArch();
    void setInstalledArch(String installedArch);
    boolean isLegacy();
    void setLegacy(boolean legacy);
    InstallInfo getInstallInfo();
    void setInstallInfo(InstallInfo installInfo);
}
