/*
 * Exposes an IDataHandler node as a GlobalComponent. The id, symbol and archive properties map to
 * attributes, feature-ref children become a list of FeatureRefImpl wrappers, and the first
 * req-group child becomes a ReqGroupImpl. The wrapper keeps no state of its own, so every getter
 * and setter reads or writes the shared data handler. Identity for equals and hashCode is the id
 * alone. overlay copies another component's values onto this one.
 */
package com.bea.cie.gpr.internal.model.dao.gpr;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.internal.model.dao.IOverlayable;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.gpr.GlobalComponent;
import com.bea.cie.gpr.model.dao.gpr.ReqGroup;

import java.util.List;

public class GlobalComponentImpl extends AbstractDataHandlerWrapper implements IOverlayable, GlobalComponent {
    /**
     * Attribute key shared by hasArchive and setArchive so reads and writes use the same name; it
     * is an instance field, not a static constant.
     */
    String ARCHIVE = "archive";

    public GlobalComponentImpl(IDataHandler dataHandler) {
        super(dataHandler);
    }

    /* (non-Javadoc)
     * @see com.bea.cie.gpr.model.dao.gpr.GlobalComponent#getId()
     */
    public String getId() {
        return (String)(getDataHandler().getAttributeValue("id"));
    }

    public void setId(String value) {
        getDataHandler().setAttributeValue("id", value);
    }

    /* (non-Javadoc)
     * @see com.bea.cie.gpr.model.dao.gpr.GlobalComponent#getSymbol()
     */
    public String getSymbol() {
        return (String)(getDataHandler().getAttributeValue("symbol"));
    }

    public void setSymbol(String value) {
        getDataHandler().setAttributeValue("symbol", value);
    }

    /* (non-Javadoc)
     * @see com.bea.cie.gpr.model.dao.gpr.GlobalComponent#hasArchive()
     */
    public boolean hasArchive() {
        // The raw attribute value goes to DataHandlerHelper.getBooleanValue with true as its
        // second argument, so turning the stored value back into a boolean is left to that helper.
        return DataHandlerHelper.getBooleanValue(getDataHandler().getAttributeValue(ARCHIVE),
                                                 true);
    }

    public void setArchive(boolean value) {
        getDataHandler().setAttributeValue(ARCHIVE, value);
    }

    /* (non-Javadoc)
     * @see com.bea.cie.gpr.model.dao.gpr.GlobalComponent#getFeatureRefs()
     */
    public List getFeatureRefs() {
        return DataHandlerHelper.getWrapperList(getDataHandler(),
                                                "feature-ref",
                                                FeatureRefImpl.class);
    }

    public void setFeatureRefs(List value) {
        DataHandlerHelper.setWrapperList(getDataHandler(), "feature-ref", value);
    }

    /* (non-Javadoc)
     * @see com.bea.cie.gpr.model.dao.gpr.GlobalComponent#getReqGroup()
     */
    public ReqGroup getReqGroup() {
        IDataHandler[] data = getDataHandler().getComplexValue("req-group");
        // Only the first req-group child is used if several exist. When there is none, a
        // ReqGroupImpl newly made by the internal factory is returned rather than null.
        return (data.length > 0 ? new ReqGroupImpl(data[0]) :
                (ReqGroupImpl)DelegateGlobalRegistryFactory.getFactoryInternal().createWrapperObject("req-group",
                                                                                                     ReqGroupImpl.class));
    }

    public void setReqGroup(ReqGroup value) {
        if (value != null) {
            getDataHandler().setComplexValue("req-group", value.getDataHandler());
        } else {
            // The cast selects the IDataHandler overload of setComplexValue for the null value.
            getDataHandler().setComplexValue("req-group", (IDataHandler)null);
        }
    }

    public String toString() {
        return (getDataHandler() == null ? "" : getDataHandler().toString());
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            return equals((GlobalComponentImpl)obj);
        }
    }

    public boolean equals(GlobalComponentImpl that) {
        String thisId = this.getId();
        String thatId = that.getId();
        // Ids compare null-safely: two null ids are equal, but a null and a non-null id are not.
        // Symbol, archive and the child lists play no part in equality.
        if (thisId != null ? !thisId.equals(thatId) : thatId != null) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Uses only the id, matching equals, so equal components hash alike; a null id gives 0.
        return (getId() != null ? getId().hashCode() : 0);
    }

    public void overlay(Object overlay) throws RegistryException {
        // A null overlay leaves this component unchanged, and an object of any other type raises
        // RegistryException.
        if (overlay != null) {
            if (!(overlay instanceof GlobalComponentImpl)) {
                throw new RegistryException("Overlay object was not of type " +
                                            getClass());
            }

            GlobalComponentImpl comp = (GlobalComponentImpl)overlay;

            setId(comp.getId());
            setSymbol(comp.getSymbol());
            setArchive(comp.hasArchive());
            // Feature refs and the req group are replaced wholesale rather than merged. Because
            // getReqGroup never returns null, this always sets a req group on the target, possibly
            // one the factory just created.
            setFeatureRefs(comp.getFeatureRefs());
            setReqGroup(comp.getReqGroup());
        }
    }

    public boolean assignableAndEquals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || !(obj.getClass().isAssignableFrom(getClass()))) {
            return false;
        } else {
            return equals((GlobalComponentImpl)obj);
        }
    }

}
