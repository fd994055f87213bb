/*
 * Exposes a component record as typed properties over a data handler. Each getter reads a named
 * attribute and each setter writes one back, so the handler holds all state and this wrapper keeps
 * none of its own. Boolean flags are read through DataHandlerHelper with a fallback argument: true
 * for "typical" and "available", and false for "hidden".
 */
package com.bea.cie.gpr.internal.model.dao.lpr;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.lpr.LocalComponent;

public class LocalComponentImpl
    extends AbstractDataHandlerWrapper
    implements LocalComponent {

    public LocalComponentImpl(IDataHandler dataHandler) {
        super(dataHandler);
    }

    public String getId() {
        return (String) getDataHandler().getAttributeValue("id");
    }

    public void setId(String id) {
        getDataHandler().setAttributeValue("id", id );
    }
    
    /**
     * Passes true as the fallback, so a component whose handler gives no usable "typical" value
     * reads as typical.
     */
    public boolean isTypical() {
        return DataHandlerHelper.getBooleanValue(
                getDataHandler().getAttributeValue("typical"), true);
    }
    
    public void setTypical(boolean typical) {
        getDataHandler().setAttributeValue("typical", new Boolean(typical));
    }
    
    public boolean isHidden() {
        return DataHandlerHelper.getBooleanValue(
                getDataHandler().getAttributeValue("hidden"), false);
    }
    
    public void setHidden(boolean hidden) {
        getDataHandler().setAttributeValue("hidden", new Boolean(hidden)); 
    }
    
    public boolean isAvailable() {
        return DataHandlerHelper.getBooleanValue(
                getDataHandler().getAttributeValue("available"), true);
    }

    public void setAvailable(boolean available) {
        getDataHandler().setAttributeValue("available", new Boolean(available));
    }

    /**
     * Checks for a null handler so that printing does not throw here; otherwise it returns the
     * handler's own text.
     */
    public String toString() {
        return (getDataHandler() == null) ? "" : getDataHandler().toString();
    }
}
