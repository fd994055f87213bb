/*
 * Wraps an element that refers to a JVM through its id attribute and holds a list of include
 * children wrapped as IncludeImpl. Equality and hash codes depend only on the id, so two
 * references with the same id match whatever their includes are.
 */
package com.bea.cie.gpr.internal.model.dao.gpr;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.gpr.JvmRef;

import java.util.List;

public class JvmRefImpl extends AbstractDataHandlerWrapper implements JvmRef {



  /**
   * Creates a new JvmRefImpl object.
   */
  public JvmRefImpl(IDataHandler data) {
    super(data);
  }

  public String getId() {
    return (String) getDataHandler().getAttributeValue("id");
  }

  public void setId(String id) {
    getDataHandler().setAttributeValue("id", id);
  }

  public List getIncludes() {
    return DataHandlerHelper.getWrapperList(getDataHandler(), "include",
        IncludeImpl.class);
  }

  public void setIncludes(List includes) {
    DataHandlerHelper.setWrapperList(getDataHandler(), "include", includes);
  }

  public String toString() {
    return getDataHandler()==null ? "" : getDataHandler().toString();
  }

  public boolean equals( Object obj) {
    boolean retVal = false;

    if( this == obj)
      return true;

    if ( obj != null && this.getClass() == obj.getClass()) {
      JvmRefImpl that = (JvmRefImpl)obj;

      String id1 = this.getId();
      String id2 = that.getId();

      // Compares ids with null handled: "a" and "a" match, two null ids match, and null against
      // "a" does not.
      if (id1 != null ? !id1.equals(id2) : id2 != null) return false;
      
      return true;
    }

    return retVal;
  }

  public int hashCode() {
    String id = this.getId();

    // A null id hashes to 0, which keeps hashCode consistent with equals, since equals treats two
    // null ids as equal.
    return (id != null ? id.hashCode() : 0 );
  }
}
