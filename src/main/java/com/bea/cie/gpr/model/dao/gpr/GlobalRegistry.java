package com.bea.cie.gpr.model.dao.gpr;

import com.bea.cie.common.dao.IDataHandlerWrapper;

import java.util.List;

/**
 * A global product registry (GPR) document: product aliases, products and JVMs.
 */
public interface GlobalRegistry extends IDataHandlerWrapper {

    String getRegistryFormat();
    void setRegistryFormat(String format);
    List getProductAliases();
    void setProductAliases(List aliases);
    List getProducts();
    void setProducts(List products);
    List getJvms();
    void setJvms(List jvms);
}
