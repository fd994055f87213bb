/*
 * Resolves a product alias and version from a registry to a list of product releases, then builds
 * and keeps a component dependency graph for them. checkDependencies stores the registry and the
 * graph in instance fields, and getComponentDependencies reads both, so it must be called
 * afterwards on the same instance. Instances come only from the lazily created shared instance, so
 * that stored state is shared by every caller.
 */
package com.bea.cie.gpr.internal.services.dependency;

import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.gpr.GlobalProductAlias;
import com.bea.cie.gpr.model.dao.gpr.ProductRef;
import com.bea.cie.gpr.model.dao.gpr.ReqGroup;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.services.dependency.BuildTimeDependencyService;
import com.bea.cie.gpr.services.dependency.DependencyException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DelegateBuildTimeDependencyService extends BuildTimeDependencyService {

    /**
     * Registry from the latest checkDependencies call; stays null until that call has run.
     */
    private Registry _reg;
    /**
     * Component graph built by the latest checkDependencies call, for the releases of the matched
     * alias.
     */
    private DependencyGraph _compG;    
    
    public static BuildTimeDependencyService getService() {
        return getServiceInternal();
    }
        
    /**
     * Creates the single instance on first call and returns that same instance on every later
     * call.
     */
    public static DelegateBuildTimeDependencyService getServiceInternal() {
        if (_service == null) {
            _service = new DelegateBuildTimeDependencyService();
        }
        return _service;
    }
    
    private static DelegateBuildTimeDependencyService _service =  null;    
    
    private DelegateBuildTimeDependencyService() {}

    /**
     * Builds the component dependency graph for the products of the given product alias.
     *
     * @param productAlias -- the product alias we're looking up in the registry
     * @param productAliasVersion -- the product alias version
     */
    public void checkDependencies(Registry reg, String productAlias, String productAliasVersion) 
    throws DependencyException, RegistryException {
        // Stored before the lookup, so it is replaced even when the lookup below throws.
        _reg = reg;
        List productAliasList = reg.getProductAliases();
        List prodRelList = new LinkedList();
        
        //Go through the product aliases, looking for the matched pa name
        Iterator iter = productAliasList.iterator();
        while (iter.hasNext()) {
            GlobalProductAlias pa = (GlobalProductAlias) iter.next();
            
            // An alias matches only when both its id and its version equal the arguments exactly.
            if (!productAlias.equals(pa.getId()))
                continue;
            if (!productAliasVersion.equals(pa.getVersion()))
                continue;
            
            List prefList = pa.getProductRefs();
            Iterator prefIter = prefList.iterator();
            while (prefIter.hasNext()) {
                ProductRef pref = (ProductRef) prefIter.next();
                prodRelList.add(new ProductRelease(pref.getProduct(), pref.getRelease()));
            }
            // Only the first matching alias is used; any later alias with the same id and version
            // is ignored.
            break;
        }
        // Also thrown when the alias matches but has no product refs, because the list stays empty
        // either way.
        if (prodRelList.isEmpty()) {
            throw new RegistryException("Product Alias/Version combination not found."+
                                        " Product Alias: "+productAlias+
                                        " Version: "+productAliasVersion);
        }
        
        List productList = reg.getProducts();        
       	for (int i=0; i<productList.size(); i++) {
            Product product = (Product) productList.get(i);
            
            if (product.isAvailable()) {
                String productID = product.getId();
                String release = product.getRelease();
                ProductRelease prodRel = new ProductRelease(productID,release);
                if (!prodRelList.contains(prodRel)) {
                }
            }
        }
      
        //todo need to catch and capture dependency problems
        ComponentGraphManager compM = new ComponentGraphManager(reg,false,false);

        // The graph covers only the releases of the alias, e.g. an alias with refs (A, 1.0) and
        // (B, 2.0) targets exactly those two releases.
        compM.setTargetProducts(prodRelList);
        _compG = compM.getGraph();      
    }
    
    /**
     * Returns the merged req-group of the given component of a product release.
     */
    public ReqGroup getComponentDependencies(String product, String release, String component)
    throws DependencyException, RegistryException {

        // Uses the registry and graph stored by checkDependencies, so the result reflects the most
        // recent alias checked.
        Product prod = DependencyHelper.getProduct(_reg, product, release);
        if (prod == null)
            throw new RegistryException("Product "+product+" "+release+" not found in Registry");
         
        FeatureToComponentGraphManager fcm = new FeatureToComponentGraphManager(_reg, _compG, product, release, component);
        return fcm.buildMergeddReqGroup();
    }
    

}
