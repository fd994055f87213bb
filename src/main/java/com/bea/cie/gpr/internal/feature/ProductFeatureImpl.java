/*
 * Public view of one installed feature as referenced by one product. It pairs the product and the
 * components that reference the feature with every FeatureRef pointing to it. Identity and file
 * locations come from the shared InstalledFeature, modules are built lazily from the feature
 * definition, and compatibility checks are handed to the owning catalog. addReference gathers
 * further references; when the catalog is validating, it rejects a repeated component or an
 * optional flag that differs from the first reference.
 */
package com.bea.cie.gpr.internal.feature;

import com.bea.cie.gpr.api.Feature;
import com.bea.cie.gpr.api.Module;
import com.bea.cie.gpr.feature.FeatureCatalog;
import com.bea.cie.gpr.feature.ProductFeature;
import com.bea.cie.gpr.internal.model.DelegateGprModelHelper;
import com.bea.cie.gpr.internal.model.dao.gpr.FeatureRefImpl;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.ftr.FeatureDefinition;
import com.bea.cie.gpr.model.dao.ftr.ModuleRef;
import com.bea.cie.gpr.model.dao.gpr.FeatureRef;
import com.bea.cie.gpr.model.dao.reg.Component;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.plateng.common.util.logging.Log;
import com.bea.plateng.common.util.logging.LogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of the {@link ProductFeature} external interface
 */
public class ProductFeatureImpl implements ProductFeature {
    private static Log s_log = LogFactory.getLog(ProductFeatureImpl.class);
    private FeatureCatalogImpl _featCat;
    private Product _prod;
    /**
     * Components that reference this feature, in the order they were first seen. The constructor's
     * component comes first, and a repeated component is never added twice.
     */
    private List _comps = new ArrayList();
    /**
     * Every reference, including repeats from one component. Entry 0 comes from the constructor
     * and is the baseline for the optional flag check.
     */
    private List _frefs = new ArrayList();
    private InstalledFeature _instFeat;
    /**
     * Null until the first call to getModules.
     */
    private ModuleImpl[] modules;

    ProductFeatureImpl(FeatureCatalogImpl featCat, Product prod, Component comp,
                       FeatureRefImpl fref, InstalledFeature instFeat) {
        _featCat = featCat;
        _prod = prod;
        _comps.add(comp);
        _frefs.add(fref);
        _instFeat = instFeat;
    }

    public String getId() {
        return _instFeat.getId();
    }

    public String getVersion() {
        return _instFeat.getVersion();
    }

    public boolean isCommon() throws RegistryException {
        return _instFeat.isCommon();
    }

    public String getProductId() {
        return _prod.getId();
    }

    public String getProductRelease() {
        return _prod.getRelease();
    }

    /**
     * Returns component ids in the same order as _comps.
     */
    public String[] getComponents() {
        List compNames = new ArrayList();
        Iterator iter = _comps.iterator();
        while(iter.hasNext())
            compNames.add(((Component)iter.next()).getId());
        return (String[])compNames.toArray(new String[compNames.size()]);
    }

    public Module[] getModules() throws RegistryException {
        // Built once: each ModuleRef is wrapped in a ModuleImpl owned by this feature, and later
        // calls return the same array instance.
        if (modules == null) {
            List modList = getFeatureDefinition().getModules();
            modules = new ModuleImpl[modList.size()];
            for (int i = 0; i < modules.length; i++) {
                ModuleRef modref = (ModuleRef) modList.get(i);
                modules[i] = new ModuleImpl(this, modref);
            }
        }
        return modules;
    }

    public boolean isCompatible(Feature f) throws RegistryException {
        // Passes this feature as the first argument, so the catalog's key order starts with this
        // feature's id.
        return getFeatureCatalog().areFeaturesCompatible(this,f);
    }

    public FeatureDefinition getFeatureDefinition() throws RegistryException {
        return _instFeat.getFeatureDefinition();
    }

    /**
     * A feature can be referenced multiple times from within or across products.
     *
     * @return FeatureRefs provide some more contextual information about the sources
     *         of the feature reference.
     * @throws RegistryException
     */
    public FeatureRef[] getFeatureRefs() throws RegistryException {
        return (FeatureRef[]) _frefs.toArray(new FeatureRef[_frefs.size()]);
    }

    /**
     * @return a File object for location of the feature XML or null if there
     *         is no definition available locally.
     */
    public File getFeatureDefinitionLocation() {
        return _instFeat.getFeatureDefinitionLocation();
    }

    public File getClassPathJarLocation() {
        File fdloc = getFeatureDefinitionLocation();
        // The jar sits in the same directory as the definition XML, under a name supplied by the
        // model helper; null when there is no definition location.
        return fdloc == null ? null :
                new File(fdloc.getParentFile(), DelegateGprModelHelper.getHelperInternal().getFeatureJarName(this));
    }

    //--- public methods not published by interfaces --- 

    public Product getProduct() {
        return _prod;
    }

    public FeatureCatalog getFeatureCatalog() {
        return _featCat;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(getClass().getName());
        sb.append(": ");
        // The product prefix is optional, so the string still works with a null product.
        if (_prod != null) {
            sb.append(_prod.getId()).append(':').
                    append(_prod.getVersion()).
                    append('/');
        }
        sb.append(_instFeat.toString());
        return sb.toString();
    }

    void addReference(Component comp, FeatureRefImpl fref) throws RegistryException {
        // A repeated component is an error only when validating; otherwise it is ignored and the
        // reference is still recorded.
        if (_comps.contains(comp)) {
            if (_featCat.isValidating()) {
                String msg;
                s_log.error(msg = "Component [" + comp.getId() + "] of product [" +
                        _prod.getId() + ":" + _prod.getVersion() + "] contains duplicate references to feature [" +
                        getId() + "-" + getVersion() + "]");
                throw new RegistryException(msg);
            }
        } else _comps.add(comp);
        //---- validate matching "optional" flags of feature references --
        if (_featCat.isValidating()) {
            // Only the first reference is compared, but while validating every stored reference
            // has passed this same check, so all of them agree.
            FeatureRefImpl fr0 = (FeatureRefImpl) _frefs.get(0);
            if (fr0.isOptional() != fref.isOptional()) {
                String msg;
                s_log.error(msg = "Product [" + _prod.getId() + ":" + _prod.getVersion() + "] " +
                        " contains incompatible references to feature [" +
                        getId() + "-" + getVersion() + "]. The references have mismatched \"optional\" flag.");
                throw new RegistryException(msg);
            }
        }
        // The reference is appended only after the checks, so a rejected reference is never
        // recorded.
        _frefs.add(fref);
    }

    InstalledFeature getInstalledFeature() {
        return _instFeat;
    }

}
