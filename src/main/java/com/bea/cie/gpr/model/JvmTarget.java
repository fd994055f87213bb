/*
 * Declares the install target of one JVM for a platform and architecture, extending Target. It
 * holds the Jvm and its Installable and reports the installed version, archives, Java home,
 * vendor, id and Java version. It also keeps a selected flag and a size that callers set.
 */
package com.bea.cie.gpr.model;

import com.bea.cie.gpr.model.dao.reg.Installable;
import com.bea.cie.gpr.model.dao.reg.Jvm;
import com.bea.plateng.common.Version;
import com.bea.plateng.common.util.JdkVersion;

import java.io.File;
import java.util.List;

/**
 * The install target of one JVM for a platform and architecture.
 */
public interface JvmTarget extends Target {

    String getPlatform();
    void setJvm(Jvm jvm);
    String getArch();
    Installable getTarget();
    Jvm getJvm();
    boolean isDefault();
    Version getInstalledVersion();
    ValidateError validate();
    boolean hasArchives();
    List getArchives();
    boolean isInstalled();
    File getDefaultJavaHome();
    String getJavaHome();
    boolean isSelected();
    void setSelected(boolean selected);
    JdkVersion getJavaVersion();
    String getVendor();
    String getId();
    String getDesc();
    boolean isComparableJdkVersion(JdkVersion jdkV);
    boolean canDeselect();
    /**
     * setSize and getSize carry a size given by the caller, and nothing here fixes its unit.
     */
    void setSize(long size);
    long getSize();
}
