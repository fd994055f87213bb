/*
 * Presents a product record held in a data handler. It has the string attributes id and release,
 * three boolean flags, and two child lists: "component" entries wrapped as LocalComponentImpl and
 * "jvm-ref" entries wrapped as LocalJvmRefImpl. Each list's getter and setter use the same child
 * name, so a list written with a setter is read back by the matching getter. Products are
 * identified by id alone in equals and hashCode.
 */
package com.bea.cie.gpr.internal.model.dao.lpr;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.lpr.LocalProduct;

import java.util.List;

public class LocalProductImpl
    extends AbstractDataHandlerWrapper
    implements LocalProduct {

    public LocalProductImpl(IDataHandler dataHandler) {
        super(dataHandler);
    }

    public String getId() {
        return (String) getDataHandler().getAttributeValue("id");
    }

    public void setId(String id) {
        getDataHandler().setAttributeValue("id", id );
    }

    public String getRelease() {
        return (String) getDataHandler().getAttributeValue("release");
    }

    /**
     * Writes the same "release" attribute that getRelease reads, despite the plural method name.
     */
    public void setReleases(String release) {
        getDataHandler().setAttributeValue("release", release);
    }

    /**
     * The fallbacks match LocalComponentImpl: true for typical and available, false for hidden.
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
    
    /**
     * Child elements named "component" become LocalComponentImpl wrappers; this name must match
     * the one setComponents uses.
     */
    public List getComponents() {
        return DataHandlerHelper.getWrapperList(getDataHandler(), "component",
                                          LocalComponentImpl.class);
    }

    public void setComponents(List components) {
        DataHandlerHelper.setWrapperList(getDataHandler(), "component",
                                   components);
    }

    public boolean isAvailable() {
        return DataHandlerHelper.getBooleanValue(
                getDataHandler().getAttributeValue("available"), true);
    }

    public void setAvailable(boolean available) {
        getDataHandler().setAttributeValue("available", new Boolean(available));
    }

    /**
     * The child name "jvm-ref" contains a hyphen; setJvmRefs writes under the same name.
     */
    public List getJvmRefs() {
        return DataHandlerHelper.getWrapperList(getDataHandler(), "jvm-ref",
                LocalJvmRefImpl.class);
    }

    public void setJvmRefs(List jvmRefs) {
        DataHandlerHelper.setWrapperList(getDataHandler(), "jvm-ref", jvmRefs);
    }
    
    public String toString() {
        return (getDataHandler() == null) ? "" : getDataHandler().toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        // Because the classes must match exactly, subclasses are excluded and equals stays
        // symmetric.
        if (o == null || getClass() != o.getClass())
            return false;
        
        final LocalProductImpl that = (LocalProductImpl) o;
        
        String id1 = getId();
        String id2 = that.getId();
        // Only the id matters here: two products with id "a" are equal even if their release,
        // flags or lists differ, and two null ids are equal too.
        if (id1 != null ? !id1.equals(id2) : id2 != null)
            return false;

        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        String id = getId();
        // Matches equals, which compares only the id; a null id gives 0.
        return ((id == null) ? 0 : id.hashCode());
    }
}
