package com.bea.cie.gpr.model.dao.gpr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

import java.util.List;

/**
 * A product alias of the GPR: what an installer offers, referring to products.
 */
public interface GlobalProductAlias extends IDataHandlerWrapper {

    String getId();
    void setId(String value);
    String getVersion();
    void setVersion(String value);
    List getProductRefs();
    void setProductRefs(List value);
}
