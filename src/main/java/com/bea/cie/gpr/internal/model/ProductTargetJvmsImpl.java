/*
 * Keeps the JVMs a product may run on and picks a default among them. addEligibleJvm admits a JVM
 * when no listed JVM shares its vendor, or when it is newer than a same-vendor entry. When
 * removeOlderVersion is set, it first drops older same-vendor entries and clears the default if
 * that was one of them.
 */
package com.bea.cie.gpr.internal.model;

import com.bea.cie.gpr.model.ProductTargetJvms;
import com.bea.cie.gpr.model.SelectableJvm;
import com.bea.cie.gpr.model.TargetJvm;
import com.bea.plateng.common.util.logging.Log;
import com.bea.plateng.common.util.logging.LogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ProductTargetJvmsImpl
  implements ProductTargetJvms
{
  private String _productId;
  private String _productVers;
  private String _productSymbol;
  private List _targetJvmList = new ArrayList();
  private Log _log = LogFactory.getLog(ProductTargetJvmsImpl.class);
  private SelectableJvm _productJvm = null;
  private TargetJvm _defaultJvm;
  
  public ProductTargetJvmsImpl(String productId, String productVers, String productSymbol, List jvmTargetsList)
  {
    this._productId = productId;
    this._productSymbol = productSymbol;
    this._productVers = productVers;
    // The caller's list is stored and later mutated in place, replacing the initial empty list.
    this._targetJvmList = jvmTargetsList;
  }
  
  public String getProductId()
  {
    return this._productId;
  }
  
  public String getProductVersion()
  {
    return this._productVers;
  }
  
  public String getProductSymbol()
  {
    return this._productSymbol;
  }
  
  public TargetJvm getDefaultJvm()
  {
    return this._defaultJvm;
  }
  
  public List getEligibleJvms()
  {
    return this._targetJvmList;
  }
  
  public void addEligibleJvm(TargetJvm targetJvm)
  {
    addEligibleJvm(targetJvm, true);
  }
  
  /**
   * For example, if vendor A 1.4 is listed and is the default, adding A 1.5 with
   * removeOlderVersion removes 1.4, clears the default and makes 1.5 the default. With
   * removeOlderVersion false, both remain and 1.4 stays the default. A same-vendor JVM that is not
   * newer is ignored.
   */
  public void addEligibleJvm(TargetJvm targetJvm, boolean removeOlderVersion)
  {
    if (targetJvm == null)
    {
      return;
    }
    boolean isHigher = false;
    boolean isSameVendor = false;
    
    ListIterator lit = this._targetJvmList.listIterator();
    while (lit.hasNext())
    {
      TargetJvm jvmTargtetE = (TargetJvm)lit.next();
      if (targetJvm.isSameVendor(jvmTargtetE))
      {
        isSameVendor = true;
        if (targetJvm.isHigherVersion(jvmTargtetE)) {
          if (removeOlderVersion)
          {
            lit.remove();
            if (jvmTargtetE == this._defaultJvm) {
              this._defaultJvm = null;
            }
          }
          isHigher = true;
        }
      }
    }
    if ((!isSameVendor) || ((isSameVendor) && (isHigher)) || (this._targetJvmList.isEmpty()))
    {
      // A JVM replaces an existing default only if it reports itself as default and
      // removeOlderVersion is set.
      if (this._defaultJvm == null) {
        this._defaultJvm = targetJvm;
      } else if ((targetJvm.isDefault()) && (removeOlderVersion)) {
        this._defaultJvm = targetJvm;
      }
      this._targetJvmList.add(targetJvm);
    }
  }
  
  public void setProductJvm(SelectableJvm sJvm)
  {
    this._productJvm = sJvm;
  }
  
  public SelectableJvm getProductJvm()
  {
    return this._productJvm;
  }
}
