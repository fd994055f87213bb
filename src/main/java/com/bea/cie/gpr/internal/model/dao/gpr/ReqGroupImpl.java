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
        (dependencyImplClass==null ? (dependencyImplClass=loadClass("com.bea.cie.gpr.internal.model.dao.gpr.DependencyImpl")) : dependencyImplClass ));
  }

  public void setDependencies(List depns) {
    DataHandlerHelper.setWrapperList(getDataHandler(), "dependency", depns);
  }

  public List getAnds() {
    return DataHandlerHelper.getWrapperList(getDataHandler(), "and",
        (reqGroupImplClass==null ? (reqGroupImplClass=loadClass("com.bea.cie.gpr.internal.model.dao.gpr.ReqGroupImpl")) : reqGroupImplClass));
  }

  public void setAnds(List ands) {
    DataHandlerHelper.setWrapperList(getDataHandler(), "and", ands);
  }


  public List getOrs() {
    return DataHandlerHelper.getWrapperList(getDataHandler(), "or",
        (reqGroupImplClass==null ? (reqGroupImplClass=loadClass("com.bea.cie.gpr.internal.model.dao.gpr.ReqGroupImpl")) : reqGroupImplClass));
  }

  public void setOrs(List ors) {
    DataHandlerHelper.setWrapperList(getDataHandler(), "or", ors);
  }

  public boolean isDefault() {
    return DataHandlerHelper.getBooleanValue(getDataHandler().getAttributeValue("default"), false);
  }

  public void setDefault(boolean dflt) {
    getDataHandler().setAttributeValue("default", new Boolean(dflt));
  }

  public String toString() {
    return getDataHandler()==null ? "" : getDataHandler().toString();
  }

  // Loads a class by name, turning a missing class into NoClassDefFoundError
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  static Class reqGroupImplClass;
  static Class dependencyImplClass;
}
