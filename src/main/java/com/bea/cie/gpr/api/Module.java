package com.bea.cie.gpr.api;

import java.io.File;

/**
 * A module (jar or folder) of a feature, with its location, patched or not.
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
