package com.bea.cie.gpr.model.dao.reg;

import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistry;

/**
 * Registry.
 */
public interface Registry extends GlobalRegistry {

    void overlay(Object overlayObj) throws RegistryException;

    String getHome();
    void setHome(String home);
    String getHost();
    void setHost(String host);
}
