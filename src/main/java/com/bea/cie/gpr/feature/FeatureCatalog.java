package com.bea.cie.gpr.feature;

import com.bea.cie.gpr.api.Feature;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.reg.Component;
import com.bea.cie.gpr.model.dao.reg.Product;

import java.util.List;

/**
 * The features of a home's products (or of the module folders, in
 * non-registry mode), found by id and version, by product or by component.
 * Each query returns a list of ProductFeature.
 */
public interface FeatureCatalog {

    List getProductFeatures(String id, String version);
    List getProductFeatures(String id, String minVersion, boolean minIncluded, String maxVersion, boolean maxIncluded);
    List getProductFeatures(String id, String version, List products) throws RegistryException;
    List getProductFeatures(Product product) throws RegistryException;
    List getProductFeatures(Product product, Component component) throws RegistryException;
    boolean areFeaturesCompatible(Feature f1, Feature f2) throws RegistryException;
}
