/*
 * Small working replacement for the maker's com.bea.plateng.common library
 * (not available here), written from its callers in com.bea.cie.gpr.internal.
 */
package com.bea.plateng.common.comdev;

/**
 * A {@link PrePostVisitor} that does nothing and is never done; subclasses
 * override what they need.
 */
public class PrePostVisitorAdapter implements PrePostVisitor {

    public void preVisit(Object o, Object filter) {
    }

    public void postVisit(Object o, Object filter) {
    }

    public boolean isDone() {
        return false;
    }
}
