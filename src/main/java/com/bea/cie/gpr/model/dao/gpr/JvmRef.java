package com.bea.cie.gpr.model.dao.gpr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

import java.util.List;

/**
 * A product's reference to a JVM, with the platforms it applies to.
 */
public interface JvmRef extends IDataHandlerWrapper {

    String getId();
    void setId(String id);
    List getIncludes();
    void setIncludes(List includes);
}
