package com.bea.cie.gpr.internal.feature;

import com.bea.cie.gpr.api.Feature;
import com.bea.cie.gpr.api.FeatureVersionComparator;
import com.bea.cie.gpr.feature.FeatureCatalog;
import com.bea.cie.gpr.internal.model.dao.gpr.FeatureRefImpl;
import com.bea.cie.gpr.internal.model.dao.reg.StatusImpl;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.reg.Component;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.model.dao.reg.RegistryHelper;
import com.bea.cie.gpr.model.dao.reg.Status;
import com.bea.cie.gpr.modpatch.ModulePatchCatalog;
import com.bea.cie.gpr.modpatch.ModulePatchCatalogFactory;
import com.bea.plateng.common.util.logging.Log;
import com.bea.plateng.common.util.logging.LogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of the {@link FeatureCatalog} interface on a registry.
 * The features of a home are those referenced by the components of its
 * installed (or upgraded, or being installed) products. The definition
 * <tt>&lt;id&gt;_&lt;version&gt;.xml</tt> of each is taken from the features
 * directory of the product, else from the common features directory of the
 * home; a feature without a definition is represented by an
 * {@link OptionalFeatureStub}.
 * <p>
 * Two catalogs index the product features: by feature id and version, and
 * by product and component. {@link FeatureCatalogNonRegistryImpl} fills the
 * same catalogs from module directories instead of a registry.
 */
public class FeatureCatalogImpl implements FeatureCatalog {
    protected static Log _log = LogFactory.getLog(FeatureCatalogImpl.class);

    protected IdVersionCatalog _idVerCat;
    protected ProdCompCatalog _prodCompCat;
    protected IncompatibilityCatalog _incCat;
    protected Map _instFeatures;        // Map <File fdefLocation, InstalledFeature>
    protected Map _optNotInstFeatures;  // Map <File fdefLocation, OptionalFeatureStub>
    protected boolean _validating;
    private Registry _registry;

    /**
     * Constructor for subclasses that fill the catalogs by themselves;
     * no registry is used.
     *
     * @param validating whether feature definitions are validated
     */
    FeatureCatalogImpl(boolean validating) {
        _validating = validating;
    }

    /**
     * Builds the catalog of the features of a registry.
     *
     * @param reg        the registry of the home
     * @param validating whether feature definitions and references are validated
     * @throws RegistryException on a feature that cannot be read or, when
     *                           validating, is invalid
     */
    FeatureCatalogImpl(Registry reg, boolean validating) throws RegistryException {
        this(validating);
        _registry = reg;
        _idVerCat = new IdVersionCatalog();
        _prodCompCat = new ProdCompCatalog();
        _incCat = IncompatibilityCatalog.getCatalog(new File(reg.getHome()));
        _instFeatures = new HashMap();
        _optNotInstFeatures = new HashMap();
        populateCatalogs();
    }

    public List getProductFeatures(String id, String version) {
        IdVersionEntry fi = _idVerCat.findIdVersionEntry(id);
        VersionEntry vi = fi == null ? null : fi.findVersionEntry(version);
        return vi == null ? new ArrayList() : new ArrayList(vi.getProductFeatures());
    }

    /**
     * @param maxVersion the upper bound, or null for none
     */
    public List getProductFeatures(String id, String minVersion, boolean minIncluded,
                                   String maxVersion, boolean maxIncluded) {
        List pfs = new ArrayList();
        IdVersionEntry fi = _idVerCat.findIdVersionEntry(id);
        if (fi != null) {
            Iterator iter = fi.getVersionEntries().iterator();
            while (iter.hasNext()) {
                VersionEntry vi = (VersionEntry) iter.next();
                int minComp = minVersion == null ? 1 : FeatureVersionComparator.comparator().compare(vi.getVersion(), minVersion);
                int maxComp = maxVersion == null ? -1 : FeatureVersionComparator.comparator().compare(vi.getVersion(), maxVersion);
                if ((minIncluded ? minComp >= 0 : minComp > 0) && (maxIncluded ? maxComp <= 0 : maxComp < 0))
                    pfs.addAll(vi.getProductFeatures());
            }
        }
        return pfs;
    }

    /**
     * @param products the products ({@link Product}) the features must belong to
     */
    public List getProductFeatures(String id, String version, List products) throws RegistryException {
        List pfs = getProductFeatures(id, version);
        Iterator iter = pfs.iterator();
        while (iter.hasNext()) {
            if (!products.contains(((ProductFeatureImpl) iter.next()).getProduct()))
                iter.remove();
        }
        return pfs;
    }

    public List getProductFeatures(Product product) throws RegistryException {
        ProdCompEntry pce = _prodCompCat.findProdCompEntry(product);
        return pce == null ? new ArrayList() : pce.getProductFeatures();
    }

    public List getProductFeatures(Product product, Component component) throws RegistryException {
        ProdCompEntry pce = _prodCompCat.findProdCompEntry(product);
        CompEntry ce = pce == null ? null : pce.findCompEntry(component);
        return ce == null ? new ArrayList() : new ArrayList(ce.getProductFeatures());
    }

    public boolean areFeaturesCompatible(Feature f1, Feature f2) throws RegistryException {
        return _incCat.areCompatible(f1, f2);
    }

    //--- public methods not published by interfaces ---

    /**
     * @return the registry of this catalog, or null in non-registry mode
     */
    public Registry getRegistry() {
        return _registry;
    }

    ModulePatchCatalog getModulePatchCatalog() throws RegistryException {
        return ModulePatchCatalogFactory.getFactory().getModulePatchCatalog(_registry);
    }

    boolean isValidating() {
        return _validating;
    }

    /**
     * Fills the catalogs with the features referenced by the components of
     * the registry's products. When validating, the errors are collected and
     * thrown together at the end.
     */
    protected void populateCatalogs() throws RegistryException {
        List exList = new ArrayList();
        File home = new File(_registry.getHome());

        Iterator piter = _registry.getProducts().iterator();
        while (piter.hasNext()) {
            Product prod = (Product) piter.next();
            if (!isPresent(prod.getStatus()))
                continue;
            if (_log.isDebugEnabled()) _log.debug("Processing product " + prod.getId() + ":" + prod.getVersion());
            File prodInstDir = RegistryHelper.getHelper().getProductInstallationDir(prod);
            ProdCompEntry prodCompEntry = _prodCompCat.getProdCompEntry(prod);

            Iterator citer = prod.getComponents().iterator();
            while (citer.hasNext()) {
                Component comp = (Component) citer.next();
                if (!isPresent(comp.getStatus()))
                    continue;
                if (_log.isDebugEnabled()) _log.debug("Processing component " + comp.getId());
                CompEntry compEntry = prodCompEntry.getCompEntry(comp);

                Iterator fiter = comp.getFeatureRefs().iterator();
                while (fiter.hasNext()) {
                    FeatureRefImpl fref = (FeatureRefImpl) fiter.next();
                    VersionEntry vi = _idVerCat.getIdVersionEntry(fref.getFeature()).getVersionEntry(fref.getFeatureVersion());
                    ProductFeatureImpl pf = vi.getProductFeature(prod);
                    try {
                        if (pf == null) {
                            pf = new ProductFeatureImpl(this, prod, comp, fref,
                                    getInstalledFeature(fref, home, prodInstDir, prod, comp));
                            vi.addProductFeature(pf);
                        } else {
                            pf.addReference(comp, fref);
                        }
                        compEntry.addProductFeature(pf);
                    } catch (RegistryException ex) {
                        if (!_validating)
                            throw ex;
                        exList.add(ex);
                    }
                }
            }
        }

        if (exList.size() == 1)
            throw (RegistryException) exList.get(0);
        if (exList.size() > 1) {
            StringBuffer sb = new StringBuffer("Encountered ");
            sb.append(exList.size()).append(" errors while populating feature catalog:");
            for (int i = 0; i < exList.size(); i++) {
                Exception ex = (Exception) exList.get(i);
                sb.append("\n").append(i + 1).append(" - ");
                sb.append(ex.getMessage() != null ? ex.getMessage() : ex.toString());
            }
            throw new RegistryException(sb.toString());
        }
    }

    /**
     * Resolves the definition of a referenced feature, in the product's
     * features directory or else in the home's, and returns its shared
     * InstalledFeature, or an OptionalFeatureStub when there is none.
     */
    private InstalledFeature getInstalledFeature(FeatureRefImpl fref, File home, File prodInstDir,
                                                 Product prod, Component comp) throws RegistryException {
        InstalledFeature.FdefXMLDescr xmlDescr = InstalledFeature.getFeatureDescriptionXML(fref, home, prodInstDir);
        File fdLoc = xmlDescr.getFdefLoc();
        InstalledFeature instf;
        if (xmlDescr.isPresent()) {
            instf = (InstalledFeature) _instFeatures.get(fdLoc);
            if (instf == null) {
                instf = new InstalledFeature(fref.getFeature(), fref.getFeatureVersion(), xmlDescr, true, _validating);
                _instFeatures.put(fdLoc, instf);
            }
        } else {
            String msg = "Unable to locate definition of feature " + fref.getFeature() + " " +
                    fref.getFeatureVersion() + " referenced by component [" + comp.getId() +
                    "] of product [" + prod.getId() + ":" + prod.getVersion() + "]";
            if (fref.isOptional()) {
                if (_log.isDebugEnabled()) _log.debug(msg + ": optional feature not installed");
            } else {
                _log.warn(msg);
                if (_validating)
                    throw new RegistryException(msg);
            }
            instf = (InstalledFeature) _optNotInstFeatures.get(fdLoc);
            if (instf == null) {
                instf = new OptionalFeatureStub(fref.getFeature(), fref.getFeatureVersion(), xmlDescr, true);
                _optNotInstFeatures.put(fdLoc, instf);
            }
        }
        return instf;
    }

    /**
     * @return whether a product or component of this status is on disk or
     *         being put there: installed, upgraded or in progress
     */
    private static boolean isPresent(Status status) {
        return Status.installed.equals(status) || Status.upgraded.equals(status)
                || StatusImpl.inprogress.equals(status);
    }

    //--- catalog by feature id and version ---

    /**
     * Feature id to {@link IdVersionEntry}.
     */
    static class IdVersionCatalog {
        private Map _entries = new LinkedHashMap();

        /**
         * @return the entry of the feature id, created when missing
         */
        IdVersionEntry getIdVersionEntry(String id) {
            IdVersionEntry fi = findIdVersionEntry(id);
            if (fi == null) {
                fi = new IdVersionEntry();
                _entries.put(id, fi);
            }
            return fi;
        }

        IdVersionEntry findIdVersionEntry(String id) {
            return (IdVersionEntry) _entries.get(id);
        }
    }

    /**
     * The versions of a feature id: version to {@link VersionEntry}.
     */
    static class IdVersionEntry {
        private Map _versions = new LinkedHashMap();

        /**
         * @return the entry of the version, created when missing
         */
        VersionEntry getVersionEntry(String version) {
            VersionEntry vi = findVersionEntry(version);
            if (vi == null) {
                vi = new VersionEntry(version);
                _versions.put(version, vi);
            }
            return vi;
        }

        VersionEntry findVersionEntry(String version) {
            return (VersionEntry) _versions.get(version);
        }

        List getVersionEntries() {
            return new ArrayList(_versions.values());
        }
    }

    /**
     * The product features of a feature id and version, one per product.
     */
    static class VersionEntry {
        private String _version;
        private List _pfs = new ArrayList();

        VersionEntry(String version) {
            _version = version;
        }

        String getVersion() {
            return _version;
        }

        /**
         * @return the product feature of the product, or null
         */
        ProductFeatureImpl getProductFeature(Product prod) {
            Iterator iter = _pfs.iterator();
            while (iter.hasNext()) {
                ProductFeatureImpl pf = (ProductFeatureImpl) iter.next();
                if (pf.getProduct().equals(prod))
                    return pf;
            }
            return null;
        }

        void addProductFeature(ProductFeatureImpl pf) {
            _pfs.add(pf);
        }

        List getProductFeatures() {
            return _pfs;
        }
    }

    //--- catalog by product and component ---

    /**
     * Product to {@link ProdCompEntry}.
     */
    static class ProdCompCatalog {
        private Map _entries = new LinkedHashMap();

        /**
         * @return the entry of the product, created when missing
         */
        ProdCompEntry getProdCompEntry(Product prod) {
            ProdCompEntry pce = findProdCompEntry(prod);
            if (pce == null) {
                pce = new ProdCompEntry();
                _entries.put(prod, pce);
            }
            return pce;
        }

        ProdCompEntry findProdCompEntry(Product prod) {
            return (ProdCompEntry) _entries.get(prod);
        }
    }

    /**
     * The components of a product: component to {@link CompEntry}.
     */
    static class ProdCompEntry {
        private Map _comps = new LinkedHashMap();

        /**
         * @return the entry of the component, created when missing
         */
        CompEntry getCompEntry(Component comp) {
            CompEntry ce = findCompEntry(comp);
            if (ce == null) {
                ce = new CompEntry();
                _comps.put(comp, ce);
            }
            return ce;
        }

        CompEntry findCompEntry(Component comp) {
            return (CompEntry) _comps.get(comp);
        }

        /**
         * @return the product features of all components, each once
         */
        List getProductFeatures() {
            List pfs = new ArrayList();
            Iterator iter = _comps.values().iterator();
            while (iter.hasNext()) {
                Iterator pfiter = ((CompEntry) iter.next()).getProductFeatures().iterator();
                while (pfiter.hasNext()) {
                    Object pf = pfiter.next();
                    if (!pfs.contains(pf))
                        pfs.add(pf);
                }
            }
            return pfs;
        }
    }

    /**
     * The product features a component references.
     */
    static class CompEntry {
        private List _pfs = new ArrayList();

        /**
         * Adds a product feature, unless the component has it already.
         */
        void addProductFeature(ProductFeatureImpl pf) {
            if (!_pfs.contains(pf))
                _pfs.add(pf);
        }

        List getProductFeatures() {
            return _pfs;
        }
    }
}
