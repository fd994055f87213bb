/*
 * Wraps a requirement group element. Its dependency children are wrapped as DependencyImpl, and
 * its and and or children are themselves ReqGroupImpl, so groups can nest to any depth. Each
 * getter and setter reads or writes one child list of this element through DataHandlerHelper.
 */
package com.bea.cie.gpr.internal.model.dao.gpr;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.gpr.ReqGroup;

import java.util.List;

public class ReqGroupImpl extends AbstractDataHandlerWrapper implements ReqGroup {



  /**
   * Creates a new ReqGroupImpl object.
   */
  public ReqGroupImpl(IDataHandler data) {
    super(data);
  }


  public List getDependencies() {
    return DataHandlerHelper.getWrapperList(getDataHandler(), "dependency",
        DependencyImpl.class);
  }

  public void setDependencies(List depns) {
    DataHandlerHelper.setWrapperList(getDataHandler(), "dependency", depns);
  }

  /**
   * Nested and groups reuse this class, so the same accessors work at every level of nesting.
   */
  public List getAnds() {
    return DataHandlerHelper.getWrapperList(getDataHandler(), "and",
        ReqGroupImpl.class);
  }

  public void setAnds(List ands) {
    DataHandlerHelper.setWrapperList(getDataHandler(), "and", ands);
  }


  public List getOrs() {
    return DataHandlerHelper.getWrapperList(getDataHandler(), "or",
        ReqGroupImpl.class);
  }

  public void setOrs(List ors) {
    DataHandlerHelper.setWrapperList(getDataHandler(), "or", ors);
  }

  public boolean isDefault() {
    // DataHandlerHelper is given false as the fallback for the default attribute.
    return DataHandlerHelper.getBooleanValue(getDataHandler().getAttributeValue("default"), false);
  }

  public void setDefault(boolean dflt) {
    // Stored as a Boolean object rather than as a string.
    getDataHandler().setAttributeValue("default", new Boolean(dflt));
  }

  public String toString() {
    return getDataHandler()==null ? "" : getDataHandler().toString();
  }
}
