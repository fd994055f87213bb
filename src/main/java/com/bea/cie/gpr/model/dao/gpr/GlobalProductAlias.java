package com.bea.cie.gpr.model.dao.gpr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

import java.util.List;

/**
 * GlobalProductAlias.
 */
public interface GlobalProductAlias extends IDataHandlerWrapper {

    String getId();
    void setId(String value);
    String getVersion();
    void setVersion(String value);
    List getProductRefs();
    void setProductRefs(List value);
}
