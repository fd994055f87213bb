package com.bea.cie.gpr.internal.services.dependency;

import com.bea.cie.gpr.feature.FeatureCatalog;
import com.bea.cie.gpr.feature.ProductFeature;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.ftr.ComplexDependency;
import com.bea.cie.gpr.model.dao.ftr.Dependency;
import com.bea.cie.gpr.model.dao.ftr.FeatureDependency;
import com.bea.cie.gpr.services.dependency.DependencyException;
import com.bea.cie.gpr.services.dependency.DependencyGraphVertexKey;
import com.bea.cie.gpr.services.dependency.IncompatibleFeatureException;
import com.bea.cie.gpr.services.dependency.UnresolvedFeatureException;
import com.bea.plateng.common.comdev.Vertex;
import com.bea.plateng.common.util.logging.Log;
import com.bea.plateng.common.util.logging.LogFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages the feature graph.
 */
public class FeatureGraphManager {
	private static final Log _logger = LogFactory.getLog(ProductChooser.class);

	/**
	 * Feature list
	 */
	private List _featureList;

	/**
	 * Dependency graph
	 */
	private DependencyGraph _graph;

	/**
	 * Dummy key for all the edges.
	 */
	private byte[] _dummyEdgeKey = new byte[0];

	/**
	 * ProductChooser to select product/component per the product selection 
	 * rule.
	 * 
	 */
	private ProductChooser _pChooser;

	/**
	 * List of the vertices representing top-level features. 
	 */
	private List _startVertices;

	/**
	 * Map for finding the corresponding ProductFeature from a vertex key.
	 */
	private Map _productFeatureMap;
	
	/**
	 * Whether the product chooser builds a graph that is within a product.
	 */
	private boolean _withinProduct;

	/**
	 * Used for uniquely identifying fake vertices.
	 */
	private int _count;
	
	/**
	 * Constructor
	 */
	protected FeatureGraphManager(List featureList, boolean withinProduct) 
		throws DependencyException, RegistryException
	{
		_featureList = featureList;
		_withinProduct = withinProduct;
		
		// Order matters: normalizing may throw UnresolvedFeatureException before any marking, and
		// marking then runs only on the pruned graph.
		buildDependencyGraph();
		normalizeDependencyGraph();
		markDependencyGraph();		
	}
	
	/**
	 * Get the feature dependencies based on the dependency graph.
	 * 
	 * @return A list of ProductFeature
	 * 
	 * @see #getFeatureDependencies(boolean)
	 */
	protected List getFeatureDependencies() 
		throws DependencyException, RegistryException
	{
		// Defaults to the complete chain, so every alternative under an OR is included, not just
		// the first valid one.
		return getFeatureDependencies(true);
	}
	
	/**
	 * Get the feature dependencies based on the dependency graph.
	 * 
	 * @param completeChain Flag that decides whether to include all 
	 *  dependencies in the chain or just the first valid dependency in 
	 *  the OR subgraph. 
	 *  
	 * @return A list of ProductFeature
	 */
	protected List getFeatureDependencies(boolean completeChain) 
		throws DependencyException, RegistryException
	{
		List prodList = new LinkedList();
		// With filter on, only plain vertices come back, so every key here is a real feature key
		// in _productFeatureMap and never a fake AND/OR key.
		List vertexList = 
			getSortedFeatureDependencyKeys(true, completeChain);

		//check the compatibility of the features
		Iterator iter = vertexList.iterator();
		while (iter.hasNext()) {
			DependencyGraphVertexKey vKey = 
				(DependencyGraphVertexKey)iter.next();
			ProductFeature prodFeature = 
				(ProductFeature)_productFeatureMap.get(vKey);
			// Each feature is checked against every feature already accepted, so the check is
			// quadratic in the result size.
			Iterator pfIter = prodList.iterator();
			while (pfIter.hasNext()) {
				String targetFeatureID = prodFeature.getId();
				ProductFeature pf = (ProductFeature)pfIter.next();
				// Besides incompatibility, the same feature ID appearing twice is rejected, even
				// with a different version or product.
				if (! pf.isCompatible(prodFeature) || 
					pf.getId().equals(targetFeatureID))
				{
					throw new IncompatibleFeatureException("Incompatible features are found." ,
						pf.getId(), pf.getVersion(), 
						prodFeature.getId(), prodFeature.getVersion());
				}
			}
			prodList.add(prodFeature);
		}
		
		if (_logger.isDebugEnabled()) {
			_logger.debug("final ProductFeature dependency list: " + prodList);
		}
		return prodList;
	}
	
	/**
	 * Get the sorted feature keys. Features are sorted by sub-dependencies.
	 * 
	 * @param filter Flag that decides whether to filter out the composite 
	 *  vertices.
	 * @param completeChain Flag that decides whether to include all 
	 *  dependencies in the chain or just the first valid dependency in 
	 *  the OR subgraph.
	 * 
	 * @return A sorted list of sorted feature keys
	 */
	private List getSortedFeatureDependencyKeys(
		boolean filter, 
		boolean completeChain) 
		throws DependencyException
	{
		List depList = new LinkedList();
		// Start vertices are walked in feature-list order, and keys shared by several roots keep
		// the position from the first root that reached them.
		for (int s=0; s<_startVertices.size(); s++) {
			Vertex startV = (Vertex)_startVertices.get(s);
			List subList = 
				FeatureDependencyGraphHelper
					.getFeatureDependencies(_graph, startV, completeChain);
			
			//reverse the order since we want the leaf vertex to be processed 
			//first.
			for (int i=(subList.size()-1); i>=0; i--) {
				Vertex v = (Vertex)subList.get(i);
				Object vKey = v.getKey();
				if (filter) {
					//add regular vertices to the list if we haven't seen them before 
					int vType = ((Integer)v.getAttributes().getAttribute(
						"Vertex Type")).intValue();
						
					// AND and OR vertices only group alternatives and carry no feature, so they
					// are dropped when filtering.
					if (vType == DependencyConstants.VERTEX_PLAIN) {
						if (! depList.contains(vKey)) {
							depList.add(vKey);	
						}
					}				
				}
				else {
					// Without filtering, composite keys are kept as well, still de-duplicated by
					// first occurrence.
					if (! depList.contains(vKey)) {
						depList.add(vKey);
					}
				}
			}
		}
		
		if (_logger.isDebugEnabled()) {
			_logger.debug("Sorted Feature dependency keys: " + depList);
		}
		return depList;
	}
	
	/**
	 * Build the dependency graph.
	 * 
	 * @throws RegistryException 
	 */
	private void buildDependencyGraph() 
		throws DependencyException, RegistryException
	{
		_graph = new DependencyGraph();
		_startVertices = new LinkedList();
		
		// keep the list of launching products
		Set launchingProducts = new HashSet(); 
		_productFeatureMap = new HashMap();
		
		for (Iterator iter = _featureList.iterator(); iter.hasNext();) {
			ProductFeature pf = (ProductFeature)iter.next();			
			ProductRelease pinfo = new ProductRelease(
					pf.getProductId(), pf.getProductRelease());
			launchingProducts.add(pinfo);
		}
		
		Iterator featureIter = _featureList.iterator(); 		
		while(featureIter.hasNext()) {
			ProductFeature pf = (ProductFeature)featureIter.next();			
			ProductRelease pinfo = new ProductRelease(
					pf.getProductId(), pf.getProductRelease());				
			FeatureCatalog fc = pf.getFeatureCatalog();	
			
			// A new chooser is made for each top-level feature, and the recursive handleDependency
			// below uses it, so choices follow that root's product release.
			_pChooser = 
				ProductChooserFactory.getFactory().createProductChooser(
					pinfo, launchingProducts, fc, _withinProduct);

			// The root vertex.	
			DependencyGraphVertexKey vKey = 
				new DependencyGraphVertexKeyImpl(
					pf.getProductId(), pf.getProductRelease(), "", 
					pf.getId(), pf.getVersion());

			Vertex v = DependencyHelper.getVertex(_graph, vKey, true);
			// regular vertex
			v.getAttributes().setAttribute(
				"Vertex Type", 
				new Integer(DependencyConstants.VERTEX_PLAIN));
			v.getAttributes().setAttribute(
				"Vertex Validity", Boolean.TRUE);
			//regular feature is always RESOLVED by default. 
			v.getAttributes().setAttribute(
				"Resolved", Boolean.TRUE);
				
			_startVertices.add(v);
			// The root is registered before its dependencies are walked, so a dependency that
			// leads back to this root stops at the containsKey check instead of recursing.
			_productFeatureMap.put(vKey, pf);
						
			handleDependency(
					pf.getFeatureDefinition().getDependency(), v, pf);
		}
	}
	
	/**
	 * Handle the dependency.
	 * 
	 * @param dep The dependency
	 * @param start The start vertex
	 * @param parentFeature The parent product feature
	 * 
	 * @throws DependencyException 
	 * @throws RegistryException 
	 */
	private void handleDependency(
		Dependency dep, 
		Vertex start, 
		ProductFeature parentFeature) 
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
			ProductFeature pf = 
				_pChooser.choose(parentFeature, featureID, featureVersion);

			if (_logger.isDebugEnabled()) {
				_logger.debug("Chose a ProductFeature: " + pf);
			}
			
			DependencyGraphVertexKey vKey; 
			// With no product chosen, the key has empty product and release and keeps the
			// requested version text; the vertex is marked invalid.
			if (pf == null) {
				vKey = new DependencyGraphVertexKeyImpl("", "", "", 
						featureID, featureVersion.toString());
			}
			else {
				vKey = new DependencyGraphVertexKeyImpl(
					pf.getProductId(), pf.getProductRelease(), "", 
					featureID, pf.getVersion());
			}
				
			Vertex end = DependencyHelper.getVertex(_graph, vKey, true);
			end.getAttributes().setAttribute(
				"Vertex Type", 
				new Integer(DependencyConstants.VERTEX_PLAIN));
			end.getAttributes().setAttribute(
				"Vertex Validity", (pf==null? Boolean.FALSE: Boolean.TRUE));
			
			// The edge is added before the handled check, so a feature reached from several
			// parents gets an edge from each, while its own dependencies are expanded only once.
			_graph.insertDirectedEdge(start, end, _dummyEdgeKey);
			
			// this product feature has been handled
			if (_productFeatureMap.containsKey(vKey)) {
				return;
			} 
			
			// A null entry is stored too, so an unresolved feature is recorded once and not looked
			// up again; storing before recursing also ends dependency cycles.
			_productFeatureMap.put(vKey, pf);
			// we don't have the product feature and hence stop
			if (pf == null) {
				return;
			}
					
			// handle the dependency of this product feature
			handleDependency(
					pf.getFeatureDefinition().getDependency(), end, pf);
					
		}
		else {
			Vertex end = null;
			
			if (depType == 102) {						
				//create a fake feature ID and FeatureVersion for the AND 
				DependencyGraphVertexKey vKey = 
					new DependencyGraphVertexKeyImpl("", "", "", 
							"AND" + (_count++), "");
				end = DependencyHelper.getVertex(_graph, vKey, true);
				end.getAttributes().setAttribute(
					"Vertex Type", 
					new Integer(DependencyConstants.VERTEX_AND));
				end.getAttributes().setAttribute(
					"Vertex Validity", Boolean.TRUE);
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
				//the OR vertex starts out invalid
				end.getAttributes().setAttribute(
					"Vertex Validity", Boolean.FALSE);
				
				//set the dependency and parent feature for the OR vertex
				end.getAttributes().setAttribute(
					"dependency", dep);
				// Kept on the OR vertex for later resolution, as the OR's children may be resolved
				// from these.
				end.getAttributes().setAttribute(
					"Parent Feature", parentFeature);
				
				_graph.insertDirectedEdge(start, end, _dummyEdgeKey);				
			}
						
			List children = ((ComplexDependency)dep).getChildren();
			for (Iterator iter = children.iterator(); iter.hasNext(); ) {
				Dependency depChild = (Dependency)iter.next();
				// Children of a composite group still use the feature that declared the group as
				// their parent, not the composite vertex.
				handleDependency(depChild, end, parentFeature);
			}
		}
	}

	/**
	 * Normalize the built dependency graph such that the resulting 
	 * dependency graph is ready for building the final dependency list.
	 * 
	 * @throws DependencyException
	 */
	private void normalizeDependencyGraph() 
		throws DependencyException
	{
		// a set used to keep the vertices that will be removed from 
		// the dependency graph. All the unneeded vertices are identified 
		// first before removing any of them.
		Set unNeededSet = new HashSet();

		// find the defunct vertices. If a start vertex itself is defunct, 
		// its dependency cannot be resolved.
		Iterator iter = _startVertices.iterator();
		while (iter.hasNext()) {
			Vertex start = (Vertex)iter.next();
			List subList = FeatureDependencyGraphHelper
				.findDefunctVertices(_graph, start);
			// A defunct start vertex cannot be dropped, so the whole request fails, reporting the
			// key of the last vertex in the returned list.
			if (subList.contains(start)) {
				Vertex v = (Vertex)subList.get(subList.size()-1);
				DependencyGraphVertexKey key 
					= (DependencyGraphVertexKey)v.getKey();
				throw new UnresolvedFeatureException(
					"Feature dependency not resolved.", 
					key.getFeature(), key.getFeatureVersion());
			}
			// Removing vertices inside this loop would change the graph searched for later start
			// vertices; the set also removes a vertex shared by several roots only once.
			unNeededSet.addAll(subList);
		}
		
		//now it's safe to remove all the unneeded vertices.
		Iterator setIter = unNeededSet.iterator();
		while (setIter.hasNext()) {
			Vertex v = (Vertex)setIter.next();
			_graph.removeVertex(v);
		}
	}
	
	/**
	 * Mark the dependency with dynamic attributes for runtime feature 
	 * dependency resolution.
	 */
	private void markDependencyGraph() {
		// Step 1: top-down marking from each of the top-level 
		//features
		Iterator startIter = _startVertices.iterator();
		while (startIter.hasNext()) {
			Vertex v = (Vertex)startIter.next();
			FeatureDependencyGraphHelper.markTopDown(_graph, v);
		}
		
		// Step 2: locate the composite vertices for each of the start 
		//vertices
		Iterator compositeIter = _startVertices.iterator();
		while (compositeIter.hasNext()) {
			Vertex v = (Vertex)compositeIter.next();
			FeatureDependencyGraphHelper.markCompositeVertices(_graph, v);
		}
	}	
}
