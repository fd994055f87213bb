/*
 * Declares the manager of an install session's JVM targets. refresh and appendServerJvmRefs take
 * the platform and architecture, and appendServerJvmRefs also takes a server GPR location and size
 * Properties. Callers then read the JRockit, other, existing and chosen lists, add chosen targets,
 * and read or set the default JVM by type and index. The five post methods correspond to the
 * install, reinstall, uninstall, upgrade and rollback modes.
 */
package com.bea.cie.gpr.model;

import com.bea.cie.gpr.model.dao.gpr.JvmType;

import java.util.Collection;
import java.util.Map;
import java.util.Properties;

/**
 * The JVM targets of an install session: the JRockit, other, existing and chosen JVMs of its products.
 */
public interface JvmTargetManager {

    void refresh(String platform, String arch, boolean includeJvmTargets) throws RegistryException;
    void appendServerJvmRefs(String platform, String arch, String serverGprLoc, Properties serverSizeProps) throws RegistryException;
    String getPlatform();
    String getArch();
    Collection getJRockitList();
    Collection getOtherList();
    Collection getExistingList();
    int addChosen(JvmTarget jvm);
    Collection getChosenList();
    Collection getProductTargetJvms();
    Map getProductToJvmTagertsMap();
    JvmTarget getDefaultJvm();
    void postInstall();
    void postReinstall();
    void postUninstall();
    void postUpgrade();
    void postRollback();
    JvmType getDefaultType();
    void setDefaultType(JvmType defaultType);
    int getDefaultIndex();
    void setDefaultIndex(int index);
    Map getJvmTargetDefaultStates();
}
