/*
 * Presents a component known only by its id as installed, typical, visible, available, selected,
 * selectable and enabled, with no data handler and no requirement group. Every setter except
 * setFeatureRefs does nothing, so those getters return fixed values whatever is called first. The
 * only state is the id given at construction and the feature reference list. equals and hashCode
 * depend on the id alone, so two stubs built with the same id are equal and hash alike.
 */
package com.bea.cie.gpr.internal.model.dao.reg;

import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.internal.model.dao.gpr.GlobalComponentImpl;
import com.bea.cie.gpr.model.dao.gpr.GlobalComponent;
import com.bea.cie.gpr.model.dao.gpr.ReqGroup;
import com.bea.cie.gpr.model.dao.reg.Component;
import com.bea.cie.gpr.model.dao.reg.Status;

import java.util.ArrayList;
import java.util.List;

public class ComponentStub implements Component, GlobalComponent {

    private String _compId;
    /**
     * Starts as an empty list; setFeatureRefs replaces it by reference, so the caller and this
     * stub then share the list that was passed in.
     */
    private List _featureRefs = new ArrayList();

    /**
     * The ComponentStub is a facade that acts as an installed Component
     * for a component known only by its id, without data in the registry.
    **/
    public ComponentStub( String component ) {
        // The id may be null; equals and hashCode both treat a null id as a valid value.
        _compId = component;
    }

    //*****************************************************************************************
    // Component stub methods (Virtual)
    //*****************************************************************************************
    public Status getStatus() {
        return StatusImpl.installed;
    }

    public void setStatus(Status status) { }

    public boolean isTypical() {
        return true;
    }

    public void setTypical(boolean typical) { }

    public boolean isHidden() {
        return false;
    }

    public void setHidden(boolean hidden) { }

    public boolean isAvailable() {
        return true;
    }

    public void setAvailable(boolean available) { }

    public void setSelected(boolean selected) {}

    public boolean isSelected() {
        return true;
    }

    public void setSelectable(boolean selectable) { }

    public boolean isSelectable() {
        return true;
    }

    public void setDisabled(boolean disabled) { }

    public boolean isDisabled() {
        return false;
    }

    public void resetSelected(boolean uninstall) {
        // Because getStatus always returns installed and both setters are empty, this always takes
        // the first branch and changes nothing: isSelected stays true and isDisabled stays false.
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

    public String toString() {
        return getId();
    }
    
    public String getVersion() {
    	return null;
    }
    //*****************************************************************************************
    // GlobalComponent methods
    //*****************************************************************************************
    public String getId() {
        return _compId;
    }

    public void setId(String id) { }

    public String getSymbol() {
        // Every stub reports this same fixed symbol, and setSymbol cannot change it.
        return "DevComp";
    }

    public void setSymbol( String symbol ) { }

    public List getFeatureRefs() {
        return _featureRefs;
    }

    public void setFeatureRefs( List featureRefs ) {
        _featureRefs = featureRefs;
    }

    public ReqGroup getReqGroup() {
        // Stubs carry no requirement group, so callers of getReqGroup receive null.
        return null;
    }

    public void setReqGroup( ReqGroup reqGroup ) { }

    public void setArchive(boolean archive) { }

    public boolean hasArchive() {
        // This always reports an archive, because setArchive ignores its argument.
        return true;
    }
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means an instance of any other class, subclasses included, is
        // never equal to a stub through this method.
        if (o == null || getClass() != o.getClass()) return false;
        // o is a ComponentStub here, so compare the ids directly
        String id1 = getId();
        String id2 = ((ComponentStub) o).getId();
        // The id comparison is null-safe: two null ids are equal, while a null id and "a" are not;
        // two stubs with id "a" are equal.
        if (id1 != null ? !id1.equals(id2) : id2 != null) return false;
        return true;
    }

    /**
     * This overload is chosen only when the argument's static type is GlobalComponentImpl; through
     * equals(Object) the same argument fails the class check and returns false.
     */
    public boolean equals(GlobalComponentImpl that) {
        String id1 = getId();
        String id2 = that.getId();
        if (id1 != null ? !id1.equals(id2) : id2 != null) return false;
        return true;
    }

    public int hashCode() {
        String id = getId();
        // Matches equals(Object): equal ids give equal hashes, and a null id hashes to 0.
        return (id != null ? id.hashCode() : 0);
    }

    public IDataHandler getDataHandler() {
        // A stub has no backing data, so code reaching through getDataHandler receives null.
        return null;
    }
}
