package com.bea.cie.gpr.model.dao.mft;

import com.bea.cie.common.dao.IDataHandlerWrapper;

import java.util.List;

/**
 * A named manifest section with its attributes.
 */
public interface Section extends IDataHandlerWrapper {

    String getName();
    void setName(String name);
    List getAttributes();
    void setAttributes(List attributes);
}
