package com.bea.cie.gpr.model.dao.ftr;

import com.bea.cie.gpr.api.ExtendedFeature;
import com.bea.cie.gpr.feature.ProductFeature;
import com.bea.cie.gpr.model.RegistryException;

/**
 * A feature definition that may name an extended feature plugin.
 */
public interface FeatureDefinitionExt extends FeatureDefinition {

    Extension getExtension();
    void setExtention(Extension ext);
    boolean isExtendedFeature() throws RegistryException;
    ExtendedFeature getExtendedFeature(ProductFeature pf) throws RegistryException;
}
