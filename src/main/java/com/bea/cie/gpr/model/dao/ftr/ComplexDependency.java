package com.bea.cie.gpr.model.dao.ftr;

import java.util.List;

/**
 * ComplexDependency.
 */
public interface ComplexDependency extends Dependency {

    List getChildren();
    void setChildren(List deps);
}
