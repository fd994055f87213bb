/*
 * Presents an upgrades entry as typed release and release-regex properties stored in an
 * IDataHandler. Only the release string takes part in equals and hashCode.
 */
package com.bea.cie.gpr.internal.model.dao.gpr;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.gpr.Upgrades;

public class UpgradesImpl extends AbstractDataHandlerWrapper implements Upgrades {



  /**
   * Creates a new UpgradesImpl object.
   */
  public UpgradesImpl(IDataHandler data) {
    super(data);
  }

  public String getRelease() {
    return (String) getDataHandler().getAttributeValue("release");
  }

  public void setRelease(String release) {
    getDataHandler().setAttributeValue("release", release);
  }

  public boolean isReleaseRegex() {
    // An entry with no release-regex attribute reads as false through the helper's fallback.
    return DataHandlerHelper.getBooleanValue(getDataHandler().getAttributeValue("release-regex"), false);
  }

  public void setReleaseRegex(boolean regex) {
    getDataHandler().setAttributeValue("release-regex", new Boolean(regex));
  }

  public String toString() {
    return getDataHandler()==null ? "" : getDataHandler().toString();
  }

  public boolean equals( Object obj) {
    boolean retVal = false;

    if( this == obj)
      return true;

    if ( obj != null && this.getClass() == obj.getClass()) {
      UpgradesImpl that = (UpgradesImpl)obj;

      String release1 = this.getRelease();
      String release2 = that.getRelease();

      // Null-safe: two null releases are equal. The regex flag is never compared, so entries that
      // differ only in that flag are equal.
      if (release1 != null ? !release1.equals(release2) : release2 != null) return false;

      return true;
    }

    return retVal;
  }

  public int hashCode() {
    String release = this.getRelease();

    // A null release hashes to 0, which matches equals treating two nulls as equal.
    return (release != null ? release.hashCode() : 0 );
  }
}
