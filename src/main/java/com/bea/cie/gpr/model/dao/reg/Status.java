package com.bea.cie.gpr.model.dao.reg;

/**
 * Status.
 */
public interface Status {
    Status installed = RegistryFactory.getFactory().getStatus("installed");
    Status uninstalled = RegistryFactory.getFactory().getStatus("uninstalled");
    Status notinstalled = RegistryFactory.getFactory().getStatus("notinstalled");
    Status upgraded = RegistryFactory.getFactory().getStatus("upgraded");

    boolean isInstalled();
    String value();
}
