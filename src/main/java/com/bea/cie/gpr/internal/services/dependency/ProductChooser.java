package com.bea.cie.gpr.internal.services.dependency;

import com.bea.cie.gpr.feature.FeatureCatalog;
import com.bea.cie.gpr.feature.ProductFeature;
import com.bea.cie.gpr.services.dependency.DependencyException;
import com.bea.plateng.common.util.logging.Log;
import com.bea.plateng.common.util.logging.LogFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * Resolves multiple products that present the same product feature.
 */
abstract class ProductChooser {
    protected final static Log _logger = LogFactory.getLog(ProductChooser.class);

    protected ProductRelease _pinfo;
    protected Set _launchingProducts;
    protected FeatureCatalog _fc;
    protected boolean _withinProduct;
    protected boolean _selectedByComponentDependency;

    protected ProductChooser(ProductRelease pinfo, Set launchingProducts, FeatureCatalog fcs, boolean withinProduct) {
        _pinfo = pinfo;
        _launchingProducts = launchingProducts;
        if(_launchingProducts == null) {
            _launchingProducts = new HashSet();
        } else {
            _launchingProducts.remove(_pinfo);  // removing myself from launchingProducts
        }
        _fc = fcs;
        _withinProduct = withinProduct;
    }

    /**
     * Selects a ProductFeature from alternatives based on pre-determined criteria.
     *
     * @param parentPF The ProductFeature that depends on the one we are trying to select.
     * @param featureID The feature id of the ProductFeature to be selected.
     * @param featureVersion FeatureVersion of the ProductFeature to be selected.
     * @return The selected ProductFeature.
     * @throws DependencyException When a unique choice can't be made.
     */
    protected abstract ProductFeature choose(ProductFeature parentPF, String featureID, FeatureVersion featureVersion)
        throws DependencyException;

    /**
     * Selects a ProductFeature from alternatives based on pre-determined criteria when our dependency is on a component.
     *
     * @param compG The buildtime dependency graph for the component.
     * @param parentPF The ProductFeature that depends on the one we are trying to select.
     * @param component The component who's feature will be required.
     * @param featureID The feature id of the ProductFeature to be selected.
     * @param featureVersion FeatureVersion of the ProductFeature to be selected.
     * @return The selected ProductFeature.
     * @throws DependencyException When a unique choice can't be made.
     */
    protected abstract ProductFeature choose(DependencyGraph compG,
                                             ProductFeature parentPF,
                                             String component,
                                             String featureID,
                                             FeatureVersion featureVersion) throws DependencyException;

    /**
     * used by DependencyEngire. determine if a ProductFeature is selected because of ComponentDependency
     * @return true if a ProductFeature is selected because of ComponentDependency
     */
    protected boolean isSelectedByComponentDependency() {
        return _selectedByComponentDependency;
    }

}
