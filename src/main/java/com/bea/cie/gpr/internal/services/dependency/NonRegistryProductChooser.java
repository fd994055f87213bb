/*
 * Picks the one registered product feature that should satisfy a feature dependency, ranking
 * candidates by which product release contains them. choose asks the catalog for features with the
 * given id that match either a version range or a single version. It sorts each candidate into one
 * of three tiers: this chooser's own release, the dependent's release, or one of the launching
 * products. It then returns the only candidate of the first tier that is not empty.
 * Component-dependency resolution is not supported here and throws, and
 * isSelectedByComponentDependency reports false.
 */
package com.bea.cie.gpr.internal.services.dependency;

import com.bea.cie.gpr.feature.FeatureCatalog;
import com.bea.cie.gpr.feature.ProductFeature;
import com.bea.cie.gpr.services.dependency.AmbiguousFeatureSelectionException;
import com.bea.cie.gpr.services.dependency.DependencyException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class NonRegistryProductChooser extends ProductChooser {

    protected NonRegistryProductChooser(ProductRelease pinfo, Set launchingProducts, FeatureCatalog fcs, boolean withinProduct) {
        super(pinfo, launchingProducts, fcs, withinProduct);
    }

    /**
     * Returns a single matching feature, or null when no tier holds any candidate. Throws
     * AmbiguousFeatureSelectionException when the deciding tier holds more than one candidate.
     */
    protected ProductFeature choose(ProductFeature parentPF, String featureID, FeatureVersion featureVersion)
        throws DependencyException {
        if (_logger.isDebugEnabled()) {
            _logger.debug("Choosing a product for feature: " + featureID + " version: " + featureVersion);
            _logger.debug("Its dependent: " + parentPF);
        }
        // feature dependency for Classpath:
        //    select product Feature dep Classpath with the first level from this product,
        //    or second-level from parent product, or third level from launching products.

        // otherwise, noprerequisite.
        // In case we return one or null, no further process is needed.
        _selectedByComponentDependency = false;
        List pfList = null;
        // A range query passes both bounds with their inclusive flags; otherwise only getMin is
        // passed, as a single-version lookup.
        if (featureVersion.isRange())
            pfList = _fc.getProductFeatures(featureID, featureVersion.getMin(), featureVersion.isMinIncl(), featureVersion.getMax(), featureVersion.isMaxIncl());
        else
            pfList = _fc.getProductFeatures(featureID, featureVersion.getMin());

        // from the registered product features of same id and version range, see if the containing product release
        // is from the first level.
        ProductRelease parentPinfo = new ProductRelease(parentPF.getProductId(), parentPF.getProductRelease());
        // The three lists hold candidates from the chooser's own release, from the dependent's
        // release, and from the launching products.
        List firstChoices = new ArrayList();
        List secondChoices = new ArrayList();
        List thirdChoices = new ArrayList();
        // The else-if chain puts each candidate into at most one tier, checking the own release
        // first. So a candidate whose release equals both _pinfo and the parent's release counts
        // only as first-level. Candidates that match no tier are skipped.
        for (Iterator iter = pfList.iterator(); iter.hasNext();) {
            ProductFeature pf = (ProductFeature) iter.next();
            ProductRelease targetPinfo = new ProductRelease(pf.getProductId(), pf.getProductRelease());
            if (_pinfo.equals(targetPinfo)) {
                firstChoices.add(pf);
                if (_logger.isDebugEnabled())
                    _logger.debug("adding a first-level choice: " + targetPinfo);
            } else if (targetPinfo.equals(parentPinfo)) {
                secondChoices.add(pf);
                if (RegistryProductChooser._logger.isDebugEnabled())
                    RegistryProductChooser._logger.debug("adding a second-level choice: " + targetPinfo);
            } else if (_launchingProducts.contains(targetPinfo)) {
                thirdChoices.add(pf);
                if (_logger.isDebugEnabled())
                    _logger.debug("adding a thrid-level choice: " + targetPinfo);
            } else
                continue;
        }
        // Tiers are checked strictly in order, and the first tier that is not empty decides.
        // Example: the first tier is empty, the second holds two candidates and the third holds
        // one. The method throws for the second tier and never looks at the third.
        if (firstChoices.size() == 1) {
            return (ProductFeature) firstChoices.get(0);
        } else if (firstChoices.size() > 1) {
            throw new AmbiguousFeatureSelectionException("Can't resolve a Feature deterministically from first level.", firstChoices);
        } else if (secondChoices.size() == 1) {
            return (ProductFeature) secondChoices.get(0);
        } else if (secondChoices.size() > 1) {
            throw new AmbiguousFeatureSelectionException("Can't resolve a Feature deterministically from second level.", secondChoices);
        } else if (thirdChoices.size() == 1) {
            if (RegistryProductChooser._logger.isDebugEnabled())
                RegistryProductChooser._logger.debug("found a ProductFeature from the only thrid level choice: " + thirdChoices.get(0));
            return (ProductFeature) thirdChoices.get(0);
        } else if (thirdChoices.size() > 1) {
            throw new AmbiguousFeatureSelectionException("Can't resolve a Feature deterministically from thrid level.", thirdChoices);
        } else {
            // All tiers are empty, which includes the case where the catalog returned no
            // candidates at all.
            return null;
        }
    }

    // We do not do build-time dependency resolution for ComponentDependency
    protected ProductFeature choose(DependencyGraph compG, ProductFeature parentPF, String component, String featureID, FeatureVersion featureVersion)
        throws DependencyException {
        // This overload always throws, so callers may use this chooser only for plain feature
        // dependencies.
        throw new IllegalStateException("NonRegistryProductChooser can't be used for build time dependency resolution.");
    }

    /**
     * Returns a constant false whatever the inherited flag holds, which matches the only supported
     * choose path resetting that flag to false.
     */
    protected boolean isSelectedByComponentDependency() {
        return false;
    }
}
