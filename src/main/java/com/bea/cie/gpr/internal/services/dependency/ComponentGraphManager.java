/*
 * Builds a forward and a reverse dependency graph from a component registry, then answers which
 * components must be selected along with a product release or component, and which must be
 * deselected with it. Each registry component becomes a plain vertex keyed by product, release and
 * component. Its requirement groups become edges to a plain vertex per dependency and to synthetic
 * AND and OR vertices for nested groups, and every forward edge start→end is mirrored as end→start
 * in the reverse graph. The same vertex objects go into both graphs, so selection, availability,
 * disabled and OR-choice attributes are shared. The HomeTarget constructor resolves
 * regular-expression vertices itself; the registry constructors leave that to a later
 * setTargetProducts call.
 */
package com.bea.cie.gpr.internal.services.dependency;

import com.bea.cie.gpr.model.HomeTarget;
import com.bea.cie.gpr.model.TargetMode;
import com.bea.cie.gpr.model.dao.gpr.Dependency;
import com.bea.cie.gpr.model.dao.gpr.ProductRef;
import com.bea.cie.gpr.model.dao.gpr.ReqGroup;
import com.bea.cie.gpr.model.dao.reg.Component;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.ProductAlias;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.model.dao.reg.RegistryFactory;
import com.bea.cie.gpr.services.dependency.DependencyException;
import com.bea.cie.gpr.services.dependency.DependencyGraphVertexKey;
import com.bea.plateng.common.comdev.Attributes;
import com.bea.plateng.common.comdev.Vertex;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ComponentGraphManager {

    /**
     * Shared by all instances and only ever incremented, so each synthetic group vertex gets a
     * distinct fourth key part; for example, the first AND group built gets "AND0" and a following
     * OR group gets "OR1".
     */
    private static int _count = 0;

    /**
     * Forward graph: edges run from a component or group vertex to each vertex it requires.
     */
    private DependencyGraph _graph;
    
    /**
     * Holds the same vertex objects with every edge reversed, so a walk from a component here
     * reaches the vertices that depend on it.
     */
    private DependencyGraph _graphRev;
    
    /**
     * Lets a whole product release be expanded into the vertex keys of all its components.
     */
    private DependencyProductMap _productMap;
    
    /**
     * ComponentInfo for each registry component whose status is "installed" or "upgraded".
     */
    private List _installedComponents;
    
    /**
     * ComponentInfo for each registry component with any other status.
     */
    private List _notInstalledComponents;
    
    /**
     * Dependency vertices whose product, release or component is marked as a regular expression;
     * they are handed to the resolver in setTargetProducts.
     */
    private List _regExpVertices;
    
    /**
     * Set only by the HomeTarget constructor; it stays null for the registry constructors, which
     * makes every component count as available.
     */
    private List _prList;
    
    private HiddenComponentHandler _hiddenCompHandler;
    
    private boolean _isUninstall;
    
    /**
     * The same zero-length key is passed for every edge, so edges carry no distinguishing key of
     * their own.
     */
    private byte[]  _dummyEdgeKey = new byte[0];
                                                            
    /*
     * Only the available registry products that are part of the
     * target's product alias are used as target products
     */
    protected ComponentGraphManager(HomeTarget homeTarget) throws DependencyException {
        _isUninstall = homeTarget.getMode() == TargetMode.uninstall;
        Registry reg = homeTarget.getRegistryHandler().getRegistry();
        ProductAlias pa = homeTarget.getProductAlias();
        List prefList = pa.getProductRefs();
        
        // The alias's product and release pairs, later matched against registry products through
        // ProductRelease equality.
        List prodRelList = new LinkedList();
        Iterator prefIter = prefList.listIterator();
        while (prefIter.hasNext()) {
            ProductRef pref = (ProductRef)prefIter.next();
            prodRelList.add(new ProductRelease(pref.getProduct(), pref.getRelease()));
        }

        _prList = new LinkedList();
        List productList = reg.getProducts();
        Iterator prodIter = productList.listIterator();
        while (prodIter.hasNext()) {
            Product product = (Product)prodIter.next();
            // Only available registry products that match an alias pair become targets; for
            // example, if the alias names (P, 1.0) and the registry holds P at 1.0 and 2.0, only
            // (P, 1.0) is kept, and only if that product is available.
            if (product.isAvailable()) {
               ProductRelease prodRel = new ProductRelease(product.getId(), product.getRelease());
               if (prodRelList.contains(prodRel)) {
                   _prList.add(prodRel);
               }
            }
        }
        // _prList must be filled before this call, because handleComponent reads it to mark
        // components outside the target products unavailable. resetSelection is false, so the
        // products' stored selections are kept.
        buildDependencyGraph(reg, false);
        // Resolves the regular-expression vertices against the same target list used for
        // availability.
        setTargetProducts(_prList);
        
    }
    
                                
    /**
     * Resets each product's selection for the given mode before the graph is built.
     */
    protected ComponentGraphManager(Registry reg, boolean isUninstall) {
        this(reg, isUninstall, true);
    }
    
                                    
    /**
     * No target products are known here, so every component is marked available.
     * Regular-expression vertices stay unresolved until setTargetProducts is called.
     */
    protected ComponentGraphManager(Registry reg, boolean isUninstall, boolean resetSelection) {
    	_isUninstall = isUninstall;
        buildDependencyGraph(reg, resetSelection);
    }
    
    /**
     * Resolves the regular expression vertices against the target products.
     * @param targetProducts
     * @throws DependencyException
     */
    protected void setTargetProducts(List targetProducts) throws DependencyException {
        // Install mode gets a resolver that also receives the not-installed components; uninstall
        // mode gets one without them. Either one rewrites both graphs.
        RegExpResolver regExpResolver = getRegExpResolver(_regExpVertices, targetProducts, _installedComponents, _notInstalledComponents, _isUninstall);
        regExpResolver.resolve(_graph, _graphRev);
    }

    protected void selectOneNode(DependencyGraphVertexKey key) {
        // Both graphs share this vertex, so the selection is visible from the reverse graph too.
        Vertex v = DependencyHelper.getVertex(_graph, key, false);
        v.getAttributes().setAttribute("Vertex Selection", Boolean.TRUE);
    }
    
    /**
     * Collects the prerequisites of a product release or of one of its components.
     * @param product
     * @param release
     * @param component
     * @param filter
     * @throws DependencyException
     */
    protected List selectPrerequisites(String product, String release, String component, boolean filter) throws DependencyException {
        // With no component, every component key of the product release is walked. Otherwise one
        // key is built with an empty fourth part, the form handleComponent uses for plain
        // vertices.
        List list = new LinkedList();
        List vKeyList;
        if (component == null) 
            vKeyList = _productMap.getVertexKeyList(product, release);
        else {
            vKeyList = new ArrayList(1);
            vKeyList.add(new DependencyGraphVertexKeyImpl(product, release, component, ""));
        }
        Iterator iter = vKeyList.iterator();
        for (; iter.hasNext();) {
            DependencyGraphVertexKey vKey = (DependencyGraphVertexKey)iter.next();
            List subList = selectPrerequisites(vKey, filter);
            
            // Stand alone hidden components are selected automatically
            _hiddenCompHandler.selectStandAloneHiddenComponents(subList);
            
            for (Iterator subIter = subList.iterator(); subIter.hasNext();) {
                DependencyGraphVertexKey key = (DependencyGraphVertexKey)subIter.next();
                // Keeps keys unique across all starting keys. With filter set, keys that are
                // themselves among the starting keys are dropped; for example, for a product with
                // components A and B where A requires B, B is not returned.
                if (!list.contains(key) && (!filter || !vKeyList.contains(key))) {
                    list.add(key);
                }
            }            
        }
        return list;
    }

    /**
     * Collects the dependents of a product release or of one of its components.
     * @param product
     * @param release
     * @param component
     * @param filter
     * @return  List
     * @throws DependencyException
     */
    protected List unselectDependents(String product, String release, String component, boolean filter) throws DependencyException {
        List list = new LinkedList();
        List vKeyList;

        if (component == null) 
            vKeyList = _productMap.getVertexKeyList(product, release);
        else {
            vKeyList = new ArrayList(1);
            vKeyList.add(new DependencyGraphVertexKeyImpl(product, release, component, ""));
        }
        Iterator iter = vKeyList.iterator();
        for (; iter.hasNext();) {
            DependencyGraphVertexKey vKey = (DependencyGraphVertexKey)iter.next();
            // When a whole product is expanded, components already disabled by
            // checkInitialDependencies are skipped. A single named component is always walked.
            if (component == null && _graph.getVertex(vKey).getAttributes().getAttribute("Vertex Disabled") == Boolean.TRUE) {
                    continue;
            }
            List subList = unselectDependents(vKey, filter);
            // The hidden-component handler may change the list before it is merged.
            _hiddenCompHandler.processDeselectionList(subList);
            for (Iterator subIter = subList.iterator(); subIter.hasNext();) {
                DependencyGraphVertexKey key = (DependencyGraphVertexKey)subIter.next();
                // Same rules as in selectPrerequisites: each key appears once, and with filter set
                // the starting keys are left out.
                if (!list.contains(key) && (!filter || !vKeyList.contains(key))) {
                    ComponentInfo cinfo = new ComponentInfo(key.getProduct(), key.getRelease(), key.getComponent());
                    if (_isUninstall && !_installedComponents.contains(cinfo)) {
                        // In the case of uninstall, remove anything in subList 
                        // that is not a currently installed component
                        continue;
                    }
                    list.add(key);
                }
            }            
        }
        return list;
    }

    /**
     * Install mode deselects every vertex and clears OR choices. Uninstall mode selects every
     * vertex and leaves each OR vertex with exactly one chosen child.
     */
    protected void clearAllSelections()
    {
        Iterator iter = _graph.getVertices();
        for(; iter.hasNext();)
        {
            Vertex v = (Vertex)iter.next();
            Attributes attrs = v.getAttributes();
            if (!_isUninstall) {
                attrs.setAttribute("Vertex Selection", Boolean.FALSE);
                attrs.setAttribute("OR Selected", null);
            } else {
                // For uninstall, select every vertex, then start
                // the deselection clean up process
                attrs.setAttribute("Vertex Selection", Boolean.TRUE);
                
                int vType = ((Integer)attrs.getAttribute("Vertex Type")).intValue();

                // For an OR vertex, use the default if defined, otherwise
                // use the first child vertex instead
                if (DependencyConstants.VERTEX_OR == vType) {
                    List orSelectedList = (List)attrs.getAttribute("OR Selected");
                    // The default is set by handleReqGroup when a child dependency or group is
                    // flagged as the default.
                    Vertex theOne = (Vertex)attrs.getAttribute("OR Default");
                    if (theOne == null) {
                        // With no default, the first vertex the forward graph yields for this OR
                        // vertex is chosen.
                        theOne = (Vertex)_graph.getOutgoingVertices(v).next();
                    }
                    if (orSelectedList == null) {
                        orSelectedList = new LinkedList();
                        attrs.setAttribute("OR Selected", orSelectedList);
                    }
                    // An existing list is reused but cleared, so it always ends up holding just
                    // the one chosen child.
                    orSelectedList.clear();
                    orSelectedList.add(theOne);
                }
            }
        }
    }
    
    protected DependencyGraph getGraph()
    {
        return _graph;
    }
    
    /*
     * Disables the initially selected vertices and the vertices they
     * pull in, mapping each pulled in key to the vertex key that caused it
     */
    protected Map checkInitialDependencies(boolean isUninstall ) {
        // Install mode starts from unselected vertices and walks the reverse graph; uninstall mode
        // starts from selected vertices and walks the forward graph.
        Map vKeyMap = new HashMap();
        Boolean selection = isUninstall ? Boolean.TRUE : Boolean.FALSE;
        DependencyGraph graph = isUninstall ? _graph : _graphRev;
        
        for (Iterator vIter = graph.getVertices(); vIter.hasNext(); ) {
            Vertex v = (Vertex)vIter.next();
            DependencyGraphVertexKey vKey = (DependencyGraphVertexKey)v.getKey();
            // Autoboxed booleans are the cached Boolean constants, so comparing by identity
            // matches the stored selection values.
            if (selection ==  v.getAttributes().getAttribute("Vertex Selection")) {
                v.getAttributes().setAttribute("Vertex Disabled", Boolean.TRUE);
                Set subSet = DependencyGraphHelper.fixInitialComponentSelections(graph, v, !isUninstall);
                for (Iterator setIter = subSet.iterator(); setIter.hasNext(); ) {
                    Vertex setIterV = (Vertex)setIter.next();
                    DependencyGraphVertexKey setIterVKey = (DependencyGraphVertexKey)setIterV.getKey();
                    // A key reached from several initial vertices stays mapped to the first one
                    // that reached it, in vertex iteration order.
                    if (!vKeyMap.containsKey(setIterVKey)) {
                        vKeyMap.put(setIterVKey, vKey);
                    }
                }
            }
        }
 
        // Add the hidden components affected by the collected keys
        List keyList = new LinkedList(vKeyMap.keySet());
        if (isUninstall) {
            // The mode decides how hidden components are added: uninstall pulls in stand-alone
            // hidden components, and install runs the deselection processing.
            _hiddenCompHandler.selectStandAloneHiddenComponents(keyList);
        } else {
            _hiddenCompHandler.processDeselectionList(keyList);
        }

        // Keys already in the map keep their causing vertex. Only keys the hidden-component
        // handler added are disabled here.
        for (Iterator keyListIter = keyList.iterator(); keyListIter.hasNext(); ) {
            DependencyGraphVertexKey hiddenKey = (DependencyGraphVertexKey)keyListIter.next();
            if (!vKeyMap.containsKey(hiddenKey)) {
                Vertex v = graph.getVertex(hiddenKey);
                v.getAttributes().setAttribute("Vertex Disabled", Boolean.TRUE);
                // A null value marks the vertex as a stand alone
                // hidden component
                vKeyMap.put(hiddenKey, null);
            }
        }
        
        return vKeyMap;
    }
    
    protected List getStandAloneHiddenComponents()
    {
        return _hiddenCompHandler.getStandAloneHiddenComponents();
    }

    /**
     * Throws when the key has no vertex in the forward graph. Returns an empty list when the
     * starting component is marked unavailable.
     */
    private List selectPrerequisites(DependencyGraphVertexKey vKey, boolean filter) throws DependencyException {
        List prerequisiteList = new LinkedList();
        Vertex start = _graph.getVertex(vKey);
        if (start == null) {
            throw new DependencyException("Vertex not found for " + vKey);
        }

        // Defaults to TRUE, so a vertex without an availability attribute is treated as available
        // here.
        Boolean isAvailable = (Boolean)start.getAttributes().getAttribute("Component Available", Boolean.TRUE);
        if (Boolean.FALSE == isAvailable) {
            return prerequisiteList;
        }

        List vertexList = DependencyGraphHelper.getTopologicalSort(_graph, start, false);

        for (int i = 0; i < vertexList.size(); i++) {
            Vertex v = (Vertex)vertexList.get(i);
            if (v != start) {
                // With filter set, only plain vertices are returned and AND and OR vertices are
                // dropped. Without it, every reachable vertex except the start is returned.
                if (filter) {
                    int vType = ((Integer)v.getAttributes().getAttribute("Vertex Type")).intValue();
                    if (vType == DependencyConstants.VERTEX_PLAIN) {
                        DependencyGraphVertexKey key = (DependencyGraphVertexKey)v.getKey();
                        // Defaults to FALSE here, so a reachable vertex without an availability
                        // attribute counts as unavailable. For example, if A requires B and B is
                        // unavailable and not installed, the call throws naming A and B; if B is
                        // installed, it is silently skipped.
                        Boolean available  = (Boolean)v.getAttributes().getAttribute("Component Available", Boolean.FALSE);
                        // 如果不能找到其必须的依赖组件，则报错。
                        if (!available.booleanValue()) {
                            // 如果不可用的必需组件不在已安装列表中，则报错，否则跳过此组件
                            ComponentInfo cinfo = new ComponentInfo(key.getProduct(), key.getRelease(), key.getComponent());
                            if (!_installedComponents.contains(cinfo)) {
                                throw new MissingPrerequisiteException("Required component not found.", vKey.getProduct(), vKey.getRelease(), vKey.getComponent(), key.getProduct(), key.getRelease(), key.getComponent());
                            }
                        } else {
                            prerequisiteList.add(key);
                        }
                    }
                } else {
                    prerequisiteList.add(v.getKey());
                }
            }
        }
        return prerequisiteList;
    }

    private List unselectDependents(DependencyGraphVertexKey vKey, boolean filter) throws DependencyException {
        List dependentList = new LinkedList();
        // Dependents are the vertices reachable from the start in the reverse graph.
        Vertex start = _graphRev.getVertex(vKey);
        
        List vertexList = DependencyGraphHelper.getTopologicalSort(_graphRev, start, true);
      
        for (int i = 0; i < vertexList.size(); i++) {
            Vertex v = (Vertex)vertexList.get(i);
            if (v != start) {
                if (filter) {
                    int vType = ((Integer)v.getAttributes().getAttribute("Vertex Type")).intValue();
                    if (vType == DependencyConstants.VERTEX_PLAIN) {
                        DependencyGraphVertexKey key = (DependencyGraphVertexKey)v.getKey();
                        // No default is given, so every plain vertex reached must carry this
                        // attribute.
                        Boolean available  = (Boolean)v.getAttributes().getAttribute("Component Available");
                        if (!available.booleanValue()) {
                            // 如果依赖的组件存在于已安装列表中，则报错
                            ComponentInfo cinfo = new ComponentInfo(key.getProduct(), key.getRelease(), key.getComponent());
                            // An unavailable dependent that is still installed blocks the removal.
                            // An unavailable one that is not installed is skipped.
                            if (_installedComponents.contains(cinfo)) {
                                throw new MissingPrerequisiteException("An external dependent component found. It must be uninstalled first.",
                                        vKey.getProduct(), vKey.getRelease(), vKey.getComponent(), key.getProduct(), key.getRelease(), key.getComponent());
                            }

                        } else {
                            dependentList.add(v.getKey());
                        }
                    }
                } else {
                    dependentList.add(v.getKey());
                }
            }
        }
        return dependentList;
    }
    
    /**
     * Every collection is replaced, so a graph is built from scratch each time.
     */
    private void buildDependencyGraph(Registry reg, boolean resetSelection) {
        if (reg == null) {
            throw new IllegalArgumentException("The Registry can't be null");
        }

        _graph = new DependencyGraph();
        _graphRev = new DependencyGraph();
        _productMap = new DependencyProductMap();
        _installedComponents = new LinkedList();
        _notInstalledComponents = new LinkedList();
        _regExpVertices = new LinkedList();
        // The handler is given both graphs, which it uses when handling hidden component keys.
        _hiddenCompHandler = new HiddenComponentHandler(_graph, _graphRev);
        
        List productList = reg.getProducts();
        
        for (int i = 0; i < productList.size(); i++) {
            Product product = (Product)productList.get(i);
            if (resetSelection) {
                // The reset happens before the components are handled, so handleComponent reads
                // the reset isSelected values.
                product.resetSelected(_isUninstall);
            }
                
            String productID = product.getId();
            String releaseID = product.getRelease();
	    
	            
            List componentList = product.getComponents();
            for (int j = 0; j < componentList.size(); j++) {
                Component comp = (Component)componentList.get(j);
	                      
                handleComponent(comp, productID, releaseID);
            }
            
        }
    }

    private void handleComponent(Component comp, String productID, String releaseID) {
        
        String compID = comp.getId();

        String compInstallStatus = comp.getStatus().value();
        boolean isInstalled = false;
        // Keep track of those components in the registry that have been installed.
        if ("installed".equals(compInstallStatus)
            || "upgraded".equals(compInstallStatus)) {
            isInstalled = true;
            _installedComponents.add(new ComponentInfo(productID, releaseID, compID));
        } else {
            _notInstalledComponents.add(new ComponentInfo(productID, releaseID, compID));
        }
        
        DependencyGraphVertexKey vKey = new DependencyGraphVertexKeyImpl(productID, releaseID, compID, "");
        // Registers the component key under its product and release for later expansion by the
        // public select and unselect methods.
        _productMap.put(productID, releaseID, compID, vKey);
        if (comp.isHidden()) {
            _hiddenCompHandler.addHiddenComponent(vKey);
        }
        // The vertex may already exist, created earlier as the end of another component's
        // dependency. Its attributes are then overwritten here.
        Vertex start = DependencyHelper.getVertex(_graph, vKey, true);
        _graphRev.insertVertex(start);
        
        start.getAttributes().setAttribute("Vertex Type", new Integer(DependencyConstants.VERTEX_PLAIN));
        
        // For example, in install mode a component that is not installed but is selected and
        // available starts selected. In uninstall mode an installed component that is selected and
        // available starts unselected.
        if (!_isUninstall) {
            // Installed components and available selected components are selected
            start.getAttributes().setAttribute("Vertex Selection", (isInstalled || (comp.isSelected() && comp.isAvailable())));
        } else {
            // Installed components that are not selected or not available are selected
            start.getAttributes().setAttribute("Vertex Selection", (isInstalled && !(comp.isSelected() && comp.isAvailable())));
        }
        
        // With target products known, a component is available only if its product release is a
        // target and the component itself is available.
        if (null == _prList || _prList.isEmpty()) {
            start.getAttributes().setAttribute("Component Available", Boolean.TRUE);
        } else {
            ProductRelease pr = new ProductRelease(productID, releaseID);
            start.getAttributes().setAttribute("Component Available", (_prList.contains(pr) && comp.isAvailable()));
        }

        ReqGroup reqGroup = comp.getReqGroup();
        handleReqGroup(productID, releaseID, compID, reqGroup, start);
        
        
    }

    private void handleReqGroup(String productID, String releaseID, String componentID, ReqGroup reqGroup, Vertex start) {
        List depList = reqGroup.getDependencies();
        for (int i = 0; i < depList.size(); i++) {
            Dependency dependency = (Dependency)depList.get(i);
            String product = dependency.getProduct();
            // A dependency that leaves product or release empty or null refers to the owning
            // component's product or release.
            if (null == product || "".equals(product)) {
                product = productID;
            }
            String release = dependency.getRelease();
            if (null == release || "".equals(release)) {
                release = releaseID;
            }
            String component = dependency.getComponent();

            boolean productReg = dependency.isProductRegex();
            boolean releaseReg = dependency.isReleaseRegex();
            boolean componentReg = dependency.isComponentRegex();
            boolean isDefault = dependency.isDefault();

            DependencyGraphVertexKey vKey = new DependencyGraphVertexKeyImpl(product, release, component, "");
            // Dependencies with the same product, release and component share a single vertex, so
            // one vertex can have many incoming edges.
            Vertex end = DependencyHelper.getVertex(_graph, vKey, true);
            _graphRev.insertVertex(end);
            end.getAttributes().setAttribute("Vertex Type",  new Integer(DependencyConstants.VERTEX_PLAIN));
            
            // 记录各字段是否是正则表达式。
            DependencyHelper.setVertexRegExpAttributes(end, productReg, releaseReg, componentReg);
            if (productReg || releaseReg || componentReg) {
                _regExpVertices.add(end);
            }
            
            // 在正向图和反向图中各加入一条边。
            _graph.insertDirectedEdge(start, end, _dummyEdgeKey);
            _graphRev.insertDirectedEdge(end, start, _dummyEdgeKey);

            // Marks this dependency as the default child of start. clearAllSelections reads this
            // when start is an OR vertex.
            if (isDefault) {
                start.getAttributes().setAttribute("OR Default", end);
            }
        }

        List andList = reqGroup.getAnds();
        for (int j = 0; j < andList.size(); j++) {
            ReqGroup and = (ReqGroup)andList.get(j);

            boolean isDefault = and.isDefault();

            // Group vertices are keyed by the owning component plus a counter suffix, so several
            // groups of the same component never collide.
            DependencyGraphVertexKey vKey = new DependencyGraphVertexKeyImpl(productID, releaseID, componentID, "AND" + _count++);
            Vertex end = DependencyHelper.getVertex(_graph, vKey, true);
            _graphRev.insertVertex(end);

            end.getAttributes().setAttribute("Vertex Type",  new Integer(DependencyConstants.VERTEX_AND));
            
            // 如果vertex是一个“或”默认的子节点，记录。
            if (isDefault) {
                start.getAttributes().setAttribute("OR Default", end);
            }

            // 在正向图和反向图中各加入一条边。
            _graph.insertDirectedEdge(start, end, _dummyEdgeKey);
            _graphRev.insertDirectedEdge(end, start, _dummyEdgeKey);
           
            // Recursion makes the nested group's dependencies and subgroups children of the AND
            // vertex, so graph depth follows the group nesting.
            handleReqGroup(productID, releaseID, componentID, and, end);
        }

        List orList = reqGroup.getOrs();
        for (int k = 0; k < orList.size(); k++) {
            ReqGroup or = (ReqGroup)orList.get(k);

            DependencyGraphVertexKey vKey = new DependencyGraphVertexKeyImpl(productID, releaseID, componentID, "OR" + _count++);
            Vertex end = DependencyHelper.getVertex(_graph, vKey, true);
            _graphRev.insertVertex(end);
            
            end.getAttributes().setAttribute("Vertex Type",  new Integer(DependencyConstants.VERTEX_OR));
            
            // 在正向图和反向图中各加入一条边。
            _graph.insertDirectedEdge(start, end, _dummyEdgeKey);
            _graphRev.insertDirectedEdge(end, start, _dummyEdgeKey);

            // The OR group's alternatives become children of the OR vertex. clearAllSelections
            // later picks one of them.
            handleReqGroup(productID, releaseID, componentID, or, end);
        }

    }

    /*
     * 根据安装或卸载模式选择正则表达式解析器。
     */
    private RegExpResolver getRegExpResolver(List regExpVertices, List productsToBeInstalled, List installedComponents,
    		List notInstalledComponents, boolean isUninstall) {
    	if (isUninstall) {
    		return new UninstallTimeRegExpResolver(regExpVertices, productsToBeInstalled, installedComponents);
    	}
    	
    	// Only the install-time resolver receives the not-installed components.
    	return new InstallTimeRegExpResolver(regExpVertices, productsToBeInstalled, installedComponents, notInstalledComponents);
    }
    
    /**
     * Exercise routine: loads a registry from a file, builds an install-mode manager, and sets a
     * single target product. It then prints the filtered prerequisites of one component and the
     * filtered dependents of another.
     */
    public static void main(String []args)
    throws DependencyException
    {
    	// 测试用main方法。
    	Registry registry = null;
		try {
			registry = RegistryFactory.getFactory().create(
	            new File("D:/workDocs/installDependency/test-registryV2.xml"));
		} catch (Exception e) {
	        // A load failure is only printed. The registry then stays null, and the constructor
	        // below throws IllegalArgumentException.
	        e.printStackTrace();
	    }
	    ComponentGraphManager m = new ComponentGraphManager(registry, false);
	    ProductRelease pinfo = new ProductRelease("WebLogic Portal", "9.2.0.0");
	    List pinfoList = new LinkedList();
	    pinfoList.add(pinfo);
	    // The registry constructor does not resolve regular-expression vertices, so targets are
	    // set explicitly before any query.
	    m.setTargetProducts(pinfoList);
	
	    String  product = "AquaLogic Service Bus";
	    String  release = "9.2.0.0";
	    String  component = "Data Transformation Tools";
	    List prereqList;
	    try {
	        prereqList = m.selectPrerequisites(product, release, component, true);
	        for (int i = 0 ; i < prereqList.size(); i++)
	        {
	            DependencyGraphVertexKey key = (DependencyGraphVertexKey)prereqList.get(i);
	            System.out.println(key);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    System.out.println("*********************************************");

	    product = "AquaLogic Service Bus";
	    release = "9.2.0.0";
	    component = "Service Bus Server";
	    List dependentsList;
	    try {
	        // Dependents are taken in install mode here, so installed-only filtering does not
	        // apply.
	        dependentsList = m.unselectDependents(product, release, component, true);
	        for (int i = 0 ; i < dependentsList.size(); i++)
	        {
	            DependencyGraphVertexKey key = (DependencyGraphVertexKey)dependentsList.get(i);
	            System.out.println(key);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }

    }
}
