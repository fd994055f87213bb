/*
 * Extends Feature with links back into the catalog: its feature definition, the feature references
 * that name it, the product that owns it and the catalog that holds it.
 */
package com.bea.cie.gpr.feature;

import com.bea.cie.gpr.api.Feature;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.ftr.FeatureDefinition;
import com.bea.cie.gpr.model.dao.gpr.FeatureRef;
import com.bea.cie.gpr.model.dao.reg.Product;

/**
 * ProductFeature: a feature of a product in a feature catalog.
 */
public interface ProductFeature extends Feature {

    FeatureDefinition getFeatureDefinition() throws RegistryException;
    FeatureRef[] getFeatureRefs() throws RegistryException;
    Product getProduct();
    FeatureCatalog getFeatureCatalog();
}
