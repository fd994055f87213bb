/*
 * Small working replacement for the maker's com.bea.plateng.common library
 * (not available here), written from its callers in com.bea.cie.gpr.internal.
 */
package com.bea.plateng.common.comdev;

/**
 * A graph vertex: a key and its {@link Attributes}. Vertices are compared by
 * identity, so one vertex may belong to several graphs (each graph keeps
 * its own edges).
 */
public class Vertex {

    private Object _key;
    private Attributes _attributes = new Attributes();

    /** A vertex for <code>key</code> with empty attributes. */
    public Vertex(Object key) {
        _key = key;
    }

    public Object getKey() {
        return _key;
    }

    public Attributes getAttributes() {
        return _attributes;
    }

    public String toString() {
        return String.valueOf(_key);
    }
}
