package com.bea.cie.gpr.model;

import com.bea.cie.gpr.model.dao.gpr.GlobalRegistry;
import com.bea.cie.gpr.model.dao.lpr.LocalRegistry;
import com.bea.cie.gpr.model.dao.reg.Registry;

import java.io.File;

/**
 * Loads, saves and reverts a home's registry (the master registry.dat and the legacy registry.xml).
 */
public interface RegistryHandler {

    Registry getRegistry();
    File getHome();
    File getRegistryFile();
    File getLegacyRegistryFile();
    boolean exists();
    boolean isRegistryWritable();
    String getBackupRegistry();
    GlobalRegistry getGpr();
    LocalRegistry getLpr();
    void save() throws RegistryException;
    void revert() throws RegistryException;
}
