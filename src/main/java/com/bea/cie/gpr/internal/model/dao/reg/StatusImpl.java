/*
 * Represents an install status as a string value drawn from a fixed set. Lookups return the shared
 * constant for a name when that constant is set, otherwise a new instance. Equality compares the
 * string, so shared and new instances of one name are equal.
 */
package com.bea.cie.gpr.internal.model.dao.reg;

import com.bea.cie.gpr.model.dao.reg.RegistryFactory;
import com.bea.cie.gpr.model.dao.reg.Status;

public class StatusImpl implements Status {

    public static String INPROGRESS = "inprogress";
    /**
     * The shared in-progress status is obtained through the public registry factory.
     */
    public static Status inprogress = 
      RegistryFactory.getFactory().getStatus(INPROGRESS);
    
    private String _status;
    
    private StatusImpl(String status) {
        _status = status;
    }

    static Status getStatus(Object obj) {
        // Accepts only "installed", "uninstalled", "notinstalled", "upgraded" and "inprogress",
        // compared exactly and with case kept. A new instance is returned only while the matching
        // shared field is still null.
        if ("installed".equals(obj)) {
            return (installed != null) ? installed : new StatusImpl("installed");
        } else if ("uninstalled".equals(obj)) {
            return (uninstalled != null) ? uninstalled : new StatusImpl("uninstalled");
        } else if ("notinstalled".equals(obj)) {
            return (notinstalled != null) ? notinstalled : new StatusImpl("notinstalled");
        } else if ("upgraded".equals(obj)) {
            return (upgraded != null) ? upgraded : new StatusImpl("upgraded");
        } else if (INPROGRESS.equals(obj)) {
            return (inprogress != null) ? inprogress : new StatusImpl(INPROGRESS);
        } else {
            // Any other value, including null, is rejected with IllegalArgumentException.
            throw new IllegalArgumentException("Invalid status specfied: \"" + obj + "\"");
        }
    }

    public boolean isInstalled() {
        return "installed".equals(_status);
    }

    public String value() {
        return _status;
    }

    public String toString() {
        return value();
    }

    /**
     * Statuses are compared by their string, so callers must use equals rather than ==. hashCode
     * uses the same string to stay consistent.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        final StatusImpl status = (StatusImpl) o;

        if (_status != null ?
				!_status.equals(status._status) :
				status._status != null) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        return (_status != null) ? _status.hashCode() : 0;
    }
}
