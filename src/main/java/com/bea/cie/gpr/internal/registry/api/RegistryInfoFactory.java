/*
 * Static entry points that switch on dynamic loading in the delegation service, then either build
 * a registry view for one home directory or list the known home directories.
 */
package com.bea.cie.gpr.internal.registry.api;

import com.bea.cie.gpr.api.RegistryInfo;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.services.delegation.DelegationService;

public class RegistryInfoFactory
{
  public static RegistryInfo createRegistryInfo(String beaHomeDir)
      throws IllegalArgumentException, RegistryException
  {
    DelegationService.getService().setDynamicLoadingEnabled(true);
    return new RegistryInfoImpl(beaHomeDir);
  }
  
  public static String [] getBEAHomes()
  {
    DelegationService.getService().setDynamicLoadingEnabled(true);
    return RegistryInfoImpl.getBEAHomes();
  }
  
}
