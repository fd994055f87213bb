package com.bea.cie.gpr.model.dao.reg;

import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.gpr.GlobalRegistry;

/**
 * A home's registry document: the GPR with statuses, install info, home and host.
 */
public interface Registry extends GlobalRegistry {

    void overlay(Object overlayObj) throws RegistryException;

    String getHome();
    void setHome(String home);
    String getHost();
    void setHost(String host);
}
