/*
 * Wraps a registry component's data handler. Status, typical, hidden and available are read from
 * and written to that handler as attributes. Selected, selectable and disabled are kept apart in
 * SessionData, looked up by the handler's underlying object, so they are never stored with the
 * component. resetSelected sets those transient flags from the stored status and typical flag.
 * overlay runs the superclass overlay first and then copies the four stored attributes from
 * another ComponentImpl.
 */
package com.bea.cie.gpr.internal.model.dao.reg;

import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.internal.model.dao.gpr.GlobalComponentImpl;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.reg.Component;
import com.bea.cie.gpr.model.dao.reg.Status;

public class ComponentImpl extends GlobalComponentImpl implements Component {

    public ComponentImpl(IDataHandler dataHandler) {
        super(dataHandler);
    }

    public Status getStatus() {
        // The status is stored as a string; a non-empty value is mapped back to a Status object
        // through StatusImpl.getStatus.
        String sStatus    = (String) getDataHandler().getAttributeValue("status");
        Status status;
        if (sStatus != null && ! "".equals(sStatus)) {
            status = StatusImpl.getStatus(sStatus);
        } else {
            // a missing or empty status means not installed
            status = StatusImpl.notinstalled;
        }
        return status;
    }

    public void setStatus(Status status) {
        // Passing null clears the attribute, and getStatus then reads it back as notinstalled.
        getDataHandler().setAttributeValue("status",
                status == null ? null : status.toString());
    }

    public boolean isTypical() {
        // The second argument is the value used when the stored attribute yields none: typical
        // defaults to true, hidden to false and available to true.
        return DataHandlerHelper.getBooleanValue(
                getDataHandler().getAttributeValue("typical"), true);
    }

    public void setTypical(boolean typical) {
        getDataHandler().setAttributeValue("typical", typical);
    }

    public boolean isHidden() {
        return DataHandlerHelper.getBooleanValue(
                getDataHandler().getAttributeValue("hidden"), false);
    }

    public void setHidden(boolean hidden) {
        getDataHandler().setAttributeValue("hidden", hidden);
    }

    public boolean isAvailable() {
        return DataHandlerHelper.getBooleanValue(
                getDataHandler().getAttributeValue("available"), true);
    }

    public void setAvailable(boolean available) {
        getDataHandler().setAttributeValue("available", available);
    }

    // Transient attributes

    public void setSelected(boolean selected) {
        // The transient flags bypass the data handler and go to the SessionData entry for
        // getSessionDataKey, so they are not part of the component's persisted attributes.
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

    public void resetSelected(boolean uninstall) {
        // The cases trace as follows: installed in an install gives selected and disabled, so it
        // stays locked on; installed in an uninstall gives selected but enabled, so it can be
        // deselected. Not installed in an uninstall gives unselected and disabled. Not installed
        // in an install gives selected only when typical, with disabled left as it was.
        if (getStatus().isInstalled()) {
            // Need to ensure that all installed components are at least
            // selected by default.
            setSelected(true);
            setDisabled(! uninstall);
        } else if (uninstall) {
            // No other components are selected by default in an uninstall.
            setSelected(false);
            setDisabled(true);
        } else {
            setSelected(isTypical());
        }
    }

    private Object getSessionDataKey() {
        // The key is the handler's underlying object rather than this wrapper, so the session
        // flags follow the data and not a particular wrapper instance.
        return getDataHandler().getObject();
    }

    public void overlay(Object other) throws RegistryException {
        super.overlay(other);
        // Only another ComponentImpl has these attributes; any other object gets just the
        // superclass overlay.
        if (other != null && other instanceof ComponentImpl) {
            ComponentImpl otherComp = (ComponentImpl) other;
            // Values are copied through the getters, so a missing status on the other component is
            // written here as notinstalled, and missing booleans are written as their defaults.
            setStatus(otherComp.getStatus());
            setTypical(otherComp.isTypical());
            setHidden(otherComp.isHidden());
            setAvailable(otherComp.isAvailable());
        }
    }

    public String toString() {
        return getId();
    }
    
    public String getVersion() {
    	return null;
    }
}
