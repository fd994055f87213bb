/*
 * Holds, next to the message, the product, release and component of a dependent (the 0 fields) and
 * of the prerequisite that could not be found (the 1 fields), and prints both in toString. Only
 * the seven-argument constructor sets these fields; the other two constructors leave all six null.
 */
package com.bea.cie.gpr.internal.services.dependency;

import com.bea.cie.gpr.services.dependency.DependencyException;

/**
 * Indicates that no prerequisite exists for a dependent component.
 */
public class MissingPrerequisiteException extends DependencyException {
    /**
     * The 0 fields name the dependent and the 1 fields name the missing prerequisite, matching the
     * labels toString prints.
     */
    private String _product0;
    private String _release0;
    private String _component0;
    private String _product1;
    private String _release1;
    private String _component1;

    public MissingPrerequisiteException(String msg) {
        super(msg);
    }

    public MissingPrerequisiteException(String msg, Exception e) {
        super(msg, e);
    }

    public MissingPrerequisiteException(String msg,
                                        String prod0,
                                        String rel0,
                                        String comp0,
                                        String prod1,
                                        String rel1,
                                        String comp1) {
        super(msg);
        _product0 = prod0;
        _release0 = rel0;
        _component0 = comp0;
        _product1 = prod1;
        _release1 = rel1;
        _component1 = comp1;
    }

    public String getProduct0() {
        return _product0;
    }

    public String getRelease0() {
        return _release0;
    }

    public String getComponent0() {
        return _component0;
    }

    public String getProduct1() {
        return _product1;
    }

    public String getRelease1() {
        return _release1;
    }

    public String getComponent1() {
        return _component1;
    }

    /**
     * Joins the message with both triples; after a short constructor each missing field prints as
     * "null".
     */
    public String toString() {
        return getMessage() + " Dependent: " + _product0 + " " + _release0 +
            " " + _component0 + " Missing prerequisite: " + _product1 + " " +
            _release1 + " " + _component1;
    }
}
