/*
 * Wraps one registry Product and its Registry as a ProductInfo. Basic fields and install details
 * are read from the product. The default JVM is resolved by DelegateRegistryHelper for the current
 * platform and system architecture, and each getDefaultJava* method repeats that lookup to read
 * one field. JVM, component and feature listings go through private helpers that filter the
 * registry's JVM list or the product's components by a single id-or-status string, where null
 * selects all. Every call creates new wrapper objects.
 */
package com.bea.cie.gpr.internal.registry.api;

import com.bea.cie.gpr.api.ComponentInfo;
import com.bea.cie.gpr.api.FeatureRefInfo;
import com.bea.cie.gpr.api.JvmInfo;
import com.bea.cie.gpr.api.ProductInfo;
import com.bea.cie.gpr.internal.model.dao.reg.DelegateRegistryHelper;
import com.bea.cie.gpr.model.dao.gpr.FeatureRef;
import com.bea.cie.gpr.model.dao.reg.Component;
import com.bea.cie.gpr.model.dao.reg.Jvm;
import com.bea.cie.gpr.model.dao.reg.Product;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.plateng.common.util.Architecture;
import com.bea.plateng.common.util.Platform;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Exposes product information from registry.
 */
public class ProductInfoImpl implements ProductInfo
{
  /**
   * Class constructor accepting a Product instance.
   */
  ProductInfoImpl( Product product, Registry registry )
  {
    _product = product;
    _registry = registry;
  }

  public String getName()
  {
    return _product.getId();
  }

  public String getVersion()
  {
    return _product.getVersion();
  }

  public String getVersion(boolean bCompliantVersion)
  {
    if ( bCompliantVersion ){

      // The compliant form appends ".0", so "10.3" gives "10.3.0"; a null version stays null.
      return ( _product.getVersion() != null ) ?
          new StringBuffer().append( _product.getVersion() ).append( ".0" ).toString() : null;
    }

    return this.getVersion();
  }

  public String getStatus()
  {
    return (_product.getStatus() != null) ? _product.getStatus().value()
        : null;
  }

  public String getStartMenu()
  {
    // Each install detail is null when the product has no install info.
    return (_product.getInstallInfo() != null) ? _product.getInstallInfo()
        .getStartMenu() : null;
  }

  public String getProgramGroup()
  {
    return (_product.getInstallInfo() != null) ? _product.getInstallInfo()
        .getProgramGroup() : null;
  }

  public String getProductDir()
  {
    return (_product.getInstallInfo() != null) ? _product.getInstallInfo()
        .getInstallDir() : null;
  }

  public Calendar getInstallDate()
  {
    return (_product.getInstallInfo() != null) ? _product.getInstallInfo()
        .getInstallDate() : null;
  }

  public JvmInfo getDefaultJVM()
  {
    DelegateRegistryHelper helper = DelegateRegistryHelper.getHelperInternal();
    // The lookup runs on every call and uses the platform and architecture of the running system.
    Jvm jvm =  helper.getInstalledDefaultJvm(_registry,_product,
                                             Platform.getPlatform(),
                                             Architecture.getSystemArch());

    return (jvm != null)? new JvmInfoImpl(jvm):null;
  }

  public String getDefaultJavaHome()
  {
    // Each getDefaultJava* method does its own default-JVM lookup, and each returns null when none
    // is found.
    JvmInfo jvmInfo = this.getDefaultJVM();
    return (jvmInfo != null)?jvmInfo.getProductDir():null;
  }

  public String getDefaultJavaVendor()
  {
    JvmInfo jvmInfo = this.getDefaultJVM();
    return (jvmInfo != null)?jvmInfo.getCompany():null;
  }

  public String getDefaultJavaVersion()
  {
    JvmInfo jvmInfo = this.getDefaultJVM();
    return (jvmInfo != null)?jvmInfo.getVersion():null;
  }

  public JvmInfo[] getJVMInfo()
  {
    // With both arguments null, the result holds every JVM in the registry, not only ones linked
    // to this product.
    return getProductJvmInfo(null,null);
  }

  public JvmInfo getJVMInfo(String jvmId,String jvmVersion)
      throws IllegalArgumentException
  {
    if( jvmId == null || "".equals(jvmId))
      throw new IllegalArgumentException("An invalid parameter was supplied.");

    if( jvmVersion == null || "".equals(jvmVersion))
      throw new IllegalArgumentException("An invalid parameter was supplied.");

    JvmInfo jinfo[] = getProductJvmInfo(jvmId,jvmVersion);

    // Returns the first match in registry list order, or null when none matches.
    return (jinfo != null && jinfo.length > 0)? jinfo[0]: null;
  }

  public JvmInfo[] getJVMInfo(String status) throws IllegalArgumentException
  {

    if( status == null || "".equals(status))
      throw new IllegalArgumentException("An invalid parameter was supplied.");

    // With a null version the id test in getProductJvmInfo needs jvmVersion.equals(null), which is
    // never true, so only status matches are returned.
    return getProductJvmInfo(status,null);
  }

  public ComponentInfo[] getComponents()
  {
    // A null filter returns every component of the product.
    return getComponentsInfo( null );
  }

  public ComponentInfo getComponent( String componentId )
        throws IllegalArgumentException
  {
    if( componentId == null || "".equals(componentId))
      throw new IllegalArgumentException("An invalid parameter was supplied.");

    ComponentInfo compInfo[] = getComponentsInfo( componentId );

    // Returns the first match in the product's component order, or null.
    return (compInfo != null && compInfo.length > 0)? compInfo[0]: null;
  }

  public ComponentInfo[] getComponents( String status )
        throws IllegalArgumentException
  {
    if( status == null || "".equals(status))
      throw new IllegalArgumentException("An invalid parameter was supplied.");

    // Status and id share one parameter in getComponentsInfo, so a component whose id equals the
    // given string is returned as well.
    return getComponentsInfo( status );
  }

  public FeatureRefInfo[] getFeatureRefs()
  {
    return getFeatureInfo();
  }

  private ComponentInfo[] getComponentsInfo( String idOrStatus )
  {
    ArrayList /*< ComponentInfo > */ components = new ArrayList /*< ComponentInfo > */();
    List /* < Component > */ comps = _product.getComponents();
    Iterator cit = comps.iterator();
    while( cit.hasNext() ){
      Component comp = (Component)cit.next();
      // Status is compared as its string value; a component without a status can only match by id
      // or by a null filter.
      String componentStatus = (comp.getStatus() != null)? comp.getStatus().value() : null;
      if( componentStatus != null && componentStatus.equals( idOrStatus ) ){
        components.add( new ComponentInfoImpl( comp, _product ,_registry));
      }
      if( comp.getId() != null && comp.getId().equals( idOrStatus ) ){
        components.add( new ComponentInfoImpl( comp, _product , _registry));
      }
      if( idOrStatus == null ){
        components.add( new ComponentInfoImpl( comp, _product, _registry ));
      }
    }
    return (ComponentInfo[])components.toArray(new ComponentInfo[components.size()]);
  }

  private JvmInfo[] getProductJvmInfo( String idOrStatus, String version )
  {
    ArrayList /*< JvmInfo > */ javaInstallations = new ArrayList /*< JvmInfo > */();
    // Filters the registry-wide JVM list, not a list held by the product.
    List /* < Jvm > */ jvms = _registry.getJvms();
    Iterator it = jvms.iterator();
    while(it.hasNext()){
      Jvm jvm = (Jvm)it.next();
      String jvmStatus = (jvm.getStatus() != null)? jvm.getStatus().value() : null;
      String jvmId = jvm.getId();
      String jvmVersion = jvm.getVersion();
      if( jvmStatus != null && jvmStatus.equals( idOrStatus ) ){
        javaInstallations.add( new JvmInfoImpl( jvm ));
      }
      // The id match also requires an equal version; the status branch ignores version.
      if( jvmVersion != null && jvmId.equals( idOrStatus ) && jvmVersion.equals( version ) ){
        javaInstallations.add( new JvmInfoImpl( jvm ));
      }
      if( idOrStatus == null && version == null){
        javaInstallations.add( new JvmInfoImpl( jvm ));
      }

    }
    return (JvmInfo[])javaInstallations.toArray(new JvmInfo[javaInstallations.size()]);
  }

  private FeatureRefInfo[] getFeatureInfo()
  {
    ArrayList /* < FeatureRefInfo > */ featureRefInfos = new ArrayList /* < FeatureRefInfo > */();
    // Feature refs are flattened across all components, in component order and then feature order;
    // two components with 2 and 3 refs give 5 entries.
    List /* < Component > */ comps = _product.getComponents();

    for(Iterator cit = comps.iterator(); cit.hasNext(); ){
      Component comp = (Component) cit.next();
      List /* < FeatureRef > */ features = comp.getFeatureRefs();
      for(Iterator fit = features.iterator(); fit.hasNext(); ){
        FeatureRef featureRef = (FeatureRef) fit.next();
        featureRefInfos.add( new FeatureRefInfoImpl( _registry, featureRef, _product));
      }
    }
    return (FeatureRefInfo[])featureRefInfos.toArray(new FeatureRefInfo[featureRefInfos.size()]);
  }

  private Product _product;
  private Registry _registry;
}
