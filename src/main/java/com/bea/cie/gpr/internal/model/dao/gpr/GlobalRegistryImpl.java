/*
 * Wraps the root element of a global registry held in a data handler. It exposes a registry-format
 * attribute and three container elements, product-aliases, products and jvms, each holding a list
 * of child wrappers. Getters turn the first container's children into objects of the class chosen
 * by getWrapperClass. Setters reuse that first container, or add one, and write the list back
 * through DataHandlerHelper. overlay ties these together: for each of the three lists it merges
 * this registry's list with the new registry's list and writes the merged list back here.
 */
package com.bea.cie.gpr.internal.model.dao.gpr;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.internal.model.dao.IOverlayable;
import com.bea.cie.gpr.internal.model.dao.OverlayHelper;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistry;

import java.util.ArrayList;
import java.util.List;

public class GlobalRegistryImpl extends AbstractDataHandlerWrapper implements IOverlayable, GlobalRegistry {

    public GlobalRegistryImpl(IDataHandler dh) {
        super(dh);
    }

    public String getRegistryFormat() {
        Object attr = getDataHandler().getAttributeValue("registry-format");

        return (String)attr;
    }

    public void setRegistryFormat(String format) {
        getDataHandler().setAttributeValue("registry-format", format);
    }

    public List getProductAliases() {
        // Starts as an empty list, so a registry without a product-aliases element gives an empty
        // list rather than null; if several containers exist, only the first is read.
        List returnList = new ArrayList();

        IDataHandler[] values = getDataHandler().getComplexValue("product-aliases");

        if(values!=null && values.length>0) {
            returnList = DataHandlerHelper.getWrapperList(values[0], "product-alias", getWrapperClass("product-alias"));
        }
        return returnList;
    }

    public void setProductAliases(List aliases) {
        IDataHandler productAliases = null;

        IDataHandler[] values = getDataHandler().getComplexValue("product-aliases");

        // Reusing the first existing container keeps a single product-aliases element; a new one
        // is added only when none exists, so the setter also works on an empty registry.
        if(values!=null && values.length>0) {
            productAliases = values[0];
        }

        else {
            productAliases = getDataHandler().addComplexValue("product-aliases");
        }

        DataHandlerHelper.setWrapperList(productAliases, "product-alias", aliases);
    }

    public List getProducts() {
        List returnList = new ArrayList();

        IDataHandler[] values = getDataHandler().getComplexValue("products");

        // When at least one products element exists, the result is the wrapped product children of
        // the first one; an empty array leaves the initial empty list.
        for (int i = 0; i < values.length; i++) {
            returnList = DataHandlerHelper.getWrapperList(values[0], "product", getWrapperClass("product"));
        }

        return returnList;
    }

    public void setProducts(List products) {
        IDataHandler globalProducts = null;

        IDataHandler[] values = getDataHandler().getComplexValue("products");

        if(values!=null && values.length>0) {
            globalProducts = values[0];
        }

        else {
            globalProducts = getDataHandler().addComplexValue("products");
        }

        DataHandlerHelper.setWrapperList(globalProducts, "product", products);
    }

    public List getJvms() {
        List returnList = new ArrayList();

        IDataHandler[] values = getDataHandler().getComplexValue("jvms");

        // As in getProducts, the result comes from the first jvms element, or stays empty when
        // there is none.
        for (int i = 0; i < values.length; i++) {
            returnList = DataHandlerHelper.getWrapperList(values[0], "jvm", getWrapperClass("jvm"));
        }

        return returnList;
    }

    public void setJvms(List jvms) {
        IDataHandler jvm = null;

        IDataHandler[] values = getDataHandler().getComplexValue("jvms");

        if(values!=null && values.length>0) {
            jvm = values[0];
        }

        else {
            jvm = getDataHandler().addComplexValue("jvms");
        }

        DataHandlerHelper.setWrapperList(jvm, "jvm", jvms);
    }

    public String toString() {
        return getDataHandler()==null ? "" : getDataHandler().toString();
    }

    /**
     * Maps a child element name to the wrapper class used to build its objects; any other name,
     * including null, gives null.
     */
    public Class getWrapperClass(String elementName) {
        Class returnClass = null;

        if("product-alias".equals(elementName)) 
            returnClass = GlobalProductAliasImpl.class;        
        
        else if("product".equals(elementName)) 
            returnClass = GlobalProductImpl.class;
        
        else if("jvm".equals(elementName)) 
            returnClass = GlobalJvmImpl.class;
        
        return returnClass;
    }

    public void overlay(Object newObject) throws RegistryException{
        if(newObject == null)
            return;

        else if(newObject instanceof GlobalRegistryImpl) {
            GlobalRegistryImpl newGpr = (GlobalRegistryImpl)newObject;

            // Each line reads, merges and writes: both lists go to OverlayHelper with the wrapper
            // class, and the merged list replaces this registry's children; registry-format is not
            // overlaid.
            setProductAliases(OverlayHelper.overlay(getProductAliases(), newGpr.getProductAliases(), getWrapperClass("product-alias")));
            setProducts(OverlayHelper.overlay(getProducts(), newGpr.getProducts(), getWrapperClass("product")));
            setJvms(OverlayHelper.overlay(getJvms(), newGpr.getJvms(), getWrapperClass("jvm")));            
        }
        else throw new RegistryException("Overlay object was not of type " + this.getClass());
    }

    /**
     * Returns true for the same reference; otherwise other's class must be this object's class or
     * a superclass of it before equals decides.
     */
    public boolean assignableAndEquals(Object other){
        if (this == other)
            return true;
        else if(other == null || !other.getClass().isAssignableFrom(this.getClass()))
            return false;
        
        return this.equals(other);
    }
}
