/*
 * Answers which patch location applies to a registry module under a patch profile, reading module
 * patch lists from disk only once and caching them in memory. Each request normalizes the profile,
 * resolves the module's list through getPatchList, and then asks ModulePatchListHelper for a
 * location by module file name, product id, release and profile. Lists are cached twice, by
 * Product and by XML file, and a missing or unreadable file is cached as an empty list so the disk
 * is never read again for it.
 */
package com.bea.cie.gpr.internal.modpatch;

import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.gpr.api.Feature;
import com.bea.cie.gpr.api.Module;
import com.bea.cie.gpr.internal.feature.ProductFeatureImpl;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.mdp.ModulePatchList;
import com.bea.cie.gpr.model.dao.mdp.ModulePatchListFactory;
import com.bea.cie.gpr.model.dao.mdp.ModulePatchListHelper;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.model.dao.reg.RegistryHelper;
import com.bea.cie.gpr.modpatch.ModulePatchCatalog;
import com.bea.cie.gpr.modpatch.ModulePatchDescr;
import com.bea.cie.gpr.services.location.LocationService;
import com.bea.plateng.common.util.logging.Log;
import com.bea.plateng.common.util.logging.LogFactory;

import java.io.File;
import java.util.HashMap;

/**
 * Default implementation of the {@link ModulePatchCatalog} interface
 */
public class ModulePatchCatalogImpl implements ModulePatchCatalog {

    /**
     * Used whenever a profile is null or empty, both for the system property and for the profile
     * passed by callers.
     */
    static final String DEFAULT_PROFILE = "default";
    private static Log _log = LogFactory.getLog(ModulePatchCatalogImpl.class);

    private Registry _reg = null;
    private String _profile = DEFAULT_PROFILE;

    /**
     * Keyed by Product; common features store their list under the null key, which HashMap allows.
     */
    private HashMap _prodModListMap = new HashMap();
    /**
     * Keyed by the list's XML file, so products whose lists resolve to the same file share one
     * in-memory list.
     */
    private HashMap _locModListMap = new HashMap();

    ModulePatchCatalogImpl(Registry reg) {
        _reg = reg;
        // With the BEAPatchProfile property unset or empty, the current profile becomes "default".
        _profile = normalizeProfile(System.getProperty("BEAPatchProfile"));
    }
    
    /*---------------------------------------------------------------------
     * ModulePatchCatalog implementation
     *--------------------------------------------------------------------*/
 
    public String getCurrentProfile() {
        return _profile;
    }

    public ModulePatchDescr getModulePatchDescription(Module module) throws RegistryException {
        return getModulePatchDescription(module, _profile);
    }

    public ModulePatchDescr getModulePatchDescription(Module module, String profile) throws RegistryException {
        
        profile = normalizeProfile(profile);
        
        // Null only when the module has no parent feature, in which case this method returns null.
        ModulePatchList mpList = getPatchList(module);
        
        ModulePatchDescr modDescr = null;
        
        if (mpList != null) {
            String loc = ModulePatchListHelper.getHelper().getPatchLocation(mpList, module.getFileName(), module.getParentFeature().getProductId(), module.getParentFeature().getProductRelease(), profile);
            // No entry for this module, product, release and profile leaves the result null rather
            // than throwing.
            if ( loc != null ) {
                modDescr = new ModulePatchDescrImpl(module, profile, loc);
            }
        }
        
        return modDescr;
    }
    
    private ModulePatchList getPatchList(Module module) throws RegistryException {
        
        Feature feature = module.getParentFeature();
        
        ModulePatchList mplist = null;

        if (feature != null) {
            
            Product prod = null;
            
            // Common features skip the product lookup, leaving prod null.
            if ( !feature.isCommon() ) {

                // A ProductFeatureImpl already holds its Product, so the registry lookup is only
                // needed for other Feature types.
                if (ProductFeatureImpl.class.isAssignableFrom(feature.getClass())) {
                   prod = ( (ProductFeatureImpl) feature).getProduct(); 
                } else {
                    prod = RegistryHelper.getHelper().getProduct(_reg, feature.getProductId(), feature.getProductRelease());
                }
                
            }


            // Checked before the file cache so a known product needs no location lookup.
            mplist = (ModulePatchList) _prodModListMap.get(prod);

            if (mplist == null) { //attempt to load from disk
                // Common lists live under the registry home; product lists live under that
                // product's installation directory.
                File xmlFile = feature.isCommon() ?
                    LocationService.getService().getCommonModulePatchLocation(
                        new File(_reg.getHome())) :
                    LocationService.getService().getProductModulePatchLocation(
                        RegistryHelper.getHelper().getInstallationDir(prod));

                mplist = (ModulePatchList) _locModListMap.get(xmlFile);
                
                if (mplist == null) { 
                    
                    if (xmlFile.exists() )  //attempt to load from disk
                    {
                        try {
                            mplist = ModulePatchListFactory.getFactory().create(xmlFile);
                        } 
                        catch (DataHandlerException e) {
                            _log.error(
                                "Unable to load module patch list from " +
                                xmlFile,
                                e);
                            // A load failure is logged and replaced by an empty list, which is
                            // then cached, so the file is not read again.
                            mplist = ModulePatchListFactory.getFactory().create();
                        }   
                    }
                    else // if not on disk then create an empty list to prevent future attempts to load
                    {
                        mplist = ModulePatchListFactory.getFactory().create();
                    }
                    
                    _locModListMap.put(xmlFile, mplist);
                }
                
                // Both caches now hold the same list object for this product and file.
                _prodModListMap.put(prod, mplist);
            }
            
        }

        return mplist;
    }

    /*---------------------------------------------------------------------
     * Helper methods
     *--------------------------------------------------------------------*/

    private String normalizeProfile(String profile)
    {
        // For example, null and "" both become "default", while "beta" stays "beta".
        return (profile == null || profile.length() == 0) ? DEFAULT_PROFILE : profile;
    }
}
