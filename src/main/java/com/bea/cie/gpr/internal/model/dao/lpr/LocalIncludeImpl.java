/*
 * Wraps an include entry, which is a platform and architecture pair plus an availability flag, all
 * stored as attributes on a data handler. Two includes are equal when their platform and arch
 * strings match, whichever handler backs them. This lets them be compared or placed in hash-based
 * collections.
 */
package com.bea.cie.gpr.internal.model.dao.lpr;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.lpr.LocalInclude;

public class LocalIncludeImpl
    extends AbstractDataHandlerWrapper
    implements LocalInclude {

    public LocalIncludeImpl(IDataHandler dataHandler) {
        super(dataHandler);
    }

    public String getPlatform() {
        return (String) getDataHandler().getAttributeValue("platform");
    }

    public void setPlatform(String platform) {
        getDataHandler().setAttributeValue("platform", platform);
    }

    public String getArch() {
        return (String) getDataHandler().getAttributeValue("arch");
    }

    public void setArch(String arch) {
        getDataHandler().setAttributeValue("arch", arch);
    }

    /**
     * Unlike the component and product wrappers, this passes false as the fallback, so an include
     * without a readable "available" value counts as unavailable.
     */
    public boolean isAvailable() {
        return DataHandlerHelper.getBooleanValue(
                getDataHandler().getAttributeValue("available"), false);
    }
    
    public void setAvailable(boolean isAvail) {
        getDataHandler().setAttributeValue("available",
                                           new Boolean(isAvail));
    }

    public String toString() {
        return (getDataHandler() == null) ? "" : getDataHandler().toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Because the classes must match exactly, a subclass instance never equals a
        // LocalIncludeImpl, and equals stays symmetric.
        if (o == null || getClass() != o.getClass())
            return false;

        final LocalIncludeImpl that = (LocalIncludeImpl) o;

        {
            String plat1 = getPlatform();
            String plat2 = that.getPlatform();
            // Two null platforms match, but a null platform never matches a string one.
            if (plat1 != null ? !plat1.equals(plat2) : plat2 != null)
                return false;
        }
        {
            String arch1 = getArch();
            String arch2 = that.getArch();
            // The same null rule applies to arch; availability plays no part in equality.
            if (arch1 != null ? !arch1.equals(arch2) : arch2 != null)
                return false;
        }

        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        String plat = getPlatform();
        String arch = getArch();
        // Adds the two string hashes, counting null as 0, so includes that are equal under equals
        // get the same sum. Swapped values, such as platform "x" with arch "y" against platform
        // "y" with arch "x", give equal hashes but unequal objects, which the hashCode contract
        // allows.
        return ((plat == null) ? 0 : plat.hashCode()) +
            ((arch == null) ? 0 : arch.hashCode());
    }
}
