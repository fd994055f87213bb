/*
 * Wraps a JVM reference: an id attribute plus a list of child "include" entries, each returned as
 * a LocalIncludeImpl. Equality and hashing use only the id, so two references with the same id but
 * different include lists are treated as the same.
 */
package com.bea.cie.gpr.internal.model.dao.lpr;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.lpr.LocalJvmRef;

import java.util.List;

public class LocalJvmRefImpl
    extends AbstractDataHandlerWrapper
    implements LocalJvmRef {

    public LocalJvmRefImpl(IDataHandler dataHandler) {
        super(dataHandler);
    }

    public String getId() {
        return (String) getDataHandler().getAttributeValue("id");
    }

    public void setId(String id) {
        getDataHandler().setAttributeValue("id", id);
    }

    /**
     * DataHandlerHelper wraps each child handler named "include" in the LocalIncludeImpl class
     * passed here.
     */
    public List getIncludes() {
        return DataHandlerHelper.getWrapperList(getDataHandler(), "include",
                                          LocalIncludeImpl.class);
    }

    /**
     * Writes under the "include" child name, which is the name getIncludes reads, so the two must
     * stay in step.
     */
    public void setIncludes(List includes) {
        DataHandlerHelper.setWrapperList(getDataHandler(), "include",
                                   includes);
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
        if (o == null || getClass() != o.getClass())
            return false;

        final LocalJvmRefImpl that = (LocalJvmRefImpl) o;

        String id1 = getId();
        String id2 = that.getId();
        // Two null ids are equal to each other but not to any string id, and the include lists are
        // never compared.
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
        // The hash depends only on the id, which keeps it consistent with equals; a null id hashes
        // to 0.
        return ((id == null) ? 0 : id.hashCode());
    }
}
