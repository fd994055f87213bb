/*
 * Small working replacement for the maker's com.bea.plateng.common library
 * (not available here), written from its callers in com.bea.cie.gpr.internal.
 */
package com.bea.plateng.common.comdev;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * A visitor for a depth-first traversal of a graph from a start vertex that
 * finds a loop through that vertex. It keeps the path of vertices entered
 * and not yet left; on entering a vertex with an edge back to the start, it
 * adds that path (start first, the vertex closing the loop last) to the
 * given list and is done. The list stays untouched if there is no loop.
 */
public class LoopFinder extends PrePostVisitorAdapter {

    private Graph _graph;
    private Vertex _start;
    private LinkedList _loop;
    private LinkedList _path = new LinkedList();
    private boolean _done;

    public LoopFinder(Graph graph, Vertex start, LinkedList loop) {
        _graph = graph;
        _start = start;
        _loop = loop;
    }

    public void preVisit(Object o, Object filter) {
        if (_done) {
            return;
        }
        Vertex v = (Vertex) o;
        _path.addLast(v);
        for (Iterator it = _graph.getOutgoingVertices(v); it.hasNext();) {
            if (it.next() == _start) {
                _loop.addAll(_path);
                _done = true;
                return;
            }
        }
    }

    public void postVisit(Object o, Object filter) {
        if (!_done && !_path.isEmpty() && _path.getLast() == o) {
            _path.removeLast();
        }
    }

    public boolean isDone() {
        return _done;
    }
}
