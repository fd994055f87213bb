/*
 * Chooses which product supplies a required feature within a version constraint, taking the
 * candidates from the feature catalog `_fc` and ranking them by where they come from. The first
 * `choose` tries, in order, the chooser's own product release, then the dependent's product, then
 * component-level dependencies from a component graph it builds itself, and last the launching
 * products. The second `choose` is given a graph and one component, and only tries the chooser's
 * own product and then the component dependencies. Both reset and may set
 * `_selectedByComponentDependency`, which `isSelectedByComponentDependency` reports for the latest
 * call. When one tier has several candidates the code throws `AmbiguousFeatureSelectionException`,
 * and when no tier has any it returns null.
 */
package com.bea.cie.gpr.internal.services.dependency;

import com.bea.cie.gpr.feature.FeatureCatalog;
import com.bea.cie.gpr.feature.ProductFeature;
import com.bea.cie.gpr.internal.feature.FeatureCatalogImpl;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.model.dao.reg.Status;
import com.bea.cie.gpr.services.dependency.AmbiguousFeatureSelectionException;
import com.bea.cie.gpr.services.dependency.DependencyException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class implements the ProductChooser with registry API
 */
class RegistryProductChooser extends ProductChooser {

  /**
   * Hands every argument straight to the superclass. None is used here apart from through
   * inherited fields.
   */
  protected RegistryProductChooser(ProductRelease pinfo,
      Set launchingProducts,
      FeatureCatalog fcs,
      boolean withinProduct) {
    super(pinfo, launchingProducts, fcs, withinProduct);
  }

  /**
   * Candidates are split into tiers, and the first non-empty tier decides. For example, with A
   * from `_pinfo` and B from the parent's product, A is returned. With no `_pinfo` match and two
   * parent-product matches, it throws before component evaluation runs.
   */
  protected ProductFeature choose(ProductFeature parentPF, String featureID, FeatureVersion featureVersion)
      throws DependencyException {

    if (_logger.isDebugEnabled()) {
      _logger.debug("Choosing a product for feature: " + featureID + " version: " + featureVersion);
      _logger.debug("Its dependent: " + parentPF);
    }

    // Resets the flag first, so a result from an earlier call is not reported for this one.
    _selectedByComponentDependency = false;

    List pfList;

    // A range queries with both bounds and their inclusiveness. Otherwise only the minimum is
    // passed as the single wanted version.
    if (featureVersion.isRange()) {
      pfList = _fc.getProductFeatures(featureID,
                                      featureVersion.getMin(),
                                      featureVersion.isMinIncl(),
                                      featureVersion.getMax(),
                                      featureVersion.isMaxIncl());
    } else {
      pfList = _fc.getProductFeatures(featureID, featureVersion.getMin());
    }

    // Builds the parent's identity the same way as each candidate's, so `equals` compares like
    // with like.
    ProductRelease parentPinfo = new ProductRelease(parentPF.getProductId(), parentPF.getProductRelease());

    // filter by the set of launching products
    List firstChoices = new ArrayList();
    List secondChoices = new ArrayList();
    List thirdChoices = new ArrayList();

    Iterator iter = pfList.iterator();
    while (iter.hasNext()) {

      ProductFeature pf = (ProductFeature)iter.next();
      ProductRelease targetPinfo = new ProductRelease(pf.getProductId(), pf.getProductRelease());

      // The else-if chain puts each candidate in at most one tier. A product equal to both
      // `_pinfo` and the parent counts only as a first choice.
      if (_pinfo.equals(targetPinfo)) {

        firstChoices.add(pf);
        if (_logger.isDebugEnabled()) {
          _logger.debug("adding a first-level choice: " + targetPinfo);
        }

      } else if (targetPinfo.equals(parentPinfo)) {

        secondChoices.add(pf);

        if (_logger.isDebugEnabled()) {
          _logger.debug("adding a second-level choice: " + targetPinfo);
        }

      } else if (_launchingProducts.contains(targetPinfo)) {

        // the feature is provided by a product that's
        // part of the launching set of products
        thirdChoices.add(pf);

        if (_logger.isDebugEnabled()) {
          _logger.debug("adding a thrid-level choice: " + targetPinfo);
        }

      }
    }

    // Exactly one candidate wins. More than one throws rather than picking arbitrarily, and zero
    // falls through to the next tier.
    if (firstChoices.size() == 1) {
      return (ProductFeature)firstChoices.get(0);
    } else if (firstChoices.size() > 1) {
      throw new AmbiguousFeatureSelectionException("Can't resolve a Feature deterministically from first level.",
                                                   firstChoices);
    }

    if (secondChoices.size() == 1) {
      return (ProductFeature)secondChoices.get(0);
    } else if (secondChoices.size() > 1) {
      throw new AmbiguousFeatureSelectionException("Can't resolve a Feature deterministically from second level.",
                                                   secondChoices);
    }

    // Now we resort to component evaluation.
    Registry reg = ((FeatureCatalogImpl)parentPF.getFeatureCatalog()).getRegistry();
    // The registry comes from the parent's catalog, which the cast above requires to be a
    // `FeatureCatalogImpl`. A fresh component graph is built from it on every call that reaches
    // this point.
    ComponentGraphManager compM = new ComponentGraphManager(reg, false, false);
    List prodRelList = DependencyHelper.getProductReleaseList(reg, true);
    compM.setTargetProducts(prodRelList);
    DependencyGraph compG = compM.getGraph();

    // Components are tried in the parent's order. The first component that yields a match decides,
    // and later components are not examined.
    List compNames = Arrays.asList(parentPF.getComponents());
    Iterator compIter = compNames.iterator();
    while (compIter.hasNext()) {
      String compName = (String)compIter.next();
      List compDepList = DependencyGraphHelper.getComponentDependencies(compG,
                                                                        parentPF.getProductId(),
                                                                        parentPF.getProductRelease(),
                                                                        compName);

      if (_logger.isDebugEnabled()) {
        _logger.debug("Component level dependencies for component " + compName + ":");
        for (int i = 0; i < compDepList.size(); i++) {
          _logger.debug("List " + i + ":" + compDepList.get(i));
        }
      }

      ProductFeature choice = null;

      Iterator iter1 = pfList.iterator();
      while (iter1.hasNext()) {
        ProductFeature pf = (ProductFeature)iter1.next();
        // Only when product instance is good
        Status installStatus = pf.getProduct().getStatus();
        // Only candidates whose product status is installed or upgraded are considered here. Any
        // other status is skipped even if it meets the dependency.
        if (Status.installed.equals(installStatus) || Status.upgraded.equals(installStatus)) {
          boolean satisfyCompDep = DependencyHelper.isInCompDepList(pf, compDepList);
          if (satisfyCompDep) {
            // A second match for the same component is ambiguous. The exception carries the whole
            // candidate list, not just the two matches.
            if (choice != null) {
              throw new AmbiguousFeatureSelectionException("Can't resolve a Feature deterministically using component info.",
                                                           pfList);
            }
            choice = pf;
            _selectedByComponentDependency = true;

            if (_logger.isDebugEnabled()) {
              _logger.debug("Using component " + compName + " we have found a ProductFeature: " + choice);
            }

          }
        }
      }

      // found a choice already with this component, return it
      if (choice != null) {
        // Returning here leaves the flag true. A component with no match resets nothing, and the
        // loop moves on.
        return choice;
      }
    }

    // Now treat thirdChoices
    if (thirdChoices.size() == 1) {

      if (_logger.isDebugEnabled()) {
        _logger.debug("found a ProductFeature from the only thrid level choice: " + thirdChoices.get(0));
      }

      // The launching-product tier is consulted only after component evaluation found nothing. It
      // follows the same one-wins, many-throw rule.
      return (ProductFeature)thirdChoices.get(0);
    } else if (thirdChoices.size() > 1) {
      throw new AmbiguousFeatureSelectionException("Can't resolve a Feature deterministically from thrid level.",
                                                   thirdChoices);
    }

    // no feature found
    return null;
  }

  /**
   * Narrower variant that uses the caller's graph and a single component. It skips the
   * parent-product and launching-product tiers and does not check install status.
   */
  protected ProductFeature choose(DependencyGraph compG, ProductFeature parentPF, String component,
      String featureID, FeatureVersion featureVersion) throws DependencyException {

    if (_logger.isDebugEnabled()) {
      _logger.debug("Choosing a product for feature: " + featureID + " version: " + featureVersion);
      _logger.debug("Its dependent: " + parentPF + " component: " + component);
    }

    _selectedByComponentDependency = false;


    List pfList;

    if (featureVersion.isRange()) {
      pfList = _fc.getProductFeatures(featureID,
                                      featureVersion.getMin(),
                                      featureVersion.isMinIncl(),
                                      featureVersion.getMax(),
                                      featureVersion.isMaxIncl());
    } else {
      pfList = _fc.getProductFeatures(featureID, featureVersion.getMin());
    }

    // Only the chooser's own product release forms a tier here.
    List firstChoices = new ArrayList();

    Iterator iter = pfList.iterator();
    while (iter.hasNext()) {

      ProductFeature pf = (ProductFeature)iter.next();
      ProductRelease targetPinfo = new ProductRelease(pf.getProductId(), pf.getProductRelease());

      if (_pinfo.equals(targetPinfo)) {

        firstChoices.add(pf);
        if (_logger.isDebugEnabled()) {
          _logger.debug("adding a first-level choice: " + targetPinfo);
        }

      }
    }

    if (firstChoices.size() == 1) {
      return (ProductFeature)firstChoices.get(0);
    } else if (firstChoices.size() > 1) {
      // Ambiguity among own-product candidates throws before the graph is consulted.
      throw new AmbiguousFeatureSelectionException("Can't resolve a Feature deterministically.",
                                                   firstChoices);
    }

    // Now we resort to component evaluation.
    List compDepList = DependencyGraphHelper.getComponentDependencies(compG,
                                                                      parentPF.getProductId(),
                                                                      parentPF.getProductRelease(),
                                                                      component);

    if (_logger.isDebugEnabled()) {
      _logger.debug("Component level dependencies for component " + component + ":");
      for (int i = 0; i < compDepList.size(); i++) {
        _logger.debug("List " + i + ":" + compDepList.get(i));
      }
    }

    ProductFeature choice = null;

    // Every candidate is tested against the component's dependencies, whatever its product status.
    Iterator iter1 = pfList.iterator();
    while (iter1.hasNext()) {
      ProductFeature pf = (ProductFeature)iter1.next();
      boolean satisfyCompDep = DependencyHelper.isInCompDepList(pf, compDepList);
      if (satisfyCompDep) {
        // A second match throws, so at most one candidate can ever be selected this way.
        if (choice != null) {
          throw new AmbiguousFeatureSelectionException("Can't resolve a Feature deterministically.",
                                                       pfList);
        }
        choice = pf;
        _selectedByComponentDependency = true;

        if (_logger.isDebugEnabled()) {
          _logger.debug("Using component " + component + " we have found a ProductFeature: " + choice);
        }

      }
    }

    // Null means neither own-product nor component evaluation found a match. In that case the flag
    // stays false.
    return choice;
  }

  /**
   * Reflects only the most recent `choose` call, since both variants reset the flag on entry. Read
   * it right after the call it describes.
   */
  protected boolean isSelectedByComponentDependency() {
    return _selectedByComponentDependency;
  }

}
