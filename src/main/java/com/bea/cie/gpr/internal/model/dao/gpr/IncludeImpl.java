/*
 * Exposes an include entry as typed properties over an IDataHandler, reading and writing the
 * platform, arch and default attributes by name. Equality and hashing use only platform and arch,
 * so two entries that differ only in the default flag compare equal.
 */
package com.bea.cie.gpr.internal.model.dao.gpr;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.gpr.Include;

public class IncludeImpl extends AbstractDataHandlerWrapper implements Include {



  /**
   * Creates a new IncludeImpl object.
   */
  public IncludeImpl(IDataHandler data) {
    super(data);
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

  public boolean isDefault() {
    // Passes false as the helper's fallback, so an entry with no default attribute reads as not
    // default.
    return DataHandlerHelper.getBooleanValue(getDataHandler().getAttributeValue("default"), false);
  }

  public void setDefault(boolean dflt) {
    getDataHandler().setAttributeValue("default", new Boolean(dflt));
  }

  public String toString() {
    return getDataHandler()==null ? "" : getDataHandler().toString();
  }

  public boolean equals( Object obj) {
    boolean retVal = false;

    if( this == obj)
      return true;

    if ( obj != null && this.getClass() == obj.getClass()) {
      IncludeImpl that = (IncludeImpl)obj;

      String platform1 = this.getPlatform();
      String platform2 = that.getPlatform();

      // Null-safe comparison: two null platforms match, but a null against a value does not.
      if (platform1 != null ? !platform1.equals(platform2) : platform2 != null) return false;

      String arch1 = this.getArch();
      String arch2 = that.getArch();

      if (arch1 != null ? !arch1.equals(arch2) : arch2 != null) return false;

      return true;
    }

    return retVal;
  }

  public int hashCode() {
    String platform = this.getPlatform();
    String arch = this.getArch();

    // Adds the two string hashes, counting a null as 0, which keeps this consistent with equals;
    // for example, a null platform and a null arch give 0.
    return (platform != null ? platform.hashCode() : 0 ) + (arch != null ? arch.hashCode() : 0);
  }
}
