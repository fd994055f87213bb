package com.bea.cie.gpr.internal.model.dao.lpr;

import com.bea.cie.gpr.model.dao.lpr.LocalComponent;
import com.bea.cie.gpr.model.dao.lpr.LocalProduct;
import com.bea.cie.gpr.model.dao.lpr.LocalRegistry;
import com.bea.cie.gpr.model.dao.lpr.LocalRegistryHelper;

import java.util.List;

public class DelegateLocalRegistryHelper extends LocalRegistryHelper {

    public static LocalRegistryHelper getHelper() {
        return getHelperInternal();
    }
    
    public static DelegateLocalRegistryHelper getHelperInternal() {
        if (_helper == null) {
            _helper = new DelegateLocalRegistryHelper();
        }
        return _helper;
    }
    private static DelegateLocalRegistryHelper _helper;
    
    private DelegateLocalRegistryHelper() {
    }

    /**
     * Obtains an existing product from the registry, or creates 
     * a temporary product for lookup.
     * 
     * @param lpr the local product registry reference
     * @param id the product name
     * @param release the product release
     * @return the existing product, if found, or a new temporary product
     */
    public LocalProduct getProduct(LocalRegistry lpr, String id, String release) {
       
        if (id != null && id.length() > 0 && 
                release != null && release.length() > 0) {
            List products = lpr.getProducts();
            for (int x = 0; x < products.size(); x++) {
                LocalProduct lprod = (LocalProduct) products.get(x);
                if (id.equals(lprod.getId()) && 
                        release.equals(lprod.getRelease())) {
                    return lprod;
                }
            }
        }
        
        LocalProduct lprod = (LocalProduct) 
            DelegateLocalRegistryFactory.getFactoryInternal().
            createWrapperObject("product", LocalProductImpl.class);
        lprod.setId(id);
        lprod.setReleases(release);
        return lprod;
    }
    
    /**
     * Obtains an existing component from the registry, or creates 
     * a temporary component for lookup.
     * 
     * @param lpr the local product registry reference
     * @param product the product name
     * @param version the product version
     * @param component the component name
     * @return the existing component, if found, or a new temporary component
     */
    public LocalComponent getComponent(LocalRegistry lpr, String product, 
            String version, String component) {
        return getComponent(getProduct(lpr, product, version), component);
    }
    
    /**
     * Obtains an existing component of the given product.
     * If the component is found, it is returned.  Otherwise, a new temporary
     * component is returned to use for lookup.  The returned component is not
     * attached to the specified product.
     * 
     * @param lprod the local product reference
     * @param component the component name
     * @return the existing component, if found, or a new temporary component
     */
    public LocalComponent getComponent(LocalProduct lprod, String component) {
        if (component != null && component.length() > 0) {
            List lcomps = lprod.getComponents();
            for (int x = 0; x < lcomps.size(); x++) {
                LocalComponent lcomp = (LocalComponent) lcomps.get(x);
                if (component.equals(lcomp.getId())) {
                    return lcomp;
                }
            }
        }
        
        LocalComponent lcomp = (LocalComponent) 
            DelegateLocalRegistryFactory.getFactoryInternal().
            createWrapperObject("component", LocalComponentImpl.class);
        lcomp.setId(component);
        return lcomp;
    }
}
