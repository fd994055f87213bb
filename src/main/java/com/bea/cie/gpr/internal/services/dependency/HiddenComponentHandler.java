package com.bea.cie.gpr.internal.services.dependency;

import com.bea.cie.gpr.services.dependency.DependencyGraphVertexKey;
import com.bea.plateng.common.comdev.Vertex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Handles components that are not available as install-time image but have install-time targetable descendents.
 */
public class HiddenComponentHandler {
    // List of components that are not available
    private List/*DependencyGraphVertexKey*/ _hiddenComps = new LinkedList();
    // create a list of component vertices on which we might ahve set vertexAttr: "Vertex Selection" value to "true", before finding out "not-available" component(s) included.
    private List _compositeVertices = new LinkedList();

    private DependencyGraph _graph = null; // the dependency DAG
    private DependencyGraph _graphRev = null; // the DAG with edges reversed, e.g., prerequisite graph (used to construct deselectionList)

    /**
     * A vertex taken from graphRev is also queried in graph, so both graphs must share vertex
     * objects.
     */
    protected HiddenComponentHandler(DependencyGraph graph, DependencyGraph graphRev) {
        _graph = graph;
        _graphRev = graphRev;
    }

    /**
     * Every method looks this key up in _graphRev and uses the vertex without a null check, so the
     * key must name a vertex there; a duplicate key is processed twice.
     */
    protected void addHiddenComponent(DependencyGraphVertexKey key) {
        _hiddenComps.add(key);
    }

    /**
     * Remove hiddent prerequisites from the picked solution if those from dependents are all removed.
     * (It is possible that this component's only prerequisite is a not-available component.)
     * Due to this operation, some hidden components may become not-hidden components such that
     * the returned deselectionList(may)could contain real components.
     */
    protected void processDeselectionList(List deselectionList) {
        Iterator iter = _hiddenComps.iterator();
        while (iter.hasNext()) {
            DependencyGraphVertexKey key = (DependencyGraphVertexKey) iter.next();
            Vertex v = _graphRev.getVertex(key);
            // Already-deselected components and those still needed by a selected dependent are
            // kept. Each deselection is visible to later checks, so the order of hidden keys can
            // change the outcome.
            if((Boolean.FALSE == v.getAttributes().getAttribute("Vertex Selection")) ||
                anyDepsSelected(v, true) ) continue;
            // de-select prereq v
            v.getAttributes().setAttribute("Vertex Selection", Boolean.FALSE);
            // remove possible composite vertices
            Iterator compositeIter = _compositeVertices.iterator();
            while (compositeIter.hasNext()) {
                Vertex compV = (Vertex) compositeIter.next();
                compV.getAttributes().setAttribute("Vertex Selection", Boolean.FALSE);
            }
            _compositeVertices.clear();
            // then de-select hidden
            deselectionList.add(key);
        }
    }

    /**
     * Runs only while some visible, available component is selected. It then selects each hidden
     * component whose dependents are all hidden, plus its hidden direct prerequisites, adding only
     * keys not already listed.
     */
    protected void selectStandAloneHiddenComponents(List selectionList) {
        // if no existing product components are selected, do nothing, i.e., return.
        boolean anyVisibleVSelected = false;
        for (Iterator vIter = _graphRev.getVertices(); vIter.hasNext();) {
            Vertex aV = (Vertex) vIter.next();
            DependencyGraphVertexKey aVKey = (DependencyGraphVertexKey) aV.getKey();
            if (!_hiddenComps.contains(aVKey)) {
                Object aVSelection = aV.getAttributes().getAttribute("Vertex Selection");
                Object aVAvailable = aV.getAttributes().getAttribute("Component Available");
                // A missing attribute counts as not selected. The vertex type is not checked here,
                // unlike in anyVisibleVertexSelected.
                if ( (aVSelection == Boolean.TRUE) && (aVAvailable == Boolean.TRUE) ) {
                    anyVisibleVSelected = true;
                    break;
                }
            }
        }
        if (!anyVisibleVSelected)
            return;

        // otherwise, try to select standalone hidden components to be a part of selectionList
        Iterator iter = _hiddenComps.iterator();
        while (iter.hasNext()) {
            DependencyGraphVertexKey key = (DependencyGraphVertexKey) iter.next();
            Vertex v = _graphRev.getVertex(key);
            // get dependent list from the reversed dependency graph, i.e., prerequisite graph.
            List depList = new LinkedList(_graphRev.getOutgoingVertexList(v));
            // remove hidden dependents
            Iterator dit = depList.iterator();
            // Removal acts on the copy made above, so the graph's own list stays unchanged.
            while(dit.hasNext()) {
                Vertex depVertex = (Vertex) dit.next();
                if(_hiddenComps.contains(depVertex.getKey())) dit.remove();
            }
            if (depList.size() == 0) {
                // select this hidden component.
                v.getAttributes().setAttribute("Vertex Selection", Boolean.TRUE);
                if(!selectionList.contains(key)) selectionList.add(key);
                //NOTE: when this component is selected, hidden prerequisites, if any, should be selected be default.
                List prereqList = _graph.getOutgoingVertexList(v);
                for(Iterator iter4H = prereqList.iterator(); iter4H.hasNext();) {
                    Vertex hv = (Vertex) iter4H.next();
                    DependencyGraphVertexKey hKey = (DependencyGraphVertexKey) hv.getKey();
                    if( _hiddenComps.contains(hKey) && (Boolean.TRUE != ((hv.getAttributes().getAttribute("Vertex Selection"))))) {
                        // select hidden prerequisite
                        hv.getAttributes().setAttribute("Vertex Selection", Boolean.TRUE);
                        if(!selectionList.contains(hKey)) selectionList.add(hKey);
                    }
                }
            }
        }
    }

    // anyDepsSelected decides if the selection of this vertex is caused by its dependent component(s)
    private boolean anyDepsSelected(Vertex v, boolean recurse) {
        // then check if there would be a path of selection from this vertex to the picked solution.
        List depList = DependencyGraphHelper.getImmediateDependents(_graphRev, v);
        // When v has no outgoing edges in _graphRev and one immediate dependent is reported, v
        // stays selected only while a visible plain component is selected.
        if(depList.size() == 1 && (_graphRev.getOutgoingVertexList(v)).size() == 0) {
            // only a TRUE will be returned if anyVisibleVertexSelected() a TRUE is returned, otherwise, return false.
            return anyVisibleVertexSelected();
        } else
            for(Iterator listIter = depList.iterator(); listIter.hasNext();) {
                Vertex depV = (Vertex) listIter.next();
                if( (v!=depV) && (Boolean.TRUE == depV.getAttributes().getAttribute("Vertex Selection")) ){
                    // Recursion stops after one level: a selected hidden dependent counts only if
                    // it has a selected dependent of its own.
                    if (!recurse || !(_hiddenComps.contains(depV.getKey())) || anyDepsSelected(depV, false))
                        return true;
                }
            }
        return false;
    }

    private boolean anyVisibleVertexSelected() {
        for (Iterator vIter = _graphRev.getVertices(); vIter.hasNext();) {
            Vertex v = (Vertex) vIter.next();
            // Each vertex needs an Integer "Vertex Type" attribute, or the cast or intValue fails.
            if( (DependencyConstants.VERTEX_PLAIN == ((Integer) (v.getAttributes().getAttribute("Vertex Type"))).intValue()) &&
                (Boolean.TRUE == v.getAttributes().getAttribute("Vertex Selection")) &&
                (Boolean.TRUE == v.getAttributes().getAttribute("Component Available")) &&
                !_hiddenComps.contains(v.getKey()) )
                return true;
        }
        return false;
    }

    /**
     *  Determine if all prerequisites of that hidden component are hidden.
     * @return  a list of hidddent compnents whose prequisite(s), if any, are all hidden
     */
    protected List getStandAloneHiddenComponents() {
        // A hidden component qualifies when it has no outgoing edges in _graphRev. It also
        // qualifies when every plain vertex reached through them is hidden with the same product
        // and release; reaching no plain vertex counts as qualifying.
        List standalone = new ArrayList();
        Iterator iter = _hiddenComps.iterator();
        while( iter.hasNext() ) {
            DependencyGraphVertexKey key = (DependencyGraphVertexKey) iter.next();
            Vertex v = _graphRev.getVertex(key);
            List depList = _graphRev.getOutgoingVertexList(v);
            if( depList.size() == 0 ) {
                standalone.add(key);
            }else{
                    Collection c = getPlainVertexes(depList, v);
                    boolean hiddenAndSameProduct = true;
                    for (Iterator it = c.iterator(); it.hasNext();) {
                        Vertex plainVertex = (Vertex) it.next();
                        DependencyGraphVertexKey plainKey = (DependencyGraphVertexKey) plainVertex.getKey();
                        if (!_hiddenComps.contains(plainKey)) {
                            hiddenAndSameProduct = false;
                            break;
                        } else {
                            //otherwise, check if key and plainKey belong to the same product.
                            if( !key.getProduct().equals(plainKey.getProduct()) || !key.getRelease().equals(plainKey.getRelease())){
                             hiddenAndSameProduct = false;
                             break;
                            }
                        }
                    }
                if( hiddenAndSameProduct )
                    standalone.add(key);

            }
        }
        return standalone;
    }

    private Collection getPlainVertexes(List vList, Vertex start) {
        Collection plain = new HashSet();
        for (Iterator it = vList.iterator(); it.hasNext();) {
            Vertex depVertex = (Vertex) it.next();
            getPlainVertexes(depVertex, start, plain);
        }
        return plain;
    }

    private void getPlainVertexes(Vertex v, Vertex start, Collection plain) {
        // Non-plain vertices are walked through, and start is never collected; the HashSet keeps a
        // vertex reached by several paths only once.
        if(  (DependencyConstants.VERTEX_PLAIN == ((Integer) (v.getAttributes().getAttribute("Vertex Type"))).intValue()) && v != start ){
            plain.add(v);
        }else{
            List outgoing = _graphRev.getOutgoingVertexList(v);
            for (Iterator it = outgoing.iterator(); it.hasNext(); ) {
                Vertex outgoingVertex = (Vertex) it.next();
                getPlainVertexes(outgoingVertex, start, plain );
            }
        }
    }
}
