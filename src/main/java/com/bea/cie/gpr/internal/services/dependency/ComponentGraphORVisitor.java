/*
 * Collects vertex keys from a pre/post-order traversal, adding each key at the front when its
 * vertex is post-visited, so the list reads in reverse post-visit order; it grows across
 * traversals until cleared.
 */
package com.bea.cie.gpr.internal.services.dependency;

import com.bea.plateng.common.comdev.PrePostVisitorAdapter;
import com.bea.plateng.common.comdev.Vertex;

import java.util.LinkedList;
import java.util.List;

public class ComponentGraphORVisitor extends PrePostVisitorAdapter {
    private boolean _hasMoreOrChildren;
    private LinkedList _list;

    public ComponentGraphORVisitor() {
        _list = new LinkedList();
    }
    
    public void postVisit(Vertex o, Object filter) {
        // Prepending means that if A finishes before B, the list becomes [B, A].
        _list.addFirst(o.getKey());
    }
    
    public void setHasMoreOrChildren(boolean hasMore) {
        _hasMoreOrChildren = hasMore;
    }
    
    public boolean HasMoreOrChildren() {
        return _hasMoreOrChildren;
    }

    public List getList() {
        // Returns the internal list itself, so later visits or clearList change what the caller
        // holds.
        return _list;
    }
    
    public void clearList() {
        _list.clear();
    }
    

}
