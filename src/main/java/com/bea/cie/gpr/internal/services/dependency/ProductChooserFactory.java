package com.bea.cie.gpr.internal.services.dependency;

import com.bea.cie.gpr.feature.FeatureCatalog;
import com.bea.cie.gpr.internal.feature.DelegateFeatureCatalogFactory;

import java.util.Set;

/**
 * Creates a product resolver appropriate for the current state of the loaded feature catalog.
 */
class ProductChooserFactory {
    // Set to true if the registry is available
    private boolean _useRegistry = DelegateFeatureCatalogFactory.useRegistry();

    private static ProductChooserFactory _instance;

    static ProductChooserFactory getFactory() {
        if (_instance == null) {
            _instance = new ProductChooserFactory();
        }
        return _instance;
    }

    ProductChooser createProductChooser(ProductRelease pinfo, Set launchingProducts, FeatureCatalog fcs, boolean withinProduct) {
        if (_useRegistry)
            return new RegistryProductChooser(pinfo, launchingProducts, fcs, withinProduct);
        else
            return new NonRegistryProductChooser(pinfo, launchingProducts, fcs, withinProduct);

    }
}
