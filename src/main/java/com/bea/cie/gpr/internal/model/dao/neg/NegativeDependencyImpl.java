/*
 * Exposes one negative dependency element through its data handler: the id and version attributes,
 * and the incompatible-feature children wrapped as FeatureDependencyImpl, with equality decided by
 * id and version.
 */
package com.bea.cie.gpr.internal.model.dao.neg;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.internal.model.dao.ftr.FeatureDependencyImpl;
import com.bea.cie.gpr.model.dao.neg.NegativeDependency;

import java.util.List;

public class NegativeDependencyImpl extends AbstractDataHandlerWrapper
        implements NegativeDependency {

    public NegativeDependencyImpl(IDataHandler impl) {
        super(impl);
    }

    public String getId() {
        return (String) getDataHandler().getAttributeValue("id");
    }

    public void setId(String id) {
        getDataHandler().setAttributeValue("id", id);
    }

    public String getVersion() {
        return (String) getDataHandler().getAttributeValue("version");
    }

    public void setVersion(String version) {
        getDataHandler().setAttributeValue("version", version);
    }

    /**
     * Reading and writing both use the incompatible-feature element name; the merge helper reads
     * this list, extends it, and passes it back to the setter.
     */
    public List getIncompatibleFeatures() {
        return DataHandlerHelper.getWrapperList(getDataHandler(),
                "incompatible-feature", FeatureDependencyImpl.class);
    }

    public void setIncompatibleFeatures(List incompatFeatures) {
        DataHandlerHelper.setWrapperList(getDataHandler(),
                "incompatible-feature", incompatFeatures);
    }

    /**
     * Two entries are equal when both id and version match, with null equal only to null.
     * Incompatible features are not compared, and an instance of another class, even a subclass,
     * is never equal.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        NegativeDependencyImpl that = ((NegativeDependencyImpl) o);

        String id = getId();
        String thatId = that.getId();
        if (id != null ? !id.equals(thatId) : thatId != null)
            return false;

        String version = getVersion();
        String thatVersion = that.getVersion();
        if (version != null ? !version.equals(thatVersion) : thatVersion != null)
            return false;

        return true;
    }

}
