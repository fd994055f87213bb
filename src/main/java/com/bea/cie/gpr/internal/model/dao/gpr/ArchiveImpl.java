/*
 * Wraps an IDataHandler for an archive element that carries only a "name" attribute. The name is
 * both the whole content and the identity: equals and hashCode use it alone. The overlay method
 * copies the name from another ArchiveImpl, and assignableAndEquals relaxes the class check that
 * equals applies.
 */
package com.bea.cie.gpr.internal.model.dao.gpr;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.internal.model.dao.IOverlayable;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.gpr.Archive;

public class ArchiveImpl 
    extends AbstractDataHandlerWrapper 
    implements IOverlayable, Archive {
    public ArchiveImpl(IDataHandler dataHandler) {
        super(dataHandler);
    }

    public String getName() {
        return (String) getDataHandler().getAttributeValue
            ("name");
    }

    public void setName(String name) {
        getDataHandler().setAttributeValue
            ("name", name);
    }

    public String toString() {
        return (getDataHandler() == null) ? "" : getDataHandler().toString();
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match only, so subclasses are not equal to this class.
        if (o == null || getClass() != o.getClass()) return false;

        final ArchiveImpl that = (ArchiveImpl) o;
        return equals(that);
    }

    public boolean equals(ArchiveImpl that) {
        {
            final String id1 = getName();
            final String id2 = that.getName();
            
            // Null-safe: two null names are equal, while one null name and one non-null name are
            // not.
            if (id1 != null ? !id1.equals(id2) : id2 != null) return false;
        }
        return true;
    }

    public int hashCode() {
        final String id = getName();
        return (id != null ? id.hashCode() : 0);
    }

    public void overlay(Object overlay) throws RegistryException {
        if (overlay != null) {
            // A null overlay is ignored, but any other type raises RegistryException.
            if (!(overlay instanceof ArchiveImpl)) {
                throw new RegistryException
                    ("Overlay object was not of type " + getClass());
            }

            final ArchiveImpl that = (ArchiveImpl) overlay;
            // Overwrites the name even with null, since there are no children to merge.
            setName(that.getName());
        }
    }

    public boolean assignableAndEquals(Object o) {
        if (this == o) return true;
        if (o == null || !(o.getClass().isAssignableFrom(getClass()))) {
            return false;
        }

        final ArchiveImpl that = (ArchiveImpl) o;
        return equals(that);
    }
}
