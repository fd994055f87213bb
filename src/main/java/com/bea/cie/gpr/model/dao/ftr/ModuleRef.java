/*
 * Declares one module of a feature definition: its file name, whether it is a directory,
 * launchable or a fragment, and a start level with a label.
 */
package com.bea.cie.gpr.model.dao.ftr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

/**
 * A module of a feature definition.
 */
public interface ModuleRef extends IDataHandlerWrapper {

    String getFileName();
    void setFileName(String fileName);
    boolean isDirectory();
    void setIsDirectory(Boolean isDir);
    boolean isLaunchable();
    void setIsLaunchable(Boolean val);
    /**
     * The start level is an Integer rather than an int, so it can hold null.
     */
    Integer getStartLevel();
    void setStartLevel(Integer startLevel);
    boolean isFragment();
    void setIsFragment(Boolean isFrag);
    String getStartLevelLabel();
    void setStartLevelLabel(String startLevelLabel);
}
