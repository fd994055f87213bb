package com.bea.cie.gpr.model.dao.lpr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

import java.util.List;

/**
 * A local registry (LPR) document: what one installer makes available, typical or hidden.
 */
public interface LocalRegistry extends IDataHandlerWrapper {

    String getRegistryFormat();
    void setRegistryFormat(String registryFormat);
    List getProducts();
    void setProducts(List products);
}
