package com.bea.cie.gpr.internal.services.dependency;

import com.bea.cie.gpr.services.dependency.DependencyException;
import com.bea.cie.gpr.services.dependency.DependencyGraphVertexKey;
import com.bea.plateng.common.comdev.Vertex;

import java.util.Iterator;
import java.util.List;

/**
 * This class resolves regExp in a relaxed way for product install times.
 * The goal is to treat a dependency of the form
 * PRODUCT=4\..+
 * as meaning any 4.x release of PRODUCT should satisfy the dependency
 * condition, no matter the target product that is in the process of being
 * installed, or already installed or those having a different version are
 * already installed. The order of the search goes as follows:
 *
 * 1. Apply to the target product
 * 2. Try installed components
 * 3. Try those components whose installtion is being pursued.
 */
class InstallTimeRegExpResolver extends RegExpResolver {

    /**
     * The lists are kept as given, not copied, so later changes by the caller are seen here.
     */
    protected InstallTimeRegExpResolver(List regExpVertices,
                                        List targetProducts,
                                        List installedComponents,
                                        List notInstalledComponents) {
        _regExpVertices = regExpVertices;
        _targetProducts = targetProducts;
        _installedComponents = installedComponents;
        _notInstalledComponents = notInstalledComponents;
    }

    /**
     * @see RegExpResolver#findMatch(com.bea.plateng.common.comdev.Vertex, DependencyGraph)
     */
    protected Vertex findMatch(Vertex v, DependencyGraph graph) throws DependencyException {

        // first try matching with targetProducts.
        DependencyGraphVertexKey key = (DependencyGraphVertexKey) v.getKey();
        String productV = key.getProduct();
        String releaseV = key.getRelease();
        String componentV = key.getComponent();
        // Sources are tried in order: target products, then installed, then not-installed
        // components; the first match in list order wins.
        for(Iterator productIter = _targetProducts.iterator(); productIter.hasNext();) {
            ProductRelease pinfo = (ProductRelease) productIter.next();
            if(pinfo.matches(productV, releaseV, false, true)) {
                // matched
                DependencyGraphVertexKey matchKey = new DependencyGraphVertexKeyImpl(pinfo.getProduct(), pinfo.getRelease(), componentV,"");
                return graph.getVertex(matchKey);
            }
        }

        // then the installedComponents
        Vertex match = getMatch(productV, releaseV, componentV, _installedComponents, graph);
        // A null from the installed list falls through to the not-installed list; the exception is
        // thrown only when all three fail.
        if (match != null)
            return match;

        // then notInstalledComponents
        match = getMatch(productV, releaseV, componentV, _notInstalledComponents, graph);
        if (match != null) {
            return match;
        }

        // no match
        throw new DependencyException("No component satisfies regular expression condition for "+productV + " " +releaseV + " " + componentV);
        //@TODO: should look into all lists and give a more precise error message.

    }

    /**
     * Filters any vertex from regExpVertices if no parent of this vertex is "Component Availble".
     */
    protected List filterVertices(List regExpVertices, DependencyGraph graphRev) {
        // check if no parent vertex is available,
        for (Iterator iter = regExpVertices.listIterator(); iter.hasNext();) {
            // The list passed in is changed in place and returned. A vertex with no outgoing edges
            // in graphRev is always removed.
            Vertex regV = (Vertex) iter.next();
            boolean parentAvailable = false;
            for (Iterator iterRev = graphRev.getOutgoingVertices(regV); iterRev.hasNext();) {
                Vertex parentV = (Vertex) iterRev.next();
                int vType = ((Integer) (parentV.getAttributes()).getAttribute("Vertex Type")).intValue();
                if (vType != DependencyConstants.VERTEX_PLAIN) {
                    // skip Composite Vertex
                    for (Iterator it = graphRev.getOutgoingVertices(parentV); it.hasNext();) {
                        parentV = (Vertex) it.next();
                        break;
                    }
                }
                // A missing attribute counts as unavailable.
                if (parentV.getAttributes().getAttribute("Component Available") == Boolean.TRUE) {
                    parentAvailable = true;
                    break;
                }
            }
            if (!parentAvailable) {
                iter.remove();
            }
        }
        return regExpVertices;
    }

    private Vertex getMatch(String prod, String rel, String comp, List compList, DependencyGraph graph) {
        // Entries must be ComponentInfo; the first match in list order wins.
        for (Iterator notIter = compList.iterator(); notIter.hasNext();) {
            ComponentInfo cmpInfo = (ComponentInfo) notIter.next();
            if (cmpInfo.matches(prod, rel, comp, false, true, false)) {
                // matched
                DependencyGraphVertexKey matchKey =
                    new DependencyGraphVertexKeyImpl(cmpInfo.getProduct(), cmpInfo.getRelease(),
                                                     cmpInfo.getComponent(),"");
                return graph.getVertex(matchKey);
            }
        }
        // no match
        return null;
    }
}
