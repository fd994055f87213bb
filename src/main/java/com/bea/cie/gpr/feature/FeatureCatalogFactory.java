/*
 * Abstract factory for feature catalogs, built from a home directory or from a registry, with a
 * validating flag to get and set.
 */
package com.bea.cie.gpr.feature;

import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.services.delegation.DelegationService;

import java.io.File;

/**
 * FeatureCatalogFactory: its implementation is found through DelegationService.
 */
public abstract class FeatureCatalogFactory {

    public static FeatureCatalogFactory getFactory() {
        // Looks up the delegate registered for this class under the name "Factory" and casts it,
        // so a delegate of another type fails with ClassCastException.
        return (FeatureCatalogFactory) DelegationService.getService().getDelegate(FeatureCatalogFactory.class, "Factory");
    }

    public abstract boolean isValidating();
    public abstract void setValidating(boolean validating);
    public abstract FeatureCatalog getFeatureCatalog(File home) throws RegistryException;
    public abstract FeatureCatalog getFeatureCatalog(Registry reg) throws RegistryException;
    public abstract FeatureCatalog getFeatureCatalog(Registry reg, boolean rebuild) throws RegistryException;
}
