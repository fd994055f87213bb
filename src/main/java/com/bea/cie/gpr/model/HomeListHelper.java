/*
 * Declares the home-list helper, which getHelper resolves through DelegationService under the key
 * "Helper". It returns the collection of known homes, optionally rebuilding it or consulting the
 * Windows registry, and gives the default home and the home parent. It also writes the home list
 * for a home directory and reports whether any products are installed at a directory of a home.
 */
package com.bea.cie.gpr.model;

import com.bea.cie.gpr.services.delegation.DelegationService;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

/**
 * HomeListHelper: its implementation is found through DelegationService.
 */
public abstract class HomeListHelper {

    public static HomeListHelper getHelper() {
        return (HomeListHelper) DelegationService.getService().getDelegate(HomeListHelper.class, "Helper");
    }

    public abstract String getHomeParent();
    public abstract Collection getHomeList(boolean rebuild);
    public abstract Collection getHomeList(boolean rebuild, boolean useWinRegistry);
    public abstract String getDefaultHome();
    public abstract void writeHomeList(File homeDir) throws IOException;
    public abstract void writeHomeList(File homeDir, boolean useWinRegistry) throws IOException;
    public abstract boolean anyProductsInstalledAt(File productDir, File homeDir);
}
