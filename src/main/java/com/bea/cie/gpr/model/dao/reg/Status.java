package com.bea.cie.gpr.model.dao.reg;

/**
 * The status of a registry entry; the statuses are the constants below, compared with ==.
 */
public interface Status {
    Status installed = RegistryFactory.getFactory().getStatus("installed");
    Status uninstalled = RegistryFactory.getFactory().getStatus("uninstalled");
    Status notinstalled = RegistryFactory.getFactory().getStatus("notinstalled");
    Status upgraded = RegistryFactory.getFactory().getStatus("upgraded");

    boolean isInstalled();
    String value();
}
