package com.bea.cie.gpr.internal.services.dependency;

import com.bea.cie.gpr.internal.model.dao.reg.ProductImpl;
import com.bea.cie.gpr.model.HomeTarget;
import com.bea.cie.gpr.model.dao.reg.Component;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.services.dependency.DependencyException;
import com.bea.cie.gpr.services.dependency.DependencyGraphVertexKey;
import com.bea.cie.gpr.services.dependency.InstallTimeDependencyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DelegateInstallTimeDependencyService extends InstallTimeDependencyService {
    
    private ComponentGraphManager _dgm;
    private Map _dgmMap = new HashMap();    
    
    public static InstallTimeDependencyService getService() {
        return getServiceInternal();
    }
        
    public static DelegateInstallTimeDependencyService getServiceInternal() {
        if (_service == null) {
            _service = new DelegateInstallTimeDependencyService();
        }
        return _service;
    }
    
    private static DelegateInstallTimeDependencyService _service =  null;    
    
    private DelegateInstallTimeDependencyService() {}

    
    /**
     * Build the graph only if one not already built.
     */
    public void buildDependencies(HomeTarget homeTarget) throws DependencyException {
    	//Has a ComponentGraphManager been built for this target already?
    	buildDependencies(homeTarget,false);
    }

    /**
     * Build the graph, or reuse the one already built unless a rebuild is asked for.
     */
    public void buildDependencies(HomeTarget homeTarget, boolean rebuild) throws DependencyException {
    	//if the boolean rebuild = false - build the graph only if a graph previously doesn't exist, else
    	//reuse the existing graph.
    	
    	if (!rebuild && _dgmMap.containsKey(homeTarget)) {
    		_dgm = (ComponentGraphManager)_dgmMap.get(homeTarget);
    		//todo:As long as the installed artifacts don't change from within
    		// an active install session, we assume that the artifacts
    		// of the first build are the same as the second and
    		// so are the dependencies (no sync'ing is done).
    	} else {
    		_dgm = new ComponentGraphManager(homeTarget);
    		_dgmMap.put(homeTarget, _dgm);
    	}
    }

    public void buildDependencies(Registry registry, boolean isUninstall) throws DependencyException {

    	//Build the graph.	
        List prList = new LinkedList();
        List productList = registry.getProducts();

        //Get the products in the target registry
        Iterator prodIter = productList.listIterator();
        while (prodIter.hasNext()) {
            ProductImpl product = (ProductImpl)prodIter.next();
            ProductRelease prodRel = new ProductRelease(product.getId(), product.getRelease());
            prList.add(prodRel);
        }
        //the boolean in the constructor says build this graph for an "uninstalling" scenario
        _dgm = new ComponentGraphManager(registry,isUninstall,false);
        _dgm.setTargetProducts(prList); 
    }

    public Set fixInitialDependencies(boolean isUninstall) {
        return _dgm.checkInitialDependencies(isUninstall).keySet();
    }

    public Map checkInitialDependencies(boolean isUninstall) {
        return _dgm.checkInitialDependencies(isUninstall);
    }    
    
    public List componentSelectionCheck(String product, String release, 
                                        String component, boolean wantIt) 
                                        throws DependencyException {
        if ((product == null) || (release == null)) {
            throw new IllegalArgumentException("Product ID or release is null.");
        }

        List changedNodes;
        if(wantIt){
            changedNodes = _dgm.selectPrerequisites(product, 
                                                    release, 
                                                    component, 
                                                    true);
        }else{
            changedNodes = _dgm.unselectDependents(product, 
                                                   release, 
                                                   component, 
                                                   true);
        }

        return changedNodes;

    }    
    
    // This clears all selections.
    public void clearAllSelections() {
       _dgm.clearAllSelections();
    }    

    public List getStandAloneHiddenProducts(Registry registry){
        List hiddenProducts = new ArrayList();
        //Traverse the graph, find all the hidden components first

        List keys =  _dgm.getStandAloneHiddenComponents();

       
        List products = registry.getProducts();
        Iterator it = products.iterator();
        while(it.hasNext()){

            Product p = (Product)it.next();

            if(p.isHidden()){
               //The product itself is hidden.
               boolean productHidden = true;
       
                String prodId = p.getId();
                String prodVersion = p.getVersion();

               List comps = p.getComponents();
               Iterator cit = comps.iterator();
               while(cit.hasNext()){
                  
                   boolean found = false;

                   Component comp = (Component)cit.next();
                   
                   Iterator kit = keys.iterator();
                   while(kit.hasNext()){
                       DependencyGraphVertexKey key = (DependencyGraphVertexKey)kit.next();

                       if(prodId.equals(key.getProduct()) && 
                          prodVersion.equals(key.getRelease()) &&
                          comp.getId().equals(key.getComponent())){

                           found = true;
                           break;
                       }
                   }

                   if(!found){
                       productHidden = false;
                       break;
                   }
                               
               }
               if(productHidden){
                   hiddenProducts.add(p);
               }

            }
            
        }
        return hiddenProducts;
    }
}
