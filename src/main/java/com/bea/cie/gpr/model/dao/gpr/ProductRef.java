package com.bea.cie.gpr.model.dao.gpr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

/**
 * A product alias's reference to a product release.
 */
public interface ProductRef extends IDataHandlerWrapper {

    String getProduct();
    void setProduct(String product);
    String getRelease();
    void setRelease(String release);
    boolean isIncluded();
    void setIncluded(boolean included);
}
