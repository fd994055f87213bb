/*
 * Wraps an IDataHandler for a dependency element. The element has product, release and component
 * string attributes, each with a companion "-regex" boolean flag, plus a "default" flag. Strings
 * are read and written directly, while flags are stored as Boolean objects and read back through
 * DataHandlerHelper.getBooleanValue with false as the fallback. Unlike ArchImpl, there is no
 * equals, hashCode or overlay, so instances compare by identity.
 */
package com.bea.cie.gpr.internal.model.dao.gpr;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.gpr.Dependency;

public class DependencyImpl 
    extends AbstractDataHandlerWrapper 
    implements Dependency {
    public DependencyImpl(IDataHandler dataHandler) {
        super(dataHandler);
    }

    public String getProduct() { 
        return (String) getDataHandler().getAttributeValue
            ("product");
    }

    public void setProduct(String product) {
        getDataHandler().setAttributeValue
            ("product", product);
    }

    public boolean isProductRegex() { 
        // Passes false as the fallback, so a missing "product-regex" attribute reads as not a
        // regex.
        return DataHandlerHelper.getBooleanValue
            (getDataHandler().getAttributeValue
             ("product-regex"), false);
    }

    public void setProductRegex(boolean regex) {
        // Stores a Boolean object rather than a string; the matching getter converts it back
        // through getBooleanValue.
        getDataHandler().setAttributeValue
            ("product-regex", new Boolean(regex));
    }

    public String getRelease() { 
        return (String) getDataHandler().getAttributeValue
            ("release");
    }

    public void setRelease(String release) {
        getDataHandler().setAttributeValue
            ("release", release);
    }

    public boolean isReleaseRegex() { 
        // Same fallback rule as isProductRegex: false unless the "release-regex" attribute says
        // otherwise.
        return DataHandlerHelper.getBooleanValue
            (getDataHandler().getAttributeValue
             ("release-regex"), false);
    }

    public void setReleaseRegex(boolean regex) {
        getDataHandler().setAttributeValue
            ("release-regex", new Boolean(regex));
    }

    public String getComponent() {
        return (String) getDataHandler().getAttributeValue
            ("component");
    }

    public void setComponent(String component) {
        getDataHandler().setAttributeValue
            ("component", component);
    }

    public boolean isComponentRegex() { 
        // Uses the same pattern for the "component-regex" flag, with a fallback of false.
        return DataHandlerHelper.getBooleanValue
            (getDataHandler().getAttributeValue
             ("component-regex"), false);
    }

    public void setComponentRegex(boolean regex) {
        getDataHandler().setAttributeValue
            ("component-regex", new Boolean(regex));
    }

    public boolean isDefault() {
        // A dependency is not the default unless the "default" attribute resolves to true.
        return DataHandlerHelper.getBooleanValue
            (getDataHandler().getAttributeValue
             ("default"), false);
    }

    public void setDefault(boolean def) {
        getDataHandler().setAttributeValue
            ("default", new Boolean(def));
    }

    public String toString() {
        // A null handler yields an empty string here; every accessor above calls the handler
        // without a null check.
        return (getDataHandler() == null) ? "" : getDataHandler().toString();
    }
}
