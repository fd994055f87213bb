/*
 * Wraps the top-level registry record: a "registry-format" attribute plus a product list nested
 * inside a "products" child element, not placed directly on the registry. getProducts reads from
 * the first such element, and setProducts writes to it, creating it if it is missing, so both work
 * on the same element.
 */
package com.bea.cie.gpr.internal.model.dao.lpr;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.lpr.LocalRegistry;

import java.util.ArrayList;
import java.util.List;

public class LocalRegistryImpl
    extends AbstractDataHandlerWrapper
    implements LocalRegistry {

    public LocalRegistryImpl(IDataHandler dataHandler) {
        super(dataHandler);
    }

    public String getRegistryFormat() {
        return (String) getDataHandler().getAttributeValue("registry-format");
    }

    public void setRegistryFormat(String registryFormat) {
        getDataHandler().setAttributeValue("registry-format", registryFormat);
    }
    
    public List getProducts() {
        // Products are read from the first "products" element
        List productList = new ArrayList();
        
        // If the registry has no "products" element the array is empty, so the loop body never
        // runs and the empty ArrayList is returned.
        IDataHandler[] products = getDataHandler().getComplexValue("products");
        for (int x = 0; x < products.length; x++)
            productList = DataHandlerHelper.getWrapperList(products[0], "product",
                LocalProductImpl.class);
        return productList;
    }

    public void setProducts(List products) {
        IDataHandler productDataHandler = null;
        IDataHandler[] products_dh = getDataHandler().getComplexValue("products");
        // Reusing an existing element, instead of always adding a new one, keeps the products
        // where getProducts looks for them. A null or empty result leads to a new "products" child
        // being created.
        if (products_dh != null && products_dh.length > 0)
            productDataHandler = products_dh[0];
        else
            productDataHandler = getDataHandler().addComplexValue("products");
        DataHandlerHelper.setWrapperList(productDataHandler, "product", products);
    }
    
    public String toString() {
        return (getDataHandler() == null) ? "" : getDataHandler().toString();
    }
    
    
}
