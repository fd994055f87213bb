package com.bea.cie.gpr.internal.services.dependency;

import com.bea.cie.gpr.services.dependency.DependencyException;
import com.bea.plateng.common.comdev.Edge;
import com.bea.plateng.common.comdev.Vertex;

import java.util.Iterator;
import java.util.List;

/**
 * This class resolves regExp in the dependency graph, The regExp can come in a dependency
 * in the form of
 *
 * WebLogic Platform=.*\..+.*\..+.*
 *
 * Interpreted in 2 different ways depending on the scenario.
 */
abstract class RegExpResolver {

    List _regExpVertices;
    List _targetProducts; // list of ProductRelease
    List _installedComponents; // list of ComponentInfo
    List _notInstalledComponents; // list of ComponentInfo

    protected void resolve(DependencyGraph graph, DependencyGraph graphRev) throws DependencyException {
        if (_regExpVertices == null)
            return;

        // first filter out list of vertices that not satisfy the constraint: "all parents not available".
        for (Iterator iter = filterVertices(_regExpVertices, graphRev).iterator(); iter.hasNext();) {
            Vertex v = (Vertex) iter.next();
            Vertex match = findMatch(v, graph);

            // fix the dependency graph.
            // case 1. - all edges coming into this vertex should go instead to the matched vertex.
            for (Iterator dependentEdges = graph.getIncomingEdges(v); dependentEdges.hasNext();) {
                Edge dependentEdge = (Edge) dependentEdges.next();
                Vertex origin = dependentEdge.getV0();
                graph.insertDirectedEdge(origin, match, new DependencyGraphEdgeKey());
                graph.removeEdge(dependentEdge);
            }
            // case 2. - all edges going out of this vertex should go instead from the matched vertex for reversed graph.
            for (Iterator prerequisiteEdges = graphRev.getOutgoingEdges(v); prerequisiteEdges.hasNext();) {
                Edge prerequisiteEdge = (Edge) prerequisiteEdges.next();
                Vertex dest = prerequisiteEdge.getV1();
                graphRev.insertDirectedEdge(match, dest, new DependencyGraphEdgeKey());
                graphRev.removeEdge(prerequisiteEdge);
            }
        }
    }

    protected abstract Vertex findMatch(Vertex v, DependencyGraph graph) throws DependencyException;

    protected abstract List filterVertices(List regExpVertices, DependencyGraph graphRev);

}
