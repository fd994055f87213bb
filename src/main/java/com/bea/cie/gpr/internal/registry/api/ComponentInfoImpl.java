/*
 * Wraps one registry Component, with the Product and Registry it was reached through, as a
 * ComponentInfo. Name, version and status are read straight from the component. Each feature
 * reference becomes a FeatureRefInfoImpl that also gets the product and registry, and the
 * requirement group, when present, becomes a ReqGroupInfoImpl. Every call builds fresh wrapper
 * objects and nothing is cached.
 */
package com.bea.cie.gpr.internal.registry.api;

import com.bea.cie.gpr.api.ComponentInfo;
import com.bea.cie.gpr.api.FeatureRefInfo;
import com.bea.cie.gpr.api.ReqGroupInfo;
import com.bea.cie.gpr.model.dao.gpr.FeatureRef;
import com.bea.cie.gpr.model.dao.reg.Component;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.Registry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Exposes component information from registry.
 */
public class ComponentInfoImpl implements ComponentInfo
{
  /**
   * Class constructor accepting a Component instance.
   */
  ComponentInfoImpl(Component component, Product product, Registry registry)
  {
    _component = component;
    _product = product;
    _registry = registry;
  }


  public String getName()
  {
    return _component.getId();
  }


  public String getVersion()
  {
    return _component.getVersion();
  }

  public String getVersion(boolean bCompliantVersion)
  {
    if ( bCompliantVersion ){

      // With the flag set, ".0" is appended to the stored version, e.g. "10.3" becomes "10.3.0"; a
      // null version stays null instead of becoming "null.0".
      return ( _component.getVersion() != null ) ?
          new StringBuffer().append( _component.getVersion() ).append( ".0" ).toString() : null;
    }

    return this.getVersion();
  }

  public String getStatus()
  {
    // The status is mapped to its string value, or null when the component has none.
    return (_component.getStatus() != null)? _component.getStatus().value() :null;
  }

  public FeatureRefInfo[] getFeatureRefs()
  {
    return getComponentFeatures();
  }

  public ReqGroupInfo getReqGroupInfo()
  {
    return getReqGroupInfoDetails();
  }
  
  private FeatureRefInfo[] getComponentFeatures()
  {
    ArrayList /*< FeatureRefInfo > */ featureRefInfos = new ArrayList /*< FeatureRefInfo > */();
    List /* < FeatureRef > */ features = _component.getFeatureRefs();
    
    for(Iterator fit = features.iterator(); fit.hasNext(); ){
      FeatureRef featureRef = (FeatureRef) fit.next();
      // Wrappers keep the order of the component's feature reference list.
      featureRefInfos.add( new FeatureRefInfoImpl( _registry, featureRef, _product));
    }
    return (FeatureRefInfo[])featureRefInfos.toArray(new FeatureRefInfo[featureRefInfos.size()]);    
  }
  
  private ReqGroupInfo getReqGroupInfoDetails()
  {
    ReqGroupInfo reqGroupInfo = null;
    
    if(_component.getReqGroup() != null)
    {
      reqGroupInfo = new ReqGroupInfoImpl(_component.getReqGroup());
    }
    // Null when the component declares no requirement group.
    return reqGroupInfo;    
  }

  private Component _component;
  /**
   * Not read directly here; it is only handed on to each FeatureRefInfoImpl.
   */
  private Product _product;
  private Registry _registry;
}
