/*
 * Small working replacement for the maker's com.bea.plateng.common library
 * (not available here), written from its callers in com.bea.cie.gpr.internal.
 */
package com.bea.plateng.common.comdev;

/**
 * A directed edge from its tail {@link #getV0()} to its head {@link #getV1()}.
 */
public class Edge {

    private Vertex _v0;
    private Vertex _v1;
    private Object _key;

    Edge(Vertex v0, Vertex v1, Object key) {
        _v0 = v0;
        _v1 = v1;
        _key = key;
    }

    /** The tail: the vertex the edge leaves. */
    public Vertex getV0() {
        return _v0;
    }

    /** The head: the vertex the edge enters. */
    public Vertex getV1() {
        return _v1;
    }

    /** The key given when the edge was inserted (one key may serve many edges). */
    public Object getKey() {
        return _key;
    }

    public String toString() {
        return _v0 + " -> " + _v1;
    }
}
