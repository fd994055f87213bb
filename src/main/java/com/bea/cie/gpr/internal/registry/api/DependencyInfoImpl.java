/*
 * Adapts a Dependency model object to the DependencyInfo interface, reading the wrapped object on
 * every call, so later changes to that object show through.
 */
package com.bea.cie.gpr.internal.registry.api;

import com.bea.cie.gpr.api.DependencyInfo;
import com.bea.cie.gpr.model.dao.gpr.Dependency;

/**
 * Class implementation for Dependency
 */
public class DependencyInfoImpl implements DependencyInfo
{

  /**
   * Package-private, so instances come from this package; a null dependency is stored as is and
   * fails only when a getter runs.
   */
  DependencyInfoImpl( Dependency dependency )
  {
    _dependency = dependency;
  }

  public String getProduct()
  {
    return _dependency.getProduct();
  }

  public boolean isProductRegex()
  {
    return _dependency.isProductRegex();
  }

  public String getRelease()
  {
    return _dependency.getRelease();
  }

  public boolean isReleaseRegex()
  {
    return _dependency.isReleaseRegex();
  }

  public String getComponent()
  {
    return _dependency.getComponent();
  }

  public boolean isComponentRegex()
  {
    return _dependency.isComponentRegex();
  }

  public boolean isDefault()
  {
    return _dependency.isDefault();
  }

  private Dependency _dependency = null;
}
