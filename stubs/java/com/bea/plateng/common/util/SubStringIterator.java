/*
 * Small working replacement for the maker's com.bea.plateng.common library
 * (not available here), written from its callers in com.bea.cie.gpr.internal.
 */
package com.bea.plateng.common.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the substrings of a text that run from a start marker to the next
 * end marker, each including both markers, in the order they appear.
 * A start marker with no end marker after it is not returned.
 */
public class SubStringIterator implements Iterator {

    private String _text;
    private String _start;
    private String _end;
    private String _next;
    private int _pos;

    public SubStringIterator(String text, String start, String end) {
        _text = text;
        _start = start;
        _end = end;
        advance();
    }

    public boolean hasNext() {
        return _next != null;
    }

    public Object next() {
        if (_next == null) {
            throw new NoSuchElementException();
        }
        String result = _next;
        advance();
        return result;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    private void advance() {
        _next = null;
        if (_text == null) {
            return;
        }
        int from = _text.indexOf(_start, _pos);
        if (from < 0) {
            return;
        }
        int to = _text.indexOf(_end, from + _start.length());
        if (to < 0) {
            return;
        }
        _pos = to + _end.length();
        _next = _text.substring(from, _pos);
    }
}
