/*
 * Wraps the registry's root data handler, adding the home and host attributes. It chooses the
 * wrapper class for each child element type, and during overlay copies home and host after the
 * parent's data.
 */
package com.bea.cie.gpr.internal.model.dao.reg;

import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.internal.model.dao.gpr.GlobalRegistryImpl;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.reg.Registry;

public class RegistryImpl extends GlobalRegistryImpl implements Registry {

    /**
     * Constructor for the registry
     */
    public RegistryImpl(IDataHandler delegate) {
        super(delegate);
    }
    
    public String getHome() {
        return (String)getDataHandler().getAttributeValue("home");
    }
    
    public void setHome(String home) {
        getDataHandler().setAttributeValue("home", home);
    }

    public String getHost() {
        return (String)getDataHandler().getAttributeValue("host");
    }
    
    public void setHost(String host) {
        getDataHandler().setAttributeValue("host", host);
    }


    public Class getWrapperClass(String type) {
        // Element names are mapped to the wrappers in this package, and any other type falls
        // through to the parent mapping.
        if ("product-alias".equals(type)) {
            return ProductAliasImpl.class;
        } else if ("product".equals(type)) {
            return ProductImpl.class;
        } else if ("jvm".equals(type)) {
            return JvmImpl.class;
        } else {
            return super.getWrapperClass(type);
        }
    }    
    
 
      public void overlay(Object overlayObj) throws RegistryException {
        // Home and host are copied even when null, so an overlay without them clears them here.
        super.overlay(overlayObj);
        if (overlayObj != null && overlayObj instanceof RegistryImpl) {
            RegistryImpl overlay = (RegistryImpl)overlayObj;
            this.setHome(overlay.getHome());
            this.setHost(overlay.getHost());
        }
    }
}
