/*
 * Wraps an IDataHandler so that an arch element's "id" attribute and its "platform" child elements
 * can be read and written as typed values, with platforms surfaced as PlatformImpl wrappers
 * through DataHandlerHelper. Equality and hashing rest on the id alone, so two arches with the
 * same id but different platforms compare equal. The overlay method copies another ArchImpl's id
 * onto this one and merges the two platform lists through OverlayHelper.
 */
package com.bea.cie.gpr.internal.model.dao.gpr;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.internal.model.dao.IOverlayable;
import com.bea.cie.gpr.internal.model.dao.OverlayHelper;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.gpr.Arch;

import java.util.List;

public class ArchImpl 
    extends AbstractDataHandlerWrapper 
    implements IOverlayable, Arch {
    public ArchImpl(IDataHandler dataHandler) {
        super(dataHandler);
    }

    public String getId() {
        return (String) getDataHandler().getAttributeValue
            ("id");
    }

    public void setId(String id) {
        getDataHandler().setAttributeValue
            ("id", id);
    }

    public List getPlatforms() {
        return DataHandlerHelper.getWrapperList
            (getDataHandler(), 
             "platform", 
             PlatformImpl.class);
    }

    public void setPlatforms(List platforms) {
        DataHandlerHelper.setWrapperList
            (getDataHandler(), 
             "platform", 
             platforms);
    }

    public String toString() {
        return (getDataHandler() == null) ? "" : getDataHandler().toString();
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so a subclass instance is never equal here;
        // assignableAndEquals is the looser check.
        if (o == null || getClass() != o.getClass()) return false;

        final ArchImpl that = (ArchImpl) o;
        return equals(that);
    }

    public boolean equals(ArchImpl that) {
        {
            final String id1 = getId();
            final String id2 = that.getId();
            
            // Null-safe comparison: two null ids count as equal, while a null id and a non-null id
            // do not.
            if (id1 != null ? !id1.equals(id2) : id2 != null) return false;
        }
        return true;
    }

    public int hashCode() {
        final String id = getId();
        // A null id hashes to 0, which matches equals treating two null ids as equal.
        return (id != null ? id.hashCode() : 0);
    }

    public void overlay(Object overlay) throws RegistryException {
        if (overlay != null) {
            // A null overlay is a no-op, but any other non-ArchImpl object is rejected with an
            // exception.
            if (!(overlay instanceof ArchImpl)) {
                throw new RegistryException
                    ("Overlay object was not of type " + getClass());
            }

            final ArchImpl that = (ArchImpl) overlay;
            // The id is replaced even when the overlay's id is null, so overlaying can clear it.
            setId(that.getId());
            // Both current lists are read before the merged result is written back; how entries
            // are matched is decided by OverlayHelper.
            setPlatforms(OverlayHelper.overlay
                         (getPlatforms(), 
                          that.getPlatforms(), 
                          PlatformImpl.class));
        }
    }

    public boolean assignableAndEquals(Object o) {
        if (this == o) return true;
        // Accepts o when its runtime class is this object's class or a supertype of it, then
        // compares ids the same way equals does.
        if (o == null || !(o.getClass().isAssignableFrom(getClass()))) {
            return false;
        }

        final ArchImpl that = (ArchImpl) o;
        return equals(that);
    }
}
