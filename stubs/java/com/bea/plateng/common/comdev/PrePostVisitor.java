/*
 * Small working replacement for the maker's com.bea.plateng.common library
 * (not available here), written from its callers in com.bea.cie.gpr.internal.
 */
package com.bea.plateng.common.comdev;

/**
 * Called by a depth-first traversal when it enters (preVisit) and leaves
 * (postVisit) a vertex; the traversal stops once isDone() is true.
 */
public interface PrePostVisitor {

    void preVisit(Object o, Object filter);

    void postVisit(Object o, Object filter);

    boolean isDone();
}
