package com.bea.cie.gpr.model.dao.reg;

/**
 * A registry entry that an install session installs: a product alias, a product or a JVM.
 */
public interface Installable {

    String getId();
    String getVersion();
    InstallInfo getInstallInfo();
}
