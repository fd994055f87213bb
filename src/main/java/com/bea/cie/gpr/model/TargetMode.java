/*
 * Declares the mode of an install session as six shared constants obtained from
 * GprModelFactory.getTargetMode with indexes 0 to 5.
 */
package com.bea.cie.gpr.model;

/**
 * What an install session does; the modes are the constants below, compared with ==.
 */
public interface TargetMode {
    /**
     * NAMES follows the same order as the indexes used below, so NAMES[2] is "upgrade" and matches
     * the upgrade constant's index 2.
     */
    String[] NAMES = {"install", "reinstall", "upgrade", "rollback", "uninstall", "query"};

    /**
     * Interface fields are static and final, so these six constants are built once, when
     * TargetMode is first initialized, each through its own getFactory call.
     */
    TargetMode install = GprModelFactory.getFactory().getTargetMode(0);
    TargetMode reinstall = GprModelFactory.getFactory().getTargetMode(1);
    TargetMode upgrade = GprModelFactory.getFactory().getTargetMode(2);
    TargetMode rollback = GprModelFactory.getFactory().getTargetMode(3);
    TargetMode uninstall = GprModelFactory.getFactory().getTargetMode(4);
    TargetMode query = GprModelFactory.getFactory().getTargetMode(5);

    String value();
    int getIndex();
}
