package com.bea.cie.gpr.model.dao.gpr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

import java.util.List;

/**
 * An architecture of a GPR JVM, with its platforms.
 */
public interface Arch extends IDataHandlerWrapper {

    String getId();
    void setId(String id);
    List getPlatforms();
    void setPlatforms(List platforms);
}
