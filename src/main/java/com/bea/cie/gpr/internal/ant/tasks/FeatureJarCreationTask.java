/*
 * An Ant task that loads a global product registry file, builds a pseudo registry for a BEA home
 * directory, and marks the requested products and their install-time dependencies as available. It
 * then walks the feature catalog of each requested product and writes a classpath manifest jar for
 * every feature whose definition asks for one. Product entries come from nested elements, or from
 * the productName, productVersion and productDir attributes, which fill one shared entry.
 * validateTask runs before any registry work. Registry, data, IO and dependency exceptions are
 * rethrown as BuildException so Ant fails the build.
 */
package com.bea.cie.gpr.internal.ant.tasks;

import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.gpr.feature.FeatureCatalog;
import com.bea.cie.gpr.feature.ProductFeature;
import com.bea.cie.gpr.internal.feature.DelegateFeatureCatalogFactory;
import com.bea.cie.gpr.internal.model.DelegateGprModelHelper;
import com.bea.cie.gpr.internal.model.dao.gpr.DelegateGlobalRegistryFactory;
import com.bea.cie.gpr.internal.model.dao.reg.DelegateRegistryHelper;
import com.bea.cie.gpr.internal.services.dependency.DelegateInstallTimeDependencyService;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistry;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.services.dependency.DependencyException;
import com.bea.cie.gpr.services.dependency.DependencyGraphVertexKey;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class FeatureJarCreationTask
    extends Task
{
    public void execute()
        throws BuildException
    {
        // Runs first so an entry missing a name, version or dir fails the build before the
        // registry file is read.
        validateTask();
        try
        {
            GlobalRegistry gpr =
                DelegateGlobalRegistryFactory.getFactoryInternal().create(new File(_gpr));
            log("Loaded gpr from " + _gpr, Project.MSG_VERBOSE);
            Registry registry =
                DelegateGprModelHelper.getHelperInternal().createPsuedoRegistry(gpr,
                null, _beaHomeDir);
            log("Created psuedo registry using BEAHOME value " + _beaHomeDir,
                Project.MSG_VERBOSE);
            // The dependency graph is built once here, before the per-product
            // componentSelectionCheck calls below use the same service.
            DelegateInstallTimeDependencyService.getServiceInternal().buildDependencies(registry, false);

            // Setup available modules for processing
            Map productDirMap = new HashMap();
            // First pass: mark every requested product and each product it depends on as
            // available, and record a directory for each in productDirMap.
            for (Iterator it = _productEntries.iterator(); it.hasNext();)
            {
                ProductEntry entry = (ProductEntry)it.next();
                Product product = DelegateRegistryHelper.getHelperInternal().getProduct(registry,
                    entry.getName(), entry.getVersion());
                // BuildException is not among the caught types below, so it reaches Ant unwrapped
                // with the entry's name, version and dir in the message.
                if (product == null)
                {
                    throw new BuildException("Unable to locate product entry in registry: " + entry);
                }
                log("Setting product directory for " + entry, Project.MSG_VERBOSE);
                // Keyed by the Product object; a requested product always ends up mapped to its
                // configured dir, even if an earlier entry already added it as a dependency with
                // an empty dir.
                productDirMap.put(product, entry.getDir());
                product.setAvailable(true);
                log("Set product as available " + product.getId() + " " +
                    product.getRelease(), Project.MSG_VERBOSE);
                // Returns the dependency keys for this product and release; each is resolved back
                // to a Product in the same registry.
                List deps = DelegateInstallTimeDependencyService.getServiceInternal().componentSelectionCheck(
                    product.getId(), product.getRelease(), null, true);
                for (Iterator dit = deps.iterator(); dit.hasNext();)
                {
                    DependencyGraphVertexKey key = (DependencyGraphVertexKey)dit.next();
                    Product depProd = DelegateRegistryHelper.getHelperInternal().getProduct(registry,
                        key.getProduct(), key.getRelease());
                    log("Set product as available " + depProd.getId() + " " +
                        depProd.getRelease(), Project.MSG_VERBOSE);
                    productDirMap.putIfAbsent(depProd, "");
                    depProd.setAvailable(true);
                }
            }
            // Called only after the whole first pass, so it receives the complete set of available
            // products and their directories.
            DelegateGprModelHelper.getHelperInternal().flagPsuedoProducts(productDirMap);
            FeatureCatalog catalog = DelegateFeatureCatalogFactory.getFactoryInternal().getFeatureCatalog(registry);

            // Process each requested feature
            for (Iterator pit = _productEntries.iterator(); pit.hasNext();)
            {
                ProductEntry entry = (ProductEntry)pit.next();
                // The lookup cannot be null here, because the first pass already threw for any
                // entry missing from this registry.
                Product product = DelegateRegistryHelper.getHelperInternal().getProduct(registry,
                    entry.getName(), entry.getVersion());
                List features = catalog.getProductFeatures(product);
                log("Processing features for " + entry, Project.MSG_VERBOSE);
                for (Iterator fit = features.iterator(); fit.hasNext();)
                {
                    ProductFeature feature = (ProductFeature)fit.next();
                    log("Found feature " + getFeatureDescription(feature),
                        Project.MSG_VERBOSE);
                    // A null or empty prefix disables filtering. With prefix "abc", id "abc.core"
                    // is kept and "xyz.core" is skipped.
                    if (_featurePrefix != null && _featurePrefix.length() > 0)
                    {
                        if (! feature.getId().startsWith(_featurePrefix))
                        {
                            log("Filtered feature " + getFeatureDescription(feature) +
                                " because it did not match the specified prefix.", Project.MSG_VERBOSE);
                            continue;
                        }
                    }
                    // Only features whose definition sets the gen-classpath-jar flag produce a
                    // jar; the rest are only logged.
                    if (feature.getFeatureDefinition().getGenClassPathJar())
                    {
                        // A feature with no definition location is treated as a missing optional
                        // feature and skipped without failing the build.
                        if (feature.getFeatureDefinitionLocation() == null)
                        {
                            log("Classpath jar creation skipped for missing " +
                                "optional feature " + getFeatureDescription(feature),
                                Project.MSG_VERBOSE);
                            continue;
                        }
                        // Logged at Ant's default info level, unlike the verbose messages, so each
                        // created jar shows in a normal build.
                        log("Creating feature classpath jar for feature " +
                            getFeatureDescription(feature));
                        // The jar is written to the feature's own classpath jar location;
                        // _validateModulesExist is false unless the attribute is set.
                        DelegateGprModelHelper.getHelperInternal().createFeatureManifestJar(
                            feature, feature.getClassPathJarLocation(), _validateModulesExist);
                    }
                    else
                    {
                        log("Feature classpath jar creation not active for " +
                            "feature " + getFeatureDescription(feature),
                            Project.MSG_VERBOSE);
                    }
                }
            }
        }
        catch (DataHandlerException e)
        {
            // Each checked failure is wrapped with its cause kept, so the original stack trace
            // stays visible in Ant's output.
            throw new BuildException(e);
        }
        catch (RegistryException e)
        {
            throw new BuildException(e);
        }
        catch (IOException e)
        {
            throw new BuildException(e);
        }
        catch (DependencyException e)
        {
            throw new BuildException(e);
        }
    }

    /**
     * Produces text such as id="core" version="1.0" for log messages.
     */
    private String getFeatureDescription(ProductFeature feature)
        throws RegistryException
    {
        return "id=\"" + feature.getId() + "\" version=\"" +
            feature.getVersion() + "\"";
    }

    /**
     * _productEntries is still null when neither nested entries nor product attributes were given,
     * so the null check is needed before size().
     */
    private void validateTask()
        throws BuildException
    {
        if ((_productEntries == null) || (_productEntries.size() < 1))
        {
            throw new BuildException("At least one product entry " +
                "must be defined.");
        }
        for (Iterator it = _productEntries.iterator(); it.hasNext();)
        {
            ProductEntry entry = (ProductEntry)it.next();

            String attrValue = entry.getName();
            if (attrValue == null || attrValue.length() < 1)
            {
                throw new BuildException("Product Name is required. " + entry);
            }
            attrValue = entry.getVersion();
            if (attrValue == null || attrValue.length() < 1)
            {
                throw new BuildException("Product Version is required. " + entry);
            }
            attrValue = entry.getDir();
            if (attrValue == null || attrValue.length() < 1)
            {
                throw new BuildException("Product Dir is required. " + entry);
            }
        }
    }

    public void setBeaHomeDir(String beaHomeDir)
    {
        _beaHomeDir = beaHomeDir;
    }

    public void setGpr(String gpr)
    {
        _gpr = gpr;
    }

    public void setProductName(String productName)
    {
        // The three product attribute setters share _parentEntry: whichever runs first creates it
        // and adds it to the list, and the later ones fill the same entry.
        if (_parentEntry == null)
        {
            _parentEntry = new ProductEntry();
            addProductEntry(_parentEntry);
        }
        _parentEntry.setName(productName);
    }

    public void setProductVersion(String productVersion)
    {
        if (_parentEntry == null)
        {
            _parentEntry = new ProductEntry();
            addProductEntry(_parentEntry);
        }
        _parentEntry.setVersion(productVersion);
    }

    public void setProductDir(String productDir)
    {
        if (_parentEntry == null)
        {
            _parentEntry = new ProductEntry();
            addProductEntry(_parentEntry);
        }
        _parentEntry.setDir(productDir);
    }

    public void setValidateModulesExist(boolean validateModulesExist)
    {
        _validateModulesExist = validateModulesExist;
    }

    /**
     * Ant calls this for each nested product entry element; the list is created on first use,
     * alongside any entry created by the attribute setters.
     */
    public void addProductEntry(ProductEntry entry)
    {
        if (_productEntries == null)
        {
            _productEntries = new ArrayList();
        }
        _productEntries.add(entry);
    }

    public void setFeaturePrefix(String prefix)
    {
        _featurePrefix = prefix;
    }

    /**
     * Holds one product's name, version and directory; all three are required by validateTask.
     */
    public static class ProductEntry
    {
        private String _name;
        private String _version;
        private String _dir;

        public String getName()
        {
            return _name;
        }

        public void setName(String name)
        {
            _name = name;
        }

        public String getVersion()
        {
            return _version;
        }

        public void setVersion(String version)
        {
            _version = version;
        }

        public String getDir()
        {
            return _dir;
        }

        public void setDir(String dir)
        {
            _dir = dir;
        }

        /**
         * Used in error and log messages, e.g. Name="wls" Version="10.3" Dir="/opt/wls".
         */
        public String toString()
        {
            return "Name=\"" + _name + "\" Version=\"" + _version + "\"" +
                " Dir=\"" + _dir + "\"";
        }
    }

    private String _beaHomeDir;
    private String _gpr;
    /**
     * Entry built from the task's own product attributes; null until one of them is set.
     */
    private ProductEntry _parentEntry;
    /**
     * Ordered list of entries; both passes in execute iterate it in the same order.
     */
    private ArrayList _productEntries;
    private String _featurePrefix;
    private boolean _validateModulesExist;
}
