/*
 * A graph of vertices kept in an adjacency map, with a labelled string form for output.
 */
package com.bea.cie.gpr.internal.services.dependency;

import com.bea.plateng.common.comdev.AdjacencyListGraph;
import com.bea.plateng.common.comdev.Vertex;

public class DependencyGraph extends AdjacencyListGraph {

    protected DependencyGraph() {
        super(true);
    }

    /**
     * Adds an unseen vertex with a null adjacency entry and returns true; a duplicate returns
     * false and keeps its existing entry.
     */
    protected boolean insertVertex(Vertex v){
        if(!_adjacencyMap.containsKey(v)){
            _adjacencyMap.put(v, null);
            return true;
        }
        return false;
    }    

    public String toString() {
        StringBuffer builder = new StringBuffer();
       
        builder.append("Install dependency graph: ");
        builder.append(super.toString());
        
        return builder.toString();
    }
}
