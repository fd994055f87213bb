/*
 * Small working replacement for the maker's com.bea.plateng.common library
 * (not available here), written from its callers in com.bea.cie.gpr.internal.
 */
package com.bea.plateng.common.comdev;

import java.util.Iterator;
import java.util.List;

/**
 * A directed graph of {@link Vertex}es found by key. Every Iterator and List
 * returned is a snapshot, so callers may change the graph while using it.
 */
public interface Graph {

    /** Adds a new vertex for <code>key</code>, with empty attributes, and returns it. */
    Vertex insertVertex(Object key);

    /** The vertex whose key equals <code>key</code>, or null. */
    Vertex getVertex(Object key);

    /** The vertices, in insertion order. */
    Iterator getVertices();

    /** The heads of the edges leaving <code>v</code>, in insertion order. */
    Iterator getOutgoingVertices(Vertex v);

    /** The heads of the edges leaving <code>v</code>, in insertion order, as a new List. */
    List getOutgoingVertexList(Vertex v);

    /** The edges entering <code>v</code>. */
    Iterator getIncomingEdges(Vertex v);

    /** The edges leaving <code>v</code>. */
    Iterator getOutgoingEdges(Vertex v);

    /**
     * Adds an edge from <code>from</code> to <code>to</code> (adding either vertex
     * if it is not in the graph yet) and returns it; if that edge exists
     * already, returns the existing one.
     */
    Edge insertDirectedEdge(Vertex from, Vertex to, Object key);

    /** Removes <code>e</code> from the graph. */
    void removeEdge(Edge e);

    /** Removes <code>v</code> and every edge entering or leaving it. */
    void removeVertex(Vertex v);
}
