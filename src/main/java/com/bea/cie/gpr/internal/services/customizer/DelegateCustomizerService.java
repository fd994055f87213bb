package com.bea.cie.gpr.internal.services.customizer;

import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.gpr.internal.model.dao.gpr.DelegateGlobalRegistryFactory;
import com.bea.cie.gpr.internal.model.dao.gpr.DelegateGlobalRegistryHelper;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.gpr.Dependency;
import com.bea.cie.gpr.model.dao.gpr.GlobalComponent;
import com.bea.cie.gpr.model.dao.gpr.GlobalJvm;
import com.bea.cie.gpr.model.dao.gpr.GlobalProduct;
import com.bea.cie.gpr.model.dao.gpr.GlobalProductAlias;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistry;
import com.bea.cie.gpr.model.dao.gpr.JvmRef;
import com.bea.cie.gpr.model.dao.gpr.ReqGroup;
import com.bea.cie.gpr.services.customizer.CustomizerService;
import com.bea.plateng.common.Version;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The implementation of the global registry customizer service.
 *
 */
public class DelegateCustomizerService extends CustomizerService {
	/**
	 * Created on the first call to getServiceInternal; every later call returns that same
	 * instance.
	 */
	private static DelegateCustomizerService _service;
	
	
	public static CustomizerService getService() {
		return getServiceInternal();
	}
	
	public static DelegateCustomizerService getServiceInternal() {
		if(_service == null) {
			_service = new DelegateCustomizerService();
		}
		
		return _service;
	}
	
	private DelegateCustomizerService() {
	}
	
	
	/**
     * Obtains a GlobalRegistry instance that contains the required resources to
     * fulfill the dependency description of the given aliasId.
     * 
     * @param baseGprLocation The location of the base GPR instance.
     * @param aliasId         The requested product alias identifier.
     * @param aliasVersion    The version of the requested alias identifier.
     * 
     * @return A GlobalRegistry instance that contains the resources needed to fulfill the dependencies of this alias.
     * 
     * @throws DataHandlerException
     * @throws RegistryException
     */
	public GlobalRegistry getCustomGpr(File baseGprLocation, String aliasId, String aliasVersion)
														throws DataHandlerException, RegistryException {
		GlobalRegistry gpr = DelegateGlobalRegistryFactory.getFactoryInternal().create(baseGprLocation);
		return getCustomGpr(gpr, aliasId, aliasVersion);
	}
	
	/**
     * Obtains a GlobalRegistry instance that contains the required resources to
     * fulfill the dependency description of the given aliasId.
     * 
     * @param baseGpr      The base GlobalRegistry instance used to seek dependencies.
     * @param aliasId         The requested product alias identifier.
     * @param aliasVersion    The version of the requested alias identifier.
     * 
     * @return A GlobalRegistry instance that contains the resources needed to fulfill the dependencies of this alias.
     * 
     * @throws RegistryException
     */
	public GlobalRegistry getCustomGpr(GlobalRegistry baseGpr, String aliasId, String aliasVersion)
														throws RegistryException {
		List aliases = new ArrayList();
		List products = new ArrayList();
		List jvms = new ArrayList();
		
		//obtain the desired alias
		GlobalProductAlias currentAlias = DelegateGlobalRegistryHelper.getHelperInternal().getProductAlias(baseGpr, aliasId, aliasVersion);
		if(currentAlias == null) {
			throw new RegistryException("Unable to locate the product alias id="+aliasId+" version="+aliasVersion);
		} else {
			aliases.add(currentAlias);
			
			//get all products from the alias we are given
			Map productMap = new LinkedHashMap();
			productMap.putAll(DelegateGlobalRegistryHelper.getHelperInternal().getProductMap(baseGpr, currentAlias));
			
			//if we are a patch, bring in any other aliases also with that alias id that requested release is a patch of.
			Version version = new Version(aliasVersion);
			// A requested version with a non-zero patch or build counts as a patch, so earlier
			// aliases with the same id, major and minor are brought in too. For example, asking
			// for 10.3.2 also pulls in 10.3.1 when isEarlier says so, but never 10.2.x or 11.3.0.
			if(version.getPatch() > 0 || version.getBuild() > 0) {
				List allAliases = baseGpr.getProductAliases();
				for(Iterator it=allAliases.iterator(); it.hasNext();) {
					GlobalProductAlias alias = (GlobalProductAlias)it.next();
					if(aliasId.equals(alias.getId())) {
						Version av = new Version(alias.getVersion());
						if( (!av.equals(version)) && 
							av.getMajor() == version.getMajor() &&
						    av.getMinor() == version.getMinor() &&
						    av.isEarlier(version) ) {
							// Each alias is listed only once; the requested alias is already first
							// in the list.
							if(!aliases.contains(alias)) {
								aliases.add(alias);
								productMap.putAll(DelegateGlobalRegistryHelper.getHelperInternal().getProductMap(baseGpr, alias));
							}
						}
					}
				}
			}
			
			List allProducts = baseGpr.getProducts();
			//add all selected products to the collector list
			products.addAll(productMap.values());
			
			//loop over all products and gather their dependencies
			List productAdditions = new ArrayList();
			// The bound is recomputed on every pass, so products appended to productAdditions
			// inside the loop are scanned in turn. This gives the transitive closure of
			// dependencies. The loop ends because each product joins products or productAdditions
			// at most once and allProducts is finite.
			for(int i=0; i<products.size()+productAdditions.size(); i++) {
				GlobalProduct product = (GlobalProduct)(i<products.size() ? products.get(i) : productAdditions.get(i-products.size()));
				List components = product.getComponents();
				for(Iterator cit=components.iterator(); cit.hasNext();) {
					GlobalComponent comp = (GlobalComponent)cit.next();
					ReqGroup reqGroup = comp.getReqGroup();
					List dependencies = getDependencies(reqGroup);
					for(Iterator dit=dependencies.iterator(); dit.hasNext();) {
						Dependency dep = (Dependency)dit.next();
						// A dependency without a product or release refers to the depending
						// product's own id or release.
						String p = dep.getProduct();
						if(p == null) {
							p = product.getId();
						}
						String r = dep.getRelease();
						if(r == null) {
							r = product.getRelease();
						}
						
						//all dependencies must be met, so we always add this entry here
						for(Iterator pit=allProducts.iterator(); pit.hasNext();) {
							GlobalProduct prod = (GlobalProduct)pit.next();
							if( ((!dep.isProductRegex() && prod.getId().equals(p)) || dep.isProductRegex() && prod.getId().matches(p) ) &&
								((!dep.isReleaseRegex() && prod.getRelease().equals(r)) || dep.isReleaseRegex() && prod.getRelease().matches(r)) ) {
								if(!products.contains(prod)) {
									if(!productAdditions.contains(prod)) {
										productAdditions.add(prod);
									}
								}
							}
						}
					}
				}
			}
			
			//bring in newly found products to the list
			products.addAll(productAdditions);
			// Cleared so the next pass collects only patch releases.
			productAdditions = new ArrayList();
			
			//bring in any other patches
			for(Iterator it=products.iterator(); it.hasNext();) {
				GlobalProduct product = (GlobalProduct)it.next();
				version = new Version(product.getRelease());
				if(version.getPatch() > 0 || version.getBuild() > 0) {
					for(Iterator pit=allProducts.iterator(); pit.hasNext(); ) {
						GlobalProduct prod = (GlobalProduct)pit.next();
						if( product.getId().equals(prod.getId()) ) {
							if(!products.contains(prod)) {
								if(!productAdditions.contains(prod)) {
									Version v = new Version(prod.getRelease());
									if( (!v.equals(version)) && 
										v.getMajor() == version.getMajor() &&
									    v.getMinor() == version.getMinor() &&
									    v.isEarlier(version) ) {
										productAdditions.add(prod);
									}
								}
							}
						}
					}
				}
			}
			
			//add the new product additions
			products.addAll(productAdditions);
			
			//load up the jvms required
			for(Iterator it=products.iterator(); it.hasNext();) {
				GlobalProduct product = (GlobalProduct)it.next();
				List jvmRefs = product.getJvmRefs();
				for(Iterator jit=jvmRefs.iterator(); jit.hasNext();) {
					JvmRef jr = (JvmRef)jit.next();
					GlobalJvm jvm = DelegateGlobalRegistryHelper.getHelperInternal().getJvm(baseGpr, jr.getId());
					if(jvm == null) {
						throw new RegistryException("Unable to locate jvm entry for jvm-ref id="+jr.getId());
					} else {
						if(!jvms.contains(jvm)) {
							jvms.add(jvm);
						}
					}
				}
			}
			
			//create a new GlobalRegistry instance
			GlobalRegistry gpr = DelegateGlobalRegistryFactory.getFactoryInternal().create();
			gpr.setProductAliases(aliases);
			gpr.setProducts(products);
			gpr.setJvms(jvms);
			
			//return the result
			return gpr;
		}
	}
	
	/**
	 * Flattens a requirement tree into one list: direct dependencies first, then those under the
	 * ands, then those under the ors. Every alternative under an or is included, not just one. A
	 * ReqGroup nested inside itself would recurse without end.
	 */
	private List getDependencies(ReqGroup reqGroup) {
		List deps = new ArrayList();
		deps.addAll(reqGroup.getDependencies());
		
		//load dependencies from the 'ands'
		List ands = reqGroup.getAnds();
		for(Iterator it=ands.iterator(); it.hasNext();) {
			ReqGroup rg = (ReqGroup)it.next();
			deps.addAll(getDependencies(rg));
		}
		
		//load dependencies from the 'ors'
		List ors = reqGroup.getOrs();
		for(Iterator it=ors.iterator(); it.hasNext();) {
			ReqGroup rg = (ReqGroup)it.next();
			deps.addAll(getDependencies(rg));
		}
		
		//return the result
		return deps;
	}

}
