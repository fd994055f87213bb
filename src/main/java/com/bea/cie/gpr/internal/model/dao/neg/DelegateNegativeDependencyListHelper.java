/*
 * Merges two negative dependency lists into a new one, writing to neither input list. A negative
 * dependency from the addon list that equals an entry in the base copy contributes only those
 * incompatible features the entry lacks. An addon entry with no match is appended as a new wrapper
 * over a copy of its data handler. One shared helper instance is returned by getHelperInternal.
 */
package com.bea.cie.gpr.internal.model.dao.neg;

import com.bea.cie.gpr.internal.model.dao.ftr.FeatureDependencyImpl;
import com.bea.cie.gpr.model.dao.ftr.FeatureDependency;
import com.bea.cie.gpr.model.dao.neg.NegativeDependency;
import com.bea.cie.gpr.model.dao.neg.NegativeDependencyList;
import com.bea.cie.gpr.model.dao.neg.NegativeDependencyListHelper;

import java.util.Iterator;
import java.util.List;

public class DelegateNegativeDependencyListHelper extends
        NegativeDependencyListHelper {
    private static DelegateNegativeDependencyListHelper _helper;

    private DelegateNegativeDependencyListHelper() {
    }

    public static NegativeDependencyListHelper getHelper() {
        return getHelperInternal();
    }

    /**
     * Lazily creates the single instance on the first call; the private constructor leaves this as
     * the way to get one.
     */
    public static DelegateNegativeDependencyListHelper getHelperInternal() {
        if (_helper == null) {
            _helper = new DelegateNegativeDependencyListHelper();
        }
        return _helper;
    }

    public NegativeDependencyList merge(NegativeDependencyList neglistBase,
            NegativeDependencyList neglistAddon) {
        // copy the base negative dependency list so it is not modified
        // in place.
        NegativeDependencyList retNegList = new NegativeDependencyListImpl(
                neglistBase.getDataHandler().copy());
        // Working list taken from the copied base; additions go here, and it is written back with
        // setNegativeDependencies before returning.
        List baseNegDeps = retNegList.getNegativeDependencies();
        List addonNegDeps = neglistAddon.getNegativeDependencies();
        Iterator addonNegIt = addonNegDeps.iterator();

        while (addonNegIt.hasNext()) {
            NegativeDependency addonNeg = (NegativeDependency) addonNegIt
                    .next();

            // The base list is rescanned for every addon entry, so an entry appended for an
            // earlier addon item can match a later one: two addon entries with id a and version 1
            // yield one entry holding the features of both.
            Iterator baseNegIt = baseNegDeps.iterator();
            boolean negFound = false;
            while (baseNegIt.hasNext()) {
                NegativeDependency baseNeg = (NegativeDependency) baseNegIt
                        .next();
                // The scan does not stop at the first match, so every base entry equal to addonNeg
                // receives the missing features.
                if (baseNeg.equals(addonNeg)) {
                    negFound = true;
                    List baseFtrDepList = baseNeg.getIncompatibleFeatures();
                    List addonFtrDepList = addonNeg.getIncompatibleFeatures();
                    Iterator addonFtrDepIt = addonFtrDepList.iterator();
                    while (addonFtrDepIt.hasNext()) {
                        boolean ftrFound = false;
                        FeatureDependency addonFtrDep = (FeatureDependency) addonFtrDepIt
                                .next();
                        Iterator baseFtrDepIt = baseFtrDepList.iterator();
                        while (baseFtrDepIt.hasNext()) {
                            FeatureDependency baseFtrDep = (FeatureDependency) baseFtrDepIt
                                    .next();
                            if (addonFtrDep.equals(baseFtrDep)) {
                                ftrFound = true;
                            }
                        }
                        // Added features join baseFtrDepList, so a feature repeated within the
                        // addon entry is added only once.
                        if (!ftrFound) {
                            baseFtrDepList.add(new FeatureDependencyImpl(
                                    addonFtrDep.getDataHandler().copy()));
                        }
                    }
                    // Stores the extended list in the matching base entry.
                    baseNeg.setIncompatibleFeatures(baseFtrDepList);
                }
            }
            if (!negFound) {
                baseNegDeps.add(new NegativeDependencyImpl(addonNeg
                        .getDataHandler().copy()));
            }
        }
        retNegList.setNegativeDependencies(baseNegDeps);
        return retNegList;
    }
}
