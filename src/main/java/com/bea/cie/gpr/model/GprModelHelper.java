/*
 * Declares the registry helper, which getHelper resolves through DelegationService under the key
 * "Helper". Its methods locate the global and local registries, run XML through a named XSLT, and
 * read and save file text in a given encoding. They also list the products, archive base names and
 * components available for an alias id and version, set product statuses, build pseudo registries
 * for a home, and name feature directories, XML files and jars. Manifest jars are created from
 * features or from attributes, and percolateFeatureDependencies works across both registries for
 * an alias and a home directory.
 */
package com.bea.cie.gpr.model;

import com.bea.cie.gpr.api.Module;
import com.bea.cie.gpr.feature.ProductFeature;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistry;
import com.bea.cie.gpr.model.dao.lpr.LocalProduct;
import com.bea.cie.gpr.model.dao.lpr.LocalRegistry;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.model.dao.reg.Status;
import com.bea.cie.gpr.services.delegation.DelegationService;
import com.bea.cie.gpr.services.dependency.DependencyException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import javax.xml.transform.stream.StreamSource;

/**
 * GprModelHelper: its implementation is found through DelegationService.
 */
public abstract class GprModelHelper {

    public static GprModelHelper getHelper() {
        // A null delegate passes the cast, while a delegate of another type throws
        // ClassCastException.
        return (GprModelHelper) DelegationService.getService().getDelegate(GprModelHelper.class, "Helper");
    }

    public abstract GlobalRegistry findGpr() throws RegistryException;
    public abstract LocalRegistry findLpr() throws RegistryException;
    /**
     * The three transformFile overloads differ only in how the XML is supplied (a File, an
     * InputStream or a StreamSource), and each returns the result as a String.
     */
    public abstract String transformFile(File xmlFile, String xsltName) throws RegistryException;
    public abstract String transformFile(InputStream is, String xsltName) throws RegistryException;
    public abstract String transformFile(StreamSource xmlSource, String xsltName) throws RegistryException;
    public abstract String readFileContents(File file, String encoding, boolean obfuscate) throws IOException;
    public abstract void saveFileContents(File file, String content, String encoding, boolean obfuscate) throws IOException;
    /**
     * Map and List are raw types here, so the key and element types are not declared and callers
     * must cast what they read.
     */
    public abstract Map getAvailableProductMap(GlobalRegistry gpr, LocalRegistry lpr, String aliasId, String aliasVersion) throws RegistryException;
    public abstract List getAvailableArchiveBaseNames(GlobalRegistry gpr, LocalRegistry lpr, String product, String release) throws RegistryException;
    public abstract Map getAvailableComponentMap(Registry registry, LocalRegistry lpr, String aliasId, String aliasVersion) throws RegistryException;
    public abstract LocalProduct getLocalProduct(Product product, LocalRegistry lpr);
    public abstract void setStatusOfSelected(Product product, Status status);
    public abstract void setStatusOfInstalled(Product product, Status status);
    public abstract void setStatusOfUpgraded(Product product, Status status);
    /**
     * Only the createPsuedoRegistry overloads that take a home path without registries declare
     * RegistryException, while those given a GlobalRegistry and a LocalRegistry declare none.
     */
    public abstract Registry createPsuedoRegistry(String beaHome) throws RegistryException;
    public abstract Registry createPsuedoRegistry(String beaHome, String aliasId, String aliasVersion) throws RegistryException;
    public abstract Registry createPsuedoRegistry(GlobalRegistry gpr, LocalRegistry lpr, String beaHome);
    public abstract Registry createPsuedoRegistry(GlobalRegistry gpr, LocalRegistry lpr, String beaHome, String aliasId, String aliasVersion);
    public abstract void flagPsuedoProducts(Map productDirMap);
    public abstract String getRelativeModuleDirectory(ProductFeature feature) throws RegistryException;
    public abstract String getRelativeFeatureDirectory(ProductFeature feature) throws RegistryException;
    public abstract String getRelativeNegativeDependencyPath();
    public abstract String getFeatureName(ProductFeature feature);
    public abstract String getFeatureName(String id, String version);
    public abstract String getFeatureXmlName(ProductFeature feature);
    public abstract String getFeatureJarName(ProductFeature feature);
    /**
     * Of the createFeatureManifestJar overloads, the fullest takes the target jar File and a
     * validateModulesExist flag, and the shorter forms omit one or both. All of them may throw
     * RegistryException, DependencyException or IOException.
     */
    public abstract void createFeatureManifestJar(ProductFeature feature) throws RegistryException, DependencyException, IOException;
    public abstract void createFeatureManifestJar(ProductFeature feature, File featureJar) throws RegistryException, DependencyException, IOException;
    public abstract void createFeatureManifestJar(ProductFeature feature, File featureJar, boolean validateModulesExist) throws RegistryException, DependencyException, IOException;
    public abstract void createManifestJar(File jar, String cp) throws IOException;
    /**
     * This overload takes the main manifest attributes as java.util.jar.Attributes and the
     * per-section attributes as a raw Map whose key and value types are not declared.
     */
    public abstract void createManifestJar(File jar, Attributes mainAttribs, Map sectionAttribs) throws IOException;
    public abstract String getManifestSection(Attributes attr);
    /**
     * This method needs both registries, the alias name and version, and the home directory as a
     * String, and it may fail with DependencyException as well as RegistryException.
     */
    public abstract void percolateFeatureDependencies(GlobalRegistry gpr, LocalRegistry lpr, String aliasName, String aliasVersion, String homeDir) throws RegistryException, DependencyException;
    public abstract File getActualModuleLocation(Module module);
    /**
     * getExtFtrConfigFileLocation has a File form that returns a File and a String form that
     * returns a String. getRelativeExtFtrConfigFileLocation takes no base directory at all.
     */
    public abstract File getExtFtrConfigFileLocation(ProductFeature feature, File featuresDir) throws RegistryException;
    public abstract String getExtFtrConfigFileLocation(ProductFeature feature, String featuresDir) throws RegistryException;
    public abstract File getRelativeExtFtrConfigFileLocation(ProductFeature feature) throws RegistryException;
}
