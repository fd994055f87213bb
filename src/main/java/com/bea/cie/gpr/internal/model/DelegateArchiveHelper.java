/*
 * Builds the file and directory names used for product installer archives and their definition
 * files, by plain string concatenation. The static accessors hand out one shared instance.
 * Archive, file-definition and substitution-definition names share the prefix from getCoreName and
 * differ only in suffix. Extended-feature names share the prefix from getExtendedFeatureCoreName,
 * which reads the feature definition and can throw RegistryException.
 */
package com.bea.cie.gpr.internal.model;

import com.bea.cie.gpr.feature.ProductFeature;
import com.bea.cie.gpr.model.ArchiveHelper;
import com.bea.cie.gpr.model.GprModelHelper;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.plateng.common.Version;

public class DelegateArchiveHelper extends ArchiveHelper {

    /**
     * Created lazily on the first accessor call and returned by every later call; the private
     * constructor makes the accessors the only way to get an instance.
     */
    private static DelegateArchiveHelper _helper;
    
    public static ArchiveHelper getHelper() {
        return getHelperInternal();
    }

    public static DelegateArchiveHelper getHelperInternal() {
        if(_helper == null) {
            _helper = new DelegateArchiveHelper();
        }
        return _helper;
    }
    
    private DelegateArchiveHelper() {
    }

    // from interface ArchiveHelper
    public String getArchiveBaseName
        (String symbol, String version)
    {
        Version v = new Version(version);
        // The four version parts are appended with no separator between them, so symbol "wls" with
        // major 10, minor 3, build 0 and patch 1 gives "wls_10301".
        return symbol + "_" + v.getMajor() + v.getMinor() + v.getBuild() + v.getPatch();
    }

    // from interface ArchiveHelper
    public String getArchiveName
        (String basename, String buildVersion, String installType,
         String os, String arch, String locale)
    {
        return getCoreName(basename, buildVersion, installType, os, arch, locale) + "." + "jar";
    }

    // from interface ArchiveHelper
    public String getDefinitionName
        (String basename, String buildVersion, String installType,
         String os, String arch, String locale)
    {
        return getCoreName(basename, buildVersion, installType, os, arch, locale) + "_files.xml";
    }

    // from interface ArchiveHelper
    public String getStringsubsDefinitionName
        (String basename, String buildVersion, String installType,
         String os, String arch, String locale)
    {
        return getCoreName(basename, buildVersion, installType, os, arch, locale) + "_subs.xml";
    }

    /**
     * Joins basename, build version and install type with underscores, then appends os, arch and
     * locale with nothing between them: ("b", "10", "full", "win", "32", "en") gives
     * "b_10_full_win32en". A null argument is appended as the text "null".
     */
    public String getCoreName
        (String basename, String buildVersion, String installType,
         String os, String arch, String locale)
    {
        final StringBuffer buffer = new StringBuffer();
        buffer.append(basename).append("_");
        buffer.append(buildVersion).append("_");
        buffer.append(installType).append("_");
        buffer.append(os).append(arch).append(locale);
        return buffer.toString();
    }

    // from interface ArchiveHelper
    public String getInstallerModuleDir(String buildVersion)
    {
        return "modules_" + buildVersion;
    }

    /**
     * Starts from the feature name supplied by GprModelHelper. The "_" plus os and arch suffix is
     * added only when the feature definition is OS specific, so a platform-neutral feature gets
     * the same name on every platform.
     */
    private String getExtendedFeatureCoreName
        (ProductFeature feature, String os, String arch)
        throws RegistryException
    {
        final StringBuffer buffer = new StringBuffer();
        buffer.append(GprModelHelper.getHelper().getFeatureName(feature));
        if(feature.getFeatureDefinition().isOsSpecific()) {
            buffer.append("_").append(os).append(arch);
        }
        return buffer.toString();
    }
    
    // from interface ArchiveHelper
    public String getExtendedFeatureArchiveName
        (ProductFeature feature, String os, String arch)
        throws RegistryException
    {
        final StringBuffer buffer = new StringBuffer();
        buffer.append(getExtendedFeatureCoreName(feature, os, arch));
        // Produces "<core>_media.jar", for example "feat_linux64_media.jar" for an OS-specific
        // feature whose core name is "feat_linux64".
        buffer.append("_").append
            ("media").append(".").append("jar");
        return buffer.toString();
    }

    // from interface ArchiveHelper
    public String getExtendedFeatureFileDefName
        (ProductFeature feature, String os, String arch)
        throws RegistryException
    {
        final StringBuffer buffer = new StringBuffer();
        buffer.append(getExtendedFeatureCoreName(feature, os, arch));
        buffer.append("_files.xml");
        return buffer.toString();
    }
    
    // from interface ArchiveHelper
    public String getExtendedFeatureStringsubsDefName
        (ProductFeature feature, String os, String arch)
        throws RegistryException
    {
        final StringBuffer buffer = new StringBuffer();
        buffer.append(getExtendedFeatureCoreName(feature, os, arch));
        buffer.append("_subs.xml");
        return buffer.toString();
    }

    // from interface ArchiveHelper
    public String getExtendedFeatureInstallMediaDir(String buildVersion) {
        // Nested under the module directory with a forward slash on every platform, so build
        // "10.3" gives "modules_10.3/media".
        return getInstallerModuleDir(buildVersion) + "/media";
    }

}
