/*
 * Presents a registry Jvm record through the JvmInfo interface, forwarding each query to the
 * wrapped object. Status and type are turned into strings. The install details (start menu,
 * program group, directory, date) come from an optional install-info block, so each of them yields
 * null when the record has none.
 */
package com.bea.cie.gpr.internal.registry.api;

import com.bea.cie.gpr.api.JvmInfo;
import com.bea.cie.gpr.model.dao.reg.Jvm;

import java.util.Calendar;

/**
 * Exposes jvm information from registry.
 */
public class JvmInfoImpl implements JvmInfo
{
  /**
   * Class constructor accepting a Jvm instance.
   */
  JvmInfoImpl( Jvm jvm )
  {
    _jvm = jvm;
  }

  public String getStatus()
  {
    // Status is returned in its value() form, while getType uses toString(); a missing status
    // gives null.
    return (_jvm.getStatus() != null)? _jvm.getStatus().value() : null;
  }
  
  public String getInstalledPlatform ()
  {
    return _jvm.getInstalledPlatform();
  }
  
  public String getInstalledArch ()
  {
    return _jvm.getInstalledArch();
  }

  public boolean isLegacy ()
  {
    return _jvm.isLegacy();
  }

  public String getId()
  {
    return _jvm.getId();
  }

  public String getCompany()
  {
    return _jvm.getCompany();
  }

  public String getVersion()
  {
    return _jvm.getVersion();
  }

  public String getDescription()
  {
    return _jvm.getDescription();
  }

  public String getType()
  {
    return (_jvm.getType() != null) ? _jvm.getType().toString() : null;
  }

  public String getStartMenu()
  {
    return (_jvm.getInstallInfo() != null) ? _jvm.getInstallInfo()
        .getStartMenu() : null;
  }

  public String getProgramGroup()
  {
    return (_jvm.getInstallInfo() != null) ? _jvm.getInstallInfo()
        .getProgramGroup() : null;
  }

  /**
   * The product directory is the install-info's install directory.
   */
  public String getProductDir()
  {
    return (_jvm.getInstallInfo() != null) ? _jvm.getInstallInfo()
        .getInstallDir() : null;
  }

  public Calendar getInstallDate()
  {
    return (_jvm.getInstallInfo() != null) ? _jvm.getInstallInfo()
        .getInstallDate() : null;
  }

  private Jvm _jvm;
}
