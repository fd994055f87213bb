/*
 * Declares the naming service for install archives and their definition files. getHelper asks
 * DelegationService for the delegate registered under ArchiveHelper.class and the key "Helper",
 * then casts it. The abstract methods return names for an archive, a definition, a stringsubs
 * definition and a core, each from a base name plus build version, install type, OS, architecture
 * and locale, along with names and directories for extended feature archives.
 */
package com.bea.cie.gpr.model;

import com.bea.cie.gpr.feature.ProductFeature;
import com.bea.cie.gpr.services.delegation.DelegationService;

/**
 * ArchiveHelper: its implementation is found through DelegationService.
 */
public abstract class ArchiveHelper {

    public static ArchiveHelper getHelper() {
        // A null delegate passes the cast and is returned as null, while a delegate of another
        // type throws ClassCastException here.
        return (ArchiveHelper) DelegationService.getService().getDelegate(ArchiveHelper.class, "Helper");
    }

    public abstract String getArchiveBaseName(String symbol, String version);
    public abstract String getArchiveName(String basename, String buildVersion, String installType, String os, String arch, String locale);
    public abstract String getDefinitionName(String basename, String buildVersion, String installType, String os, String arch, String locale);
    public abstract String getStringsubsDefinitionName(String basename, String buildVersion, String installType, String os, String arch, String locale);
    public abstract String getCoreName(String basename, String buildVersion, String installType, String os, String arch, String locale);
    public abstract String getInstallerModuleDir(String buildVersion);
    /**
     * Unlike the other name methods, the extended feature methods take a ProductFeature instead of
     * a base name and may throw RegistryException.
     */
    public abstract String getExtendedFeatureArchiveName(ProductFeature feature, String os, String arch) throws RegistryException;
    public abstract String getExtendedFeatureFileDefName(ProductFeature feature, String os, String arch) throws RegistryException;
    public abstract String getExtendedFeatureStringsubsDefName(ProductFeature feature, String os, String arch) throws RegistryException;
    public abstract String getExtendedFeatureInstallMediaDir(String buildVersion);
}
