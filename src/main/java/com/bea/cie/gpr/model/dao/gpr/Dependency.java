package com.bea.cie.gpr.model.dao.gpr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

/**
 * A dependency of a component on a product, release and component, each optionally a regular expression.
 */
public interface Dependency extends IDataHandlerWrapper {

    String getProduct();
    void setProduct(String product);
    boolean isProductRegex();
    void setProductRegex(boolean regex);
    String getRelease();
    void setRelease(String release);
    boolean isReleaseRegex();
    void setReleaseRegex(boolean regex);
    String getComponent();
    void setComponent(String component);
    boolean isComponentRegex();
    void setComponentRegex(boolean regex);
    boolean isDefault();
    void setDefault(boolean def);
}
