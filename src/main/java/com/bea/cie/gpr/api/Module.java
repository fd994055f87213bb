package com.bea.cie.gpr.api;

import java.io.File;

/**
 * Module.
 */
public interface Module {

    String getFileName();
    boolean isDirectory();
    boolean isLaunchable();
    Integer getStartLevel();
    boolean isPatched();
    File getUnpatchedLocation();
    Feature getParentFeature();
    File getModuleLocation();
    boolean isFragment();
    String getStartLevelLabel();
}
