package com.bea.cie.gpr.model.dao.ftr;

import java.util.List;

/**
 * An and-group or or-group of a feature's requirements.
 */
public interface ComplexDependency extends Dependency {

    List getChildren();
    void setChildren(List deps);
}
