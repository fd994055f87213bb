/*
 * Declares a manifest attribute as a name and value pair over an IDataHandlerWrapper.
 */
package com.bea.cie.gpr.model.dao.mft;

import com.bea.cie.common.dao.IDataHandlerWrapper;

/**
 * A manifest attribute.
 */
public interface Attribute extends IDataHandlerWrapper {

    String getName();
    void setName(String name);
    String getValue();
    void setValue(String value);
}
