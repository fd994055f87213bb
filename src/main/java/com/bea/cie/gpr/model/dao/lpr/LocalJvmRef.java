/*
 * Declares a local registry's JVM reference as an id and a raw list of includes, read and replaced
 * through the IDataHandlerWrapper.
 */
package com.bea.cie.gpr.model.dao.lpr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

import java.util.List;

/**
 * A local registry's JVM reference.
 */
public interface LocalJvmRef extends IDataHandlerWrapper {

    String getId();
    void setId(String id);
    List getIncludes();
    void setIncludes(List includes);
}
