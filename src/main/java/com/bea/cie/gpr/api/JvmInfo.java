package com.bea.cie.gpr.api;

import java.util.Calendar;

/**
 * Read-only view of a JVM of a home's registry.
 */
public interface JvmInfo {

    /**
     * A JVM with no status in the registry is listed under "notinstalled" by the registry queries.
     */
    String getStatus();
    String getInstalledPlatform();
    String getInstalledArch();
    boolean isLegacy();
    String getId();
    String getCompany();
    String getVersion();
    String getDescription();
    String getType();
    String getStartMenu();
    String getProgramGroup();
    String getProductDir();
    Calendar getInstallDate();
}
