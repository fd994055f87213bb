/*
 * Wraps a registry data handler as a product alias, adding installed state to the inherited global
 * alias data. Status, the legacy flag and a nested install-info entry are all read and written
 * through the inherited data handler. overlay lets the parent copy its data first, then copies
 * these three values.
 */
package com.bea.cie.gpr.internal.model.dao.reg;

import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.internal.model.dao.gpr.GlobalProductAliasImpl;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.reg.InstallInfo;
import com.bea.cie.gpr.model.dao.reg.ProductAlias;
import com.bea.cie.gpr.model.dao.reg.Status;

public class ProductAliasImpl extends GlobalProductAliasImpl implements ProductAlias {
    
    /**
     * Constructor for the product alias
     */
    public ProductAliasImpl(IDataHandler delegate) {
        super(delegate);
    }
    
    public Status getStatus() {
        String status= (String)getDataHandler().getAttributeValue("status");
        // A missing or empty value reads as not installed. Any other string unknown to
        // StatusImpl.getStatus makes it throw IllegalArgumentException.
        return (status == null || "".equals(status)) ? StatusImpl.notinstalled : 
            StatusImpl.getStatus(status);
    }
    
    public void setStatus(Status status) {
        getDataHandler().setAttributeValue("status",
            status == null ? null : status.toString());
    }
    
    public boolean isLegacy() {
        // The alias counts as not legacy when the attribute is absent.
        return DataHandlerHelper.getBooleanValue(
        		getDataHandler().getAttributeValue("legacy"), false);
    }
    
    public void setLegacy(boolean isLegacy) {
        getDataHandler().setAttributeValue("legacy",
            new java.lang.Boolean(isLegacy));
        
    }
    
    public InstallInfo getInstallInfo() {
    	IDataHandler[] dhs = getDataHandler().getComplexValue("install-info");
        
        // If the install info is not available in the registry 
        // wrapper,then we need to create it
        
   		if((dhs ==null) || (dhs.length < 1)) {
    		// Create the installInfo registry entry wrapper
    		InstallInfoImpl installInfoImpl =
    			(InstallInfoImpl)DelegateRegistryFactory.getFactoryInternal().createWrapperObject(
							"install-info", InstallInfoImpl.class);
		
    		// The new wrapper is attached, then the handler list is read again, so the returned
    		// object wraps the stored child and later edits through it reach this alias. Reading
    		// install info therefore writes an empty entry when none exists.
    		setInstallInfo(installInfoImpl);
   			
   			dhs = getDataHandler().getComplexValue("install-info");
        }
    
    	if((dhs != null) && (dhs.length >0)) {
    		return (new InstallInfoImpl(dhs[0]));
    	} else {
    		return null;
    	}
    }
    
    public void setInstallInfo(InstallInfo installInfo) {
        // installInfo must not be null, since its data handler is read directly.
        getDataHandler().setComplexValue("install-info",installInfo.getDataHandler());
    }

    public void overlay(Object overlayObj) throws RegistryException {
        // The alias fields are copied only when the source is also a ProductAliasImpl. Reading the
        // source's install info creates an empty entry on the source if it had none.
        super.overlay(overlayObj);
        if (overlayObj != null && overlayObj instanceof ProductAliasImpl) {
            ProductAliasImpl overlay = (ProductAliasImpl)overlayObj;
            setStatus(overlay.getStatus());
            setLegacy(overlay.isLegacy());
            setInstallInfo(overlay.getInstallInfo());
        }
    }
}
