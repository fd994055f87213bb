package com.bea.cie.gpr.model;

import com.bea.cie.gpr.model.dao.reg.InstallInfo;
import com.bea.cie.gpr.model.dao.reg.Installable;
import com.bea.plateng.common.Version;

import java.io.File;
import java.util.Calendar;

/**
 * What an install session installs: a product alias, a product or a JVM, with its mode and install info.
 */
public interface Target {

    Installable getTarget();

    TargetMode getMode();
    String getName();
    Version getVersion();
    File getProgramGroup();
    File getProgramGroup(InstallInfo installInfo);
    File setProgramGroup(String inputProgramGroup);
    File getStartMenu();
    void setStartMenu(File folder);
    void setProductInstallDir(File dir);
    File getProductInstallDir();
    void setProductInstallTime(Calendar time);
    Calendar getProductInstallTime();
    void postProcess();
}
