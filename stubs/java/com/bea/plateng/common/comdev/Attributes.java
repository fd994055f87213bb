/*
 * Small working replacement for the maker's com.bea.plateng.common library
 * (not available here), written from its callers in com.bea.cie.gpr.internal.
 */
package com.bea.plateng.common.comdev;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values attached to a {@link Vertex}. Values are returned as stored,
 * so callers may compare Boolean.TRUE/FALSE with ==.
 */
public class Attributes {

    private Map _values = new HashMap();

    /** The value stored under <code>name</code>, or null. */
    public Object getAttribute(String name) {
        return _values.get(name);
    }

    /** The value stored under <code>name</code>, or <code>dflt</code> if there is none. */
    public Object getAttribute(String name, Object dflt) {
        Object value = _values.get(name);
        return value != null ? value : dflt;
    }

    /** Stores <code>value</code> under <code>name</code>; null removes it. */
    public void setAttribute(String name, Object value) {
        if (value == null) {
            _values.remove(name);
        } else {
            _values.put(name, value);
        }
    }

    public String toString() {
        return _values.toString();
    }
}
