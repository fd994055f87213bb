/*
 * Small working replacement for the maker's com.bea.plateng.common library
 * (not available here), written from its callers in com.bea.cie.gpr.internal.
 */
package com.bea.plateng.common.comdev;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A directed {@link Graph} kept as adjacency lists: <code>_adjacencyMap</code> maps
 * each vertex (in insertion order) to the List of its outgoing edges, or to
 * null when it has none yet, so a subclass may add a vertex with
 * <code>_adjacencyMap.put(v, null)</code>. The map indexes vertices by key on
 * put and remove, for {@link #getVertex(Object)}.
 */
public class AdjacencyListGraph implements Graph {

    protected Map _adjacencyMap = new VertexMap();

    private Map _incomingMap = new HashMap();

    /** An empty graph; only directed graphs are supported. */
    public AdjacencyListGraph(boolean directed) {
        if (!directed) {
            throw new IllegalArgumentException("Only directed graphs are supported");
        }
    }

    public Vertex insertVertex(Object key) {
        Vertex v = new Vertex(key);
        _adjacencyMap.put(v, null);
        return v;
    }

    public Vertex getVertex(Object key) {
        return ((VertexMap) _adjacencyMap).find(key);
    }

    public Iterator getVertices() {
        return new ArrayList(_adjacencyMap.keySet()).iterator();
    }

    public Iterator getOutgoingVertices(Vertex v) {
        return getOutgoingVertexList(v).iterator();
    }

    public List getOutgoingVertexList(Vertex v) {
        List edges = edges(_adjacencyMap, v);
        List heads = new ArrayList(edges.size());
        for (int i = 0; i < edges.size(); i++) {
            heads.add(((Edge) edges.get(i)).getV1());
        }
        return heads;
    }

    public Iterator getIncomingEdges(Vertex v) {
        return new ArrayList(edges(_incomingMap, v)).iterator();
    }

    public Iterator getOutgoingEdges(Vertex v) {
        return new ArrayList(edges(_adjacencyMap, v)).iterator();
    }

    public Edge insertDirectedEdge(Vertex from, Vertex to, Object key) {
        List out = edges(_adjacencyMap, from);
        for (int i = 0; i < out.size(); i++) {
            Edge e = (Edge) out.get(i);
            if (e.getV1() == to) {
                return e;
            }
        }
        if (!_adjacencyMap.containsKey(to)) {
            _adjacencyMap.put(to, null);
        }
        Edge e = new Edge(from, to, key);
        addEdge(_adjacencyMap, from, e);
        addEdge(_incomingMap, to, e);
        return e;
    }

    public void removeEdge(Edge e) {
        edges(_adjacencyMap, e.getV0()).remove(e);
        edges(_incomingMap, e.getV1()).remove(e);
    }

    public void removeVertex(Vertex v) {
        for (Iterator it = getOutgoingEdges(v); it.hasNext();) {
            removeEdge((Edge) it.next());
        }
        for (Iterator it = getIncomingEdges(v); it.hasNext();) {
            removeEdge((Edge) it.next());
        }
        _adjacencyMap.remove(v);
        _incomingMap.remove(v);
    }

    /** Each vertex with the heads of its outgoing edges, e.g. "{a=[b, c], b=[], c=[]}". */
    public String toString() {
        StringBuffer sb = new StringBuffer("{");
        for (Iterator it = _adjacencyMap.keySet().iterator(); it.hasNext();) {
            Vertex v = (Vertex) it.next();
            sb.append(v).append('=').append(getOutgoingVertexList(v));
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        return sb.append('}').toString();
    }

    private static List edges(Map map, Vertex v) {
        List edges = (List) map.get(v);
        return edges != null ? edges : Collections.EMPTY_LIST;
    }

    private static void addEdge(Map map, Vertex v, Edge e) {
        List edges = (List) map.get(v);
        if (edges == null) {
            edges = new ArrayList();
            map.put(v, edges);
        }
        edges.add(e);
    }

    /** The vertex map, also indexing its vertices by key. */
    private static class VertexMap extends LinkedHashMap {

        private Map _byKey = new HashMap();

        public Object put(Object v, Object edges) {
            _byKey.put(((Vertex) v).getKey(), v);
            return super.put(v, edges);
        }

        public Object remove(Object v) {
            if (v instanceof Vertex && _byKey.get(((Vertex) v).getKey()) == v) {
                _byKey.remove(((Vertex) v).getKey());
            }
            return super.remove(v);
        }

        public void clear() {
            _byKey.clear();
            super.clear();
        }

        Vertex find(Object key) {
            return (Vertex) _byKey.get(key);
        }
    }
}
