/*
 * Builds a table of which feature pairs cannot be installed together, from negative dependency
 * XML, and answers whether two given features are compatible. A catalog comes either from one
 * file, cached per file, or from several files merged into one list; when no usable file exists, a
 * shared empty catalog is returned. Each constructor runs populate once, which maps an ordered id
 * pair to a list of two-element version range arrays. areCompatible then looks that map up in
 * either id order.
 */
package com.bea.cie.gpr.internal.feature;

import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.gpr.api.Feature;
import com.bea.cie.gpr.api.FeatureVersionComparator;
import com.bea.cie.gpr.internal.model.dao.neg.DelegateNegativeDependencyListHelper;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.ftr.FeatureDependency;
import com.bea.cie.gpr.model.dao.neg.NegativeDependency;
import com.bea.cie.gpr.model.dao.neg.NegativeDependencyList;
import com.bea.cie.gpr.model.dao.neg.NegativeDependencyListFactory;
import com.bea.cie.gpr.services.location.LocationService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helper class for {@link FeatureCatalogImpl} to deal with feature incompatibilities.
 */
class IncompatibilityCatalog {
    /**
     * Cache of catalogs keyed by catalog file. Only getCatalog fills it; getCatalogFromFiles
     * builds a new instance on every call.
     */
    private static Map _instances = new HashMap();
    /**
     * Shared empty catalog: its range map is empty, so areCompatible returns true for any pair,
     * and its negative dependency list is null.
     */
    private static IncompatibilityCatalog _emptyCatalog = new IncompatibilityCatalog();
    /**
     * Each id pair is stored under whichever order was seen first, and element 0 of every range
     * pair always belongs to that key's first id.
     */
    private Map _versRangeMap = new HashMap();  //Map <Key key, List<VersionRange[]> rangePairs>
    private NegativeDependencyList _ndlist;

    static synchronized IncompatibilityCatalog getCatalog(File beaHome) throws RegistryException {
        File f = LocationService.getService().getIncompatibilityCatalogLocation(beaHome);

        IncompatibilityCatalog cat = _emptyCatalog;
        // A location that is missing or is a directory yields the empty catalog, and nothing is
        // cached for it.
        if (f.isFile()) {
            cat = (IncompatibilityCatalog) _instances.get(f);
            if (cat == null) {
                cat = new IncompatibilityCatalog(f);
                _instances.put(f, cat);
            }
        }
        return cat;
    }

    static synchronized IncompatibilityCatalog getCatalogFromFiles(File[] catFiles) throws RegistryException {
        List files = new ArrayList();
        // Entries that are not regular files are skipped; an empty array, or one with no real
        // files, yields the empty catalog.
        for (int i = 0; i < catFiles.length; i++) {
            File f = catFiles[i];
            if (f.isFile()) {
                files.add(f);
            }
        }
        return files.isEmpty() ? _emptyCatalog : new IncompatibilityCatalog((File[]) files.toArray(new File[files.size()]));
    }

    private IncompatibilityCatalog() {
    }

    private IncompatibilityCatalog(File xml) throws RegistryException {
        try {
            _ndlist = NegativeDependencyListFactory.getFactory().create(xml);
            populate(_ndlist);
        } catch (DataHandlerException ex) {
            throw new RegistryException(ex);
        }
    }

    /* Loads every given catalog file and merges them into a single
     * negative dependency list.
     */
    private IncompatibilityCatalog(File[] xmls) throws RegistryException {
        try {
            for (int i = 0; i < xmls.length; i++) {
                NegativeDependencyList tmpList = NegativeDependencyListFactory.getFactory().create(xmls[i]);
                // The first file becomes the base list and each later file is merged into the
                // running result, so the array order is the merge order.
                if (_ndlist == null) {
                    _ndlist = tmpList;
                } else {
                    // Go on and merge
                    _ndlist = DelegateNegativeDependencyListHelper.getHelperInternal().merge(_ndlist, tmpList);
                }
            }
            populate(_ndlist);
        } catch (DataHandlerException ex) {
            throw new RegistryException(ex);
        }
    }

    private void populate(NegativeDependencyList ndListObj) {
        List ndlist = ndListObj.getNegativeDependencies();
        Iterator nditer = ndlist.iterator();
        while (nditer.hasNext()) {
            NegativeDependency nd = (NegativeDependency) nditer.next();
            String fid1 = nd.getId();
            // The declaring feature has a single version, so it becomes the closed range [v, v].
            VersionRange vr1 = new VersionRange(nd.getVersion());

            List iflist = nd.getIncompatibleFeatures();
            Iterator ifiter = iflist.iterator();
            while (ifiter.hasNext()) {
                FeatureDependency fd = (FeatureDependency) ifiter.next();
                String fid2 = fd.getId();
                VersionRange vr2 = new VersionRange(
                        fd.getMinVersion(), fd.getMaxVersion(),
                        fd.isMinIncluded(), fd.isMaxIncluded());
                Key key = new Key(fid1, fid2);
                Key reversedKey = new Key(fid2, fid1);
                boolean reversed = false;
                // The forward key is tried first, then the reversed key, so that declarations
                // A-to-B and B-to-A share one list. When only (B,A) exists, the ranges are
                // swapped: A 1.0 against B [2,3) is stored as {B [2,3), A [1.0,1.0]}.
                List rangePairList = (List) _versRangeMap.get(key);
                if (rangePairList == null) {
                    rangePairList = (List) _versRangeMap.get(reversedKey);
                    if (rangePairList == null) {
                        rangePairList = new ArrayList();
                        _versRangeMap.put(key, rangePairList);
                    } else {
                        reversed = true;
                    }
                }
                VersionRange[] rangePair = new VersionRange[2];
                rangePair[0] = reversed ? vr2 : vr1;
                rangePair[1] = reversed ? vr1 : vr2;
                rangePairList.add(rangePair);
            }
        }
    }


    public NegativeDependencyList getNegativeDependencyList() {
        return _ndlist;
    }

    /**
     * The pair is incompatible as soon as any stored range pair covers both versions; a pair with
     * no entry in either order is compatible.
     */
    public boolean areCompatible(Feature f1, Feature f2) throws RegistryException {
        Key key = new Key(f1.getId(), f2.getId());
        Key reversedKey = new Key(f2.getId(), f1.getId());

        boolean reversed = false;
        List rangePairList = (List) _versRangeMap.get(key);
        if (rangePairList == null) {
            rangePairList = (List) _versRangeMap.get(reversedKey);
            // Reversed means element 0 of each pair refers to f2. If this lookup also misses, the
            // list stays null, the loop is skipped and the pair counts as compatible.
            reversed = true;
        }

        if (rangePairList != null) {
            Iterator iter = rangePairList.iterator();
            while (iter.hasNext()) {
                VersionRange[] r = (VersionRange[]) iter.next();
                if ((!reversed && r[0].isInRange(f1.getVersion()) && r[1].isInRange(f2.getVersion()))
                        || (reversed && r[0].isInRange(f2.getVersion()) && r[1].isInRange(f1.getVersion()))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static class Key {
        String _id1, _id2;

        Key(String id1, String id2) {
            _id1 = id1;
            _id2 = id2;
        }

        public String getId1() {
            return _id1;
        }

        public String getId2() {
            return _id2;
        }

        /**
         * Equality depends on id order, so (A,B) and (B,A) are different keys. The summed hash
         * codes are the same for both orders.
         */
        public boolean equals(Object obj) {
            return this == obj
                    || (_id1.equals(((Key) obj).getId1()) && _id2.equals(((Key) obj).getId2()));
        }

        public int hashCode() {
            return _id1.hashCode() + _id2.hashCode();
        }
    }

    private static class VersionRange {
        String _minVersion;
        String _maxVersion;
        boolean _isMinIncluded;
        boolean _isMaxIncluded;

        public VersionRange(String version) {
            _minVersion = version;
            _maxVersion = version;
            _isMinIncluded = true;
            _isMaxIncluded = true;
        }

        public VersionRange(String minVersion, String maxVersion,
                            boolean isMinIncluded, boolean isMaxIncluded) {
            _minVersion = minVersion;
            _maxVersion = maxVersion;
            _isMinIncluded = isMinIncluded;
            _isMaxIncluded = isMaxIncluded;
        }

        public boolean isInRange(String version) {
            // A null version counts as inside any range, so an unversioned feature matches every
            // declared range.
            if (version == null) return true; // we don't know for sure, so...
            // A null bound is treated as unbounded: the comparison is forced to 1 or -1, which
            // passes whatever the inclusion flags are. For example, with min "1.0" excluded,
            // version "1.0" gives minComp 0, which fails the > 0 test, so it is out of range.
            int minComp = _minVersion == null ? 1 : FeatureVersionComparator.comparator().compare(version, _minVersion);
            int maxComp = _maxVersion == null ? -1 : FeatureVersionComparator.comparator().compare(version, _maxVersion);
            return (_isMinIncluded ? minComp >= 0 : minComp > 0)
                    && (_isMaxIncluded ? maxComp <= 0 : maxComp < 0);
        }
    }
}
