package com.bea.cie.gpr.internal.services.dependency;

import com.bea.cie.gpr.feature.FeatureCatalog;
import com.bea.cie.gpr.feature.FeatureCatalogFactory;
import com.bea.cie.gpr.feature.ProductFeature;
import com.bea.cie.gpr.internal.model.dao.ftr.FeatureDefinitionImpl;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.ftr.ComplexDependency;
import com.bea.cie.gpr.model.dao.ftr.Dependency;
import com.bea.cie.gpr.model.dao.ftr.FeatureDependency;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistryFactory;
import com.bea.cie.gpr.model.dao.gpr.ReqGroup;
import com.bea.cie.gpr.model.dao.reg.Component;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.services.dependency.DependencyException;
import com.bea.cie.gpr.services.dependency.DependencyGraphVertexKey;
import com.bea.cie.gpr.services.dependency.IncompatibleFeatureException;
import com.bea.cie.gpr.services.dependency.UnresolvedFeatureException;
import com.bea.plateng.common.comdev.Vertex;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A manager that 
 * 1. builds the feature dependency graph for a component 
 * 2. merges it with the component's requirement groups into a ReqGroup.
 * 
 */
class FeatureToComponentGraphManager {
	/**
	 * The GPR
	 */
	private Registry _reg;
	
	/**
	 * The overall component dependency graph.
	 */
	private DependencyGraph _compG;
	
	/**
	 * The features of the product of interest.
	 */
	private List _featureList;
	
	/**
	 * The product of interest.
	 */
	private String _product;
	
	/**
	 * The release of interest.
	 */
	private String _release;
	
	/**
	 * The component of interest.
	 */
	private String _component;
	
	/**
	 * The dependency graph for the feature dependency.
	 */
	private DependencyGraph _graph;
	

	/**
	 * ProductChooser to select product/component per the product selection 
	 * rule.
	 */
	private ProductChooser _pChooser;
	
	/**
	 * Used for uniquely identifying fake vertices within the graph.
	 */
	private int _count;
	
	/**
	 * Dummy key for all the edges.
	 */
	private byte[] _dummyEdgeKey = new byte[0];
	
	/**
	 * Constructor
	 * 
	 * @param reg The GPR
	 * @param compG The component dependency graph
	 * @param product The product name
	 * @param release The release name
	 * @param component The component name
	 */
	protected FeatureToComponentGraphManager(
		Registry reg, DependencyGraph compG, 
		String product, String release, 
		String component) 
		throws DependencyException, RegistryException
	{
		_reg = reg;		
		_compG = compG;
		
		//product feature list corresponding to the product
		Product prod = DependencyHelper.getProduct(reg, product, release);
		_featureList = FeatureCatalogFactory.getFactory()
			.getFeatureCatalog(_reg, false).getProductFeatures(prod);
		
		_product = product;
		_release = release;
		_component = component;
		
		// Only the feature graph is built here; requirement groups are merged later by
		// buildMergeddReqGroup.
		buildDependencyGraph();
		normalizeDependencyGraph();
	}
	
	/**
	 * Build the merged graph and the ReqGroup from it.
	 * 
	 * @return The merged ReqGroup
	 */	
	ReqGroup buildMergeddReqGroup() {
		// The merge must precede buildReqGroup, which reads the root vertex the merge may create.
		buildMergedGraph();
		return buildReqGroup();
	}
	
	/**
	 * Build the dependency graph.
	 * 
	 * @throws DependencyException 
	 * @throws RegistryException 
	 */
	private void buildDependencyGraph() 
		throws DependencyException, RegistryException
	{
		_graph = new DependencyGraph();
		// With no features the graph stays empty; normalizing then finds no root and returns.
		if (_featureList.isEmpty()) {
			return;
		}
		
		ProductRelease pinfo = new ProductRelease(_product, _release);
		// The catalog of the first feature serves the chooser for every feature of the product.
		FeatureCatalog fc = 
			((ProductFeature)_featureList.get(0)).getFeatureCatalog();		
			
		// last parameter is always true for this case
		_pChooser = ProductChooserFactory.getFactory().createProductChooser(
			pinfo, null, fc, true);
		Iterator iter = _featureList.iterator();
		while (iter.hasNext()) {
			ProductFeature pf = (ProductFeature)iter.next();			
			FeatureDefinitionImpl fd = 
				(FeatureDefinitionImpl)pf.getFeatureDefinition();
		
			// Features that don't need percolation add nothing to the component graph.
			if (! fd.isPercolationNeeded()) {
				continue;
			}

			List componentList = Arrays.asList(pf.getComponents());			
			if (componentList.contains(_component)) {
				// Every feature listing this component shares this one root, keyed with an empty
				// feature, so their dependencies all hang off the same vertex.
				DependencyGraphVertexKey vKey = 
					new DependencyGraphVertexKeyImpl(
						_product, _release, _component, "");
				Vertex v = DependencyHelper.getVertex(_graph, vKey, true);
				// regular vertex
				v.getAttributes().setAttribute(
					"Vertex Type", 
					new Integer(DependencyConstants.VERTEX_PLAIN));
				v.getAttributes().setAttribute(
					"Vertex Needed", Boolean.TRUE);
			
				Dependency dep = pf.getFeatureDefinition().getDependency();
				handleDependency(pf, dep, v);
			}
		}
	}
	
    /**
     * Handle the dependency.
     * 
     * @param parentFeature The parent product feature
     * @param dep The dependency
     * @param start The start vertex
     * 
     * @throws DependencyException
     * @throws RegistryException 
     */
    private void handleDependency(ProductFeature parentFeature, Dependency dep, Vertex start) 
    	throws DependencyException, RegistryException
    {
    	if (dep == null) {
			return;
		}
		
		int depType = dep.getType();
		// a single feature dependency
		if (depType == 10) {
			FeatureDependency fdep = (FeatureDependency)dep;			

			//version is either a single number or a range.
			String featureID = fdep.getId(); 
			FeatureVersion featureVersion = 
				DependencyHelper.buildFeatureVersion(fdep);
			ProductFeature pf = _pChooser.choose(
					_compG, parentFeature, _component, featureID, featureVersion);

			// A common feature may not depend on a product-specific one; this runs before the null
			// check, so an unresolved choice skips it.
			if (parentFeature.isCommon() && pf != null && ! pf.isCommon()) {
				throw new IncompatibleFeatureException(
					"A common feature can't depends on a product specific one",
					parentFeature.getId(), parentFeature.getVersion(),
					pf.getId(), pf.getVersion());
			}						
			
			if (pf == null) {
				Integer type = (Integer)start.getAttributes().getAttribute(
						"Vertex Type");
				// an unresolved child of an OR vertex is tolerated
				if (type.intValue() == DependencyConstants.VERTEX_OR) {
					return;
				}				

				throw new UnresolvedFeatureException("Couldn't find a product for this feature.", 
					featureID, featureVersion.toString());
			}
			
			List componentList = Arrays.asList(pf.getComponents());
			// A feature delivered by this same component, or chosen through a component
			// dependency, needs no edge; an OR parent is then marked not needed, since it is
			// already satisfied.
			if (componentList.contains(_component) 
				|| _pChooser.isSelectedByComponentDependency())
			{
				Integer type = (Integer)start.getAttributes().getAttribute(
						"Vertex Type");
				if (type.intValue() == DependencyConstants.VERTEX_OR) {
					start.getAttributes().setAttribute(
							"Vertex Needed", Boolean.FALSE);
				}
				return;
			}
			
			DependencyGraphVertexKey vKey = 
				new DependencyGraphVertexKeyImpl(
					pf.getProductId(), pf.getProductRelease(), 
					(String)componentList.get(0), "");
			// An existing target vertex is only linked, keeping the attributes it already has.
			Vertex end = DependencyHelper.getVertex(_graph, vKey, false);
			if (end != null) {
				_graph.insertDirectedEdge(start, end, _dummyEdgeKey);
				return;
			}
							
			end = DependencyHelper.getVertex(_graph, vKey, true);
			end.getAttributes().setAttribute(
				"Vertex Type", 
				new Integer(DependencyConstants.VERTEX_PLAIN));
			end.getAttributes().setAttribute(
				"Vertex Needed", Boolean.TRUE);
		
			_graph.insertDirectedEdge(start, end, _dummyEdgeKey);
		}
		else {
			Vertex end = null;
			
			if (depType == 102) {						
				//create a fake feature ID and FeatureVersion for the AND 
				DependencyGraphVertexKey vKey = 
					new DependencyGraphVertexKeyImpl("", "", 
						"", "AND" + (_count++), "");
				end = DependencyHelper.getVertex(_graph, vKey, true);
				end.getAttributes().setAttribute(
					"Vertex Type", 
					new Integer(DependencyConstants.VERTEX_AND));
				end.getAttributes().setAttribute(
					"Vertex Needed", Boolean.FALSE);
				_graph.insertDirectedEdge(start, end, _dummyEdgeKey);
			}	
			else if (depType == 101) {
				//create a fake feature ID and FeatureVersion for the OR 
				DependencyGraphVertexKey vKey = 
					new DependencyGraphVertexKeyImpl("", "", "", 
							"OR" + (_count++), "");
				end = DependencyHelper.getVertex(_graph, vKey, true);
				end.getAttributes().setAttribute(
					"Vertex Type", 
					new Integer(DependencyConstants.VERTEX_OR));
				end.getAttributes().setAttribute(
					"Vertex Needed", Boolean.TRUE);
				
				_graph.insertDirectedEdge(start, end, _dummyEdgeKey);				
			}
						
			List children = ((ComplexDependency)dep).getChildren();
			for (Iterator iter = children.iterator(); iter.hasNext(); ) {
				Dependency depChild = (Dependency)iter.next();
				handleDependency(parentFeature, depChild, end);
			}
		}
	}

	/**
	 * Normalize the built dependency graph by removing the unneeded 
	 * vertices and the AND vertices with a single child.
	 */
	private void normalizeDependencyGraph() {
		DependencyGraphVertexKey vKey = 
			new DependencyGraphVertexKeyImpl(_product, _release, _component, "");
		Vertex start = DependencyHelper.getVertex(_graph, vKey, false);
		// No percolating feature of this product lists the component, so there is nothing to
		// prune.
		if (start == null) {
			return;
		}
		// a list used to keep the vertices that will be removed from 
		// the dependency graph. 
		List subList = BuildTimeDependencyGraphHelper.findUnneededVertices(_graph, start);

		Iterator setIter = subList.listIterator(); 
		while (setIter.hasNext()) {
			Vertex v = (Vertex)setIter.next();
			_graph.removeVertex(v);
		}	
		
		// Single-child ANDs are searched only after pruning, because removing vertices can leave
		// an AND with one child.
		List andList = BuildTimeDependencyGraphHelper.findSingleChildAnd(_graph, start);
		BuildTimeDependencyGraphHelper.removeAndVertices(_graph, andList);
	}
	
	/*
	 * This method adds the requirement groups of the component of interest 
	 * to the dependency graph. 
	 */
	private void buildMergedGraph() {
		List productList = _reg.getProducts();

		for (int i=0; i<productList.size(); i++) {
			Product product = (Product)productList.get(i);
			String productID = product.getId();
			String releaseID = product.getRelease();

			// Only the product release of interest is merged; every matching component in it is
			// handled.
			if (! (_product.equals(productID)) || ! (_release.equals(releaseID)))
				continue;

			List componentList = product.getComponents();
			for (int j=0; j<componentList.size(); j++) {
				Component comp = (Component)componentList.get(j);
				if (_component.equals(comp.getId()))
					handleComponent(comp, productID, releaseID);
			}
		}
	}

	/**
	 * Handle this component.
	 * 
	 * @param comp The component
	 * 
	 */
	private void handleComponent(Component comp, String productID, String releaseID) {
		String compID = comp.getId();
		DependencyGraphVertexKey vKey = 
			new DependencyGraphVertexKeyImpl(productID, releaseID, compID, "");
		// The root vertex.
		Vertex start = DependencyHelper.getVertex(_graph, vKey, true);
		start.getAttributes().setAttribute(
				"Vertex Type", 
				new Integer(DependencyConstants.VERTEX_PLAIN));
		
		ReqGroup reqGroup = comp.getReqGroup();

		handleReqGroup(productID, releaseID, compID, reqGroup, start);
	}
	
	/**
	 * Handle this requirement group.
	 * 
	 * @param reqGroup The require group
	 * @param start The start vertex
	 * 
	 */
	private void handleReqGroup(
		String productID, String releaseID, String componentID, ReqGroup reqGroup, Vertex start) 
	{
		List depList = reqGroup.getDependencies();
		for (int i=0; i<depList.size(); i++) {
			com.bea.cie.gpr.model.dao.gpr.Dependency fr =
				(com.bea.cie.gpr.model.dao.gpr.Dependency)depList.get(i);	
			String product = fr.getProduct();
			// A missing or empty product or release defaults to that of the owning component; the
			// component name is taken as given.
			if (product == null || "".equals(product)) {
				product = productID;
			}
			String release = fr.getRelease();
			if (release == null || "".equals(release)) {
				release = releaseID;
			}			
			String component = fr.getComponent();

			//these are regular expression flags
			boolean productReg = fr.isProductRegex();
			boolean releaseReg = fr.isReleaseRegex();
			boolean componentReg = fr.isComponentRegex();
			boolean isDefault = fr.isDefault();
			
			DependencyGraphVertexKey vKey = 
				new DependencyGraphVertexKeyImpl(product, release, component, "");
			// A vertex already present under this key is reused; its type is reset to plain and
			// its regex flags set.
			Vertex end = DependencyHelper.getVertex(_graph, vKey, true);
			end.getAttributes().setAttribute(
				"Vertex Type", 
				new Integer(DependencyConstants.VERTEX_PLAIN));
				
			DependencyHelper.setVertexRegExpAttributes(
				end, productReg, releaseReg, componentReg);

			_graph.insertDirectedEdge(start, end, _dummyEdgeKey);
			if (isDefault) {
				// If several children are flagged default, the last one processed is kept.
				start.getAttributes().setAttribute(
					"OR Default", end);
			}			
		}	
		
		List andList = reqGroup.getAnds();
		for (int j=0; j<andList.size(); j++) {
			ReqGroup and = (ReqGroup)andList.get(j);	
			boolean isDefault = and.isDefault();
			
			DependencyGraphVertexKey vKey = 
				new DependencyGraphVertexKeyImpl(productID, releaseID, 
					componentID, "AND" + (_count++));
			Vertex end = DependencyHelper.getVertex(_graph, vKey, true);
			end.getAttributes().setAttribute(
				"Vertex Type", 
				new Integer(DependencyConstants.VERTEX_AND));				
				
			if (isDefault) {
				start.getAttributes().setAttribute(
					"OR Default", end);
			}

			_graph.insertDirectedEdge(start, end, _dummyEdgeKey);	
			handleReqGroup(productID, releaseID, componentID, and, end);
		}

		List orList = reqGroup.getOrs();
		for (int k=0; k<orList.size(); k++) {
			ReqGroup or = (ReqGroup)orList.get(k);

			DependencyGraphVertexKey vKey = 
				new DependencyGraphVertexKeyImpl(productID, releaseID, 
					componentID, "OR" + (_count++));
			Vertex end = DependencyHelper.getVertex(_graph, vKey, true);
			end.getAttributes().setAttribute(
				"Vertex Type", 
				new Integer(DependencyConstants.VERTEX_OR));			
				
			_graph.insertDirectedEdge(start, end, _dummyEdgeKey);	
			handleReqGroup(productID, releaseID, componentID, or, end);
		}
	}
	
	/*
	 * Build the final dependency from the dependency structure.
	 * 
	 * @return A ReqGroup
	 */
	private ReqGroup buildReqGroup() {
		DependencyGraphVertexKey vKey = 
			new DependencyGraphVertexKeyImpl(_product, _release, _component, "");
		Vertex start = DependencyHelper.getVertex(_graph, vKey, false);
		// The root is missing only when no feature percolated here and the component was not found
		// during the merge; an empty ReqGroup is returned then.
		if (start != null) {
			return BuildTimeDependencyGraphHelper.buildReqGroup(_graph, start);
		}
		return GlobalRegistryFactory.getFactory().getReqGroup();
	}	
}
