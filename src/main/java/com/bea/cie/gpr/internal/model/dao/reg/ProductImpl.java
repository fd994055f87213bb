/*
 * Wraps a registry data handler as an installable product. Persistent flags (status, legacy,
 * typical, hidden, available) and a nested install-info entry are kept as data handler attributes.
 * Selection, selectability and disabled state are kept outside the data, in SessionData entries
 * keyed by the handler's underlying object. resetSelected derives selection from install status
 * and pushes the same reset down to every component. dependsOn scans the requirement groups of
 * this product's components for a dependency naming another product's id and release.
 */
package com.bea.cie.gpr.internal.model.dao.reg;

import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.internal.model.dao.gpr.GlobalProductImpl;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.gpr.Dependency;
import com.bea.cie.gpr.model.dao.gpr.ReqGroup;
import com.bea.cie.gpr.model.dao.reg.Component;
import com.bea.cie.gpr.model.dao.reg.InstallInfo;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.Status;
import com.bea.plateng.common.util.logging.Log;
import com.bea.plateng.common.util.logging.LogFactory;

import java.util.Iterator;
import java.util.List;

public class ProductImpl extends GlobalProductImpl implements Product {

	/**
	 * Used only by dependsOn for debug tracing.
	 */
	Log _log = LogFactory.getLog(ProductImpl.class);

    /**
     * Constructor for the product
     */
    public ProductImpl(IDataHandler delegate) {
        super(delegate);
    }
    
    /**
     * Get the version of the product.
     */
    public String getVersion() {
        // There is no separate version attribute, so the version is the release value.
        return getRelease();
    }
    
    public Status getStatus() {
        String status= (String)getDataHandler().getAttributeValue("status");
        // A missing or empty value reads as not installed. An unknown string makes
        // StatusImpl.getStatus throw IllegalArgumentException.
        return (status == null || "".equals(status)) ? StatusImpl.notinstalled : 
            StatusImpl.getStatus(status);
    }
    
    public void setStatus(Status status) {
        getDataHandler().setAttributeValue("status",
            status == null ? null : status.toString());
    }
    
    public boolean isLegacy() {
        return DataHandlerHelper.getBooleanValue(
        		getDataHandler().getAttributeValue("legacy"), false);
    }
    
    public void setLegacy(boolean isLegacy) {
        getDataHandler().setAttributeValue("legacy",
            new java.lang.Boolean(isLegacy));
        
    }
    public boolean isTypical() {
        // Typical and available default to true when unset, while legacy and hidden default to
        // false.
        return DataHandlerHelper.getBooleanValue(
        		getDataHandler().getAttributeValue("typical"), true);
    }
    
    public void setTypical(boolean typical) {
        getDataHandler().setAttributeValue("typical",
            new java.lang.Boolean(typical));
        
    }
    public boolean isHidden() {
        return DataHandlerHelper.getBooleanValue(
        		getDataHandler().getAttributeValue("hidden"), false);
    }
    
    public void setHidden(boolean hidden) {
        getDataHandler().setAttributeValue("hidden",
            new java.lang.Boolean(hidden));
        
    }
    
    public boolean isAvailable() {
        return DataHandlerHelper.getBooleanValue(
        		getDataHandler().getAttributeValue("available"), true);
    }
    
    public void setAvailable(boolean available) {
        getDataHandler().setAttributeValue("available",
            new java.lang.Boolean(available));
        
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
		
    		// The new wrapper is attached, then the list is read back, so the result wraps the
    		// stored child rather than a detached copy. An empty install-info entry is created as
    		// a side effect of reading.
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
    
    public void setSelected(boolean selected) {
        // Writes go to SessionData rather than the data handler, so these flags are never
        // persisted. Every wrapper over the same underlying object sees the same values.
        SessionData.getSessionData(getSessionDataKey()).setSelected(selected);
    }
    public boolean isSelected() {
        return SessionData.getSessionData(getSessionDataKey()).isSelected();
    }
    
    public void setSelectable(boolean selectable) {
        SessionData.getSessionData(getSessionDataKey()).setSelectable(selectable);
    }
    public boolean isSelectable() {
        return SessionData.getSessionData(getSessionDataKey()).isSelectable();
    }

    public void setDisabled(boolean disabled) {
        SessionData.getSessionData(getSessionDataKey()).setDisabled(disabled);
    }
    public boolean isDisabled() {
        return SessionData.getSessionData(getSessionDataKey()).isDisabled();
    }
    
    public void resetSelected(boolean silent) {
        // The four cases work out as follows. Installed and silent gives selected with disabled
        // false. Installed and not silent gives selected with disabled true. Not installed and
        // silent gives unselected with disabled true. Not installed and not silent takes the
        // typical flag and leaves disabled unchanged.
        if (getStatus().isInstalled()) {
            setSelected(true);
            setDisabled(silent ? false : true);
        } else {
            if (silent) {
                setSelected(false);
                setDisabled(true);
            } else {
                setSelected(isTypical());
            }
        }
        //Call resetSelected recursively on children
        Iterator iter = getComponents().iterator();
        while (iter.hasNext()) {
            // Each component must be a ComponentImpl, or the cast throws ClassCastException.
            ComponentImpl comp = (ComponentImpl)iter.next();
            comp.resetSelected(silent);
        }
    }

	private Object getSessionDataKey() {
		// The key is the handler's underlying object, so equal objects share one SessionData entry
		// through HashMap's equals and hashCode.
		return getDataHandler().getObject();
	}

    public Class getWrapperClass(String type) {
        // Child elements of type "component" are wrapped as ComponentImpl, which resetSelected
        // relies on when it casts.
        if ("component".equals(type)) {
            return ComponentImpl.class;
        } else {
            return super.getWrapperClass(type);
        }
    }
    public void overlay(Object overlayObj) throws RegistryException {
        // Parent data is copied first. These attributes are copied only from another ProductImpl,
        // and reading its install info may create an empty entry on the source.
        super.overlay(overlayObj);
        if (overlayObj != null && overlayObj instanceof ProductImpl) {
            ProductImpl overlay = (ProductImpl)overlayObj;
            this.setStatus(overlay.getStatus());
            this.setLegacy(overlay.isLegacy());
            this.setTypical(overlay.isTypical());
            this.setHidden(overlay.isHidden());
            this.setAvailable(overlay.isAvailable());
            this.setInstallInfo(overlay.getInstallInfo());
        }
    }
    
    
    	public boolean dependsOn(Product otherProduct) {
    		if (otherProduct == null) {
    			return false;
    		}
    		
    		// A product never counts as depending on itself.
    		if(this == otherProduct || this.equals(otherProduct)) {
    		    return false;
    		}
    		
    		List compList = this.getComponents();
    		
			_log.debug(".......");
    		_log.debug("Current Product: " + this.getId());
    		_log.debug("Other Product: " + otherProduct.getId());
    		_log.debug("Current Release: " + this.getRelease());
    		_log.debug("Other Release: " + otherProduct.getRelease());
    		
    		for(int j = 0; j < compList.size(); j++) {
    			Component comp = (Component)compList.get(j);
    			ReqGroup  rGroup = comp.getReqGroup();

    			List depList = rGroup.getDependencies();
    			List reqGroups= rGroup.getAnds();
    			// The and-groups and or-groups are gathered together, so the requirement kind is
    			// ignored.
    			reqGroups.addAll(rGroup.getOrs());
    			
    			java.util.Iterator it2 = reqGroups.iterator();
   				while(it2.hasNext()) {
   					Object rGr = it2.next();
   					// Only direct child groups are examined, so dependencies nested more than one
   					// level down are not reached.
   					if(rGr instanceof ReqGroup) {
   						depList.addAll(((ReqGroup)rGr).getDependencies());
   					}
   				}
   				
    			Iterator iter = depList.iterator();
    			while(iter.hasNext()) {
    				Dependency dep = (Dependency)iter.next();	
    				
    				String product = dep.getProduct();
    				String release = dep.getRelease(); 
    				// Dependencies missing a product or release are skipped. The match ignores
    				// case, so "ABC" release "9.2" matches a product with id "abc" and release
    				// "9.2".
    				if(product != null && release != null) {
    					if(otherProduct.getId().equalsIgnoreCase(product) && otherProduct.getRelease().equalsIgnoreCase(release)) {
			    				_log.debug("product: " + product);
			    				_log.debug("release: " + release);
			    				_log.debug("returning true");
	    						return true;
	    					}
    				} 
    			}
    		}
    		return false;
    	}
    
 
    	public String toString() {
 		    // The product id doubles as its display text.
 		    return getId();
 
 	    }
}
