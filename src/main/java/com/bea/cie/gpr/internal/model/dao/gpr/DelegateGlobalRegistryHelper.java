package com.bea.cie.gpr.internal.model.dao.gpr;

import com.bea.cie.gpr.model.dao.gpr.Arch;
import com.bea.cie.gpr.model.dao.gpr.GlobalComponent;
import com.bea.cie.gpr.model.dao.gpr.GlobalJvm;
import com.bea.cie.gpr.model.dao.gpr.GlobalProduct;
import com.bea.cie.gpr.model.dao.gpr.GlobalProductAlias;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistry;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistryHelper;
import com.bea.cie.gpr.model.dao.gpr.Platform;
import com.bea.cie.gpr.model.dao.gpr.ProductRef;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Delegating helper class with methods used on the GlobalRegistry.
 */
public class DelegateGlobalRegistryHelper extends GlobalRegistryHelper {
    /**
     * Get the default helper object.
     *
     * @return The helper object
     */
    public static GlobalRegistryHelper getHelper() {
        return getHelperInternal();
    }

    public static DelegateGlobalRegistryHelper getHelperInternal() {
        if (_helper == null) {
            _helper = new DelegateGlobalRegistryHelper();
        }
        return _helper;
    }
    
    /**
     * Private empty constructor for this singleton.
     */
    private DelegateGlobalRegistryHelper() { }

    /**
     * Get the GlobalProductAlias that contains an id and version.
     * 
     * @param gpr The global registry
     * @param id The id to look for
     * @param ver The version to search for 
     *
     * @return The alias object
     */
    public GlobalProductAlias getProductAlias(GlobalRegistry gpr, String id, String ver) {
        if (id != null && id.length() > 0  && ver != null && ver.length() > 0) {
            final List als = gpr.getProductAliases();
            for (int x = 0; x < als.size(); x++) {
                final GlobalProductAlias al = (GlobalProductAlias) als.get(x);
                if (id.equals(al.getId()) && ver.equals(al.getVersion())) {
                    return al;
                }
            }
        }
        return null;
    }

    /**
     * Get the map of ProductRef to GlobalProduct objects for the given
     * alias id and version.
     * 
     * @param gpr The global registry
     * @param id The id to search by
     * @param ver The version to search for
     *
     * @return The product map
     */
    public Map getProductMap(GlobalRegistry gpr, String id, String ver) {
        return getProductMap(gpr, getProductAlias(gpr, id, ver));
    }

    /**
     * Get the map of ProductRef to GlobalProduct objects for the
     * GlobalProductAlias.
     * 
     * @param gpr The global registry
     * @param al The GlobalProductAlias
     *
     * @return The product map
     */
    public Map getProductMap(GlobalRegistry gpr, GlobalProductAlias al) {
        final Map ghm = new LinkedHashMap();
       
        if (al != null) {
            final List prefs = al.getProductRefs();
            for (int x = 0; x < prefs.size(); x++) {
                final ProductRef ref = (ProductRef) prefs.get(x);
                final GlobalProduct gprod = getProduct
                    (gpr, ref.getProduct(), ref.getRelease());
                if (gprod != null) {
                    ghm.put(ref, gprod);
                } else {
                    throw new IllegalArgumentException
                        ("Invalid product-ref! Unable to locate product=" + 
                         ref.getProduct() + " release=" + ref.getRelease());
                }
            }
        }
        return ghm;
    }

    /**
     * Get the GlobalProduct that contains an id and version.
     * 
     * @param gpr The global registry
     * @param id The id to look for
     * @param ver The version to search for 
     *
     * @return The product object
     */
    public GlobalProduct getProduct(GlobalRegistry gpr, String id, String ver) {
        if (id != null && id.length() > 0 && ver != null && ver.length() > 0) {
            final List prods = gpr.getProducts();
            for (int x = 0; x < prods.size(); x++) {
                final GlobalProduct gp = (GlobalProduct) prods.get(x);
                if (id.equals(gp.getId()) && ver.equals(gp.getRelease())) {
                    return gp;
                }
            }
        }
        return null;
    }

    /**
     * Retrieve the JVM that contains the id.
     * 
     * @param gpr The global registry
     * @param id The id to search by
     *
     * @return The jvm or null if not found
     */
    public GlobalJvm getJvm(GlobalRegistry gpr, String id) {
        if (id != null && id.length() > 0) {
            final List jvms = gpr.getJvms();
            for (int x = 0; x < jvms.size(); x++) {
                final GlobalJvm gj = (GlobalJvm) jvms.get(x);
                if (id.equals(gj.getId())) {
                    return gj;
                }
            }
        }
        return null;
    }
    
    /**
     * Given an architecture and platform, retrieve the JVM archive objects.
     * 
     * @param jvm The GlobalJVM
     * @param plat The platform to be used
     * @param arch The architecture to be used
     *
     * @return The list of Archive objects.
     */
    public List getJvmArchives(GlobalJvm jvm, String plat, String arch) {
        final List ars = new ArrayList();
        if (plat != null && plat.length() > 0  && arch != null && arch.length() > 0) {
            final List archs = jvm.getArchs();
            for (int x = 0; x < archs.size(); x++) {
                final Arch archEntry = (Arch) archs.get(x);
                if (arch.equals(archEntry.getId())) {
                    final List plats = archEntry.getPlatforms();
                    for (int y = 0; y < plats.size(); y++) {
                        final Platform platform = (Platform) plats.get(y);
                        if (plat.equals(platform.getId())) {
                            ars.addAll(platform.getArchives());
                        }
                    }
                }
            }
        }
        return ars;
    }

    /**
     * Return the GlobalComponent if it exists in the GlobalProduct.
     * 
     * @param gp The GlobalProduct
     * @param id THe id of the object
     * @return The GlobalComponent or null
     */
    public GlobalComponent getComponent(GlobalProduct gp, String id) {
        if (gp != null && id != null) {
            final List comps = gp.getComponents();
            for (int x = 0; x < comps.size(); x++) {
                final GlobalComponent gc = (GlobalComponent) comps.get(x);
                if (id.equals(gc.getId())) {
                    return gc;
                }
            }
        }
        return null;
    }
    
    private static DelegateGlobalRegistryHelper _helper;
}
