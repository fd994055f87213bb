/*
 * Represents one installed feature and locates its definition XML. The product's feature directory
 * is tried first, then the common home directory. The chosen install directory, the common flag,
 * the XML file and the modules directory are recorded in an FdefXMLDescr. The FeatureDefinition is
 * loaded either at construction or on first request, and can optionally be validated against the
 * schema and the expected id and version.
 */
package com.bea.cie.gpr.internal.feature;

import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.gpr.internal.model.dao.ftr.FeatureDefinitionImpl;
import com.bea.cie.gpr.internal.model.dao.gpr.FeatureRefImpl;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.ftr.FeatureDefinition;
import com.bea.cie.gpr.model.dao.ftr.FeatureDefinitionFactory;
import com.bea.cie.gpr.model.dao.gpr.FeatureRef;
import com.bea.cie.gpr.services.location.LocationService;
import com.bea.plateng.common.util.logging.Log;
import com.bea.plateng.common.util.logging.LogFactory;

import java.io.File;

class InstalledFeature {
    private static Log _log = LogFactory.getLog(InstalledFeature.class);
    String _id;
    String _version;
    FdefXMLDescr _xmlDescr;
    /**
     * Null until loadFeatureDefinition succeeds; after that it is reused.
     */
    protected FeatureDefinitionImpl _fdef;


    /**
     * @param fref         {@link FeatureRef} being resolved
     * @param home         the common installation directory
     * @param prodInstDir  the installation directory of the product that has the
     *                     feature reference.
     */
    static FdefXMLDescr getFeatureDescriptionXML(
            FeatureRefImpl fref, File home, File prodInstDir) {

        //--- resolve and instantiate --- 
        String fdFileName = getFeatureDescriptionXML(fref);
        // The install directory starts as the product directory and is switched to home only when
        // falling back.
        File instDir = prodInstDir;
        //---- first try product-specific
        File fdxml = null;
        if (prodInstDir != null) {
            File fDir = LocationService.getService().getProductFeaturesDirectory(prodInstDir);
            fdxml = new File(fDir, fdFileName);
        }
        //--- use home if either no product specified or product feature not found.
        boolean isCommon = false;
        // The fallback applies when there is no product directory or the product file is not a
        // regular file. The common path is used even if it does not exist, and isPresent reports
        // that later.
        if (fdxml == null || !fdxml.isFile()) {
            // then try common
            File fDir = LocationService.getService().getCommonFeaturesDirectory(home);
            fdxml = new File(fDir, fdFileName);
            instDir = home;
            isCommon = true;
        }

        // pick up the modules too.

        FdefXMLDescr fdDescr = new FdefXMLDescr(instDir, isCommon, fdxml);
        if (_log.isDebugEnabled())
            _log.debug("Generated " + fdDescr);
        return fdDescr;
    }

    private static String getFeatureDescriptionXML(FeatureRef fref) {
        // The file name is feature id, underscore, version, then ".xml", so feature "core" at
        // version "1.2" gives "core_1.2.xml".
        return fref.getFeature() + '_' + fref.getFeatureVersion() + ".xml";
    }

    InstalledFeature(String id, String version,
                     FdefXMLDescr xmlDescr, boolean lazyLoading, boolean validate) throws RegistryException {
        _id = id;
        _version = version;
        _xmlDescr = xmlDescr;

        // Validation reads the loaded definition, so validating forces an eager load even when
        // lazy loading was requested.
        if (validate || !lazyLoading) {
            loadFeatureDefinition();
        }
        if (validate) {
            validate();
        }
    }

    private void validate() throws RegistryException {
        if (_log.isDebugEnabled()) _log.debug("Validating feature definition for " + _id + "-" + _version);
        // Schema validation runs first; the id and version comparison follows only if it passes.
        if (!_fdef.getDataHandler().validate()) throw new RegistryException("XML validation failed for [" +
                _xmlDescr.getFdefLoc() + "]. See log for details.");
        _log.debug("XML validation succeeded.");
        if (!_id.equals(_fdef.getId()) || !_version.equals(_fdef.getVersion())) {
            throw new RegistryException("Invalid feature Id and/or feature " +
                    "version in feature definition XML. Expected [" +
                    _id + "-" + _version + "] Found [" + _fdef.getId() + "-" +
                    _fdef.getVersion() + "]");
        } else
            _log.debug("Feature id/version are valid.");
    }


    /**
     * Loads the definition on the first call and returns the cached object on later calls.
     */
    FeatureDefinition getFeatureDefinition() throws RegistryException {
        loadFeatureDefinition();
        return _fdef;
    }

    String getId() {
        return _id;
    }

    String getVersion() {
        return _version;
    }

    File getInstallDirectory() {
        return _xmlDescr._instDir;
    }

    File getModulesDirectory() {
        return _xmlDescr.getModDir();
    }

    boolean isCommon() {
        return _xmlDescr._isCommon;
    }

    File getFeatureDefinitionLocation() {
        return _xmlDescr._fdLoc;
    }

    public String toString() {
        return _id + '_' + _version + " [" + getFeatureDefinitionLocation() + "]";
    }

    void loadFeatureDefinition() throws RegistryException {
        // If the factory fails, its exception is wrapped in a RegistryException and _fdef stays
        // null, so the next call tries again.
        if (_fdef == null) {
            try {
                _fdef = (FeatureDefinitionImpl) FeatureDefinitionFactory.getFactory().
                        create(getFeatureDefinitionLocation());
            } catch (DataHandlerException ex) {
                throw new RegistryException(ex);
            }
        }
    }

    static class FdefXMLDescr {
        private File _instDir;
        private boolean _isCommon;
        private File _fdLoc;
        private File _modDir;

        /**
         * Stores where the feature definition was resolved. The modules directory is computed once
         * here from instDir, using the common or the product layout according to isCommon.
         */
        FdefXMLDescr(File instDir, boolean isCommon, File fdLoc) {
            _instDir = instDir;
            _isCommon = isCommon;
            _fdLoc = fdLoc;
            // resolve and remember modules location
            _modDir = isCommon ? LocationService.getService().getCommonModulesDirectory(instDir)
                    : LocationService.getService().getProductModulesDirectory(instDir);
        }

        public File getInstDir() {
            return _instDir;
        }

        public boolean isCommon() {
            return _isCommon;
        }

        public File getFdefLoc() {
            return _fdLoc;
        }

        /**
         * File existence is checked on each call and is not cached.
         */
        public boolean isPresent() {
            return _fdLoc.exists();
        }

        public File getModDir() {
            return _modDir;
        }

        /**
         * Two descriptors are equal when they point to the same definition file, whatever their
         * directories.
         */
        public boolean equals(Object o) {
            return _fdLoc.equals(((FdefXMLDescr) o).getFdefLoc());
        }

        public String toString() {
            StringBuffer sb = new StringBuffer("Feature Definition Descriptor: ");
            sb.append(_isCommon ? "home" : "product").append(" dir [").append(_instDir).append("]");
            sb.append(" fdef XML location [").append(_fdLoc).append("]");
            sb.append(" present [").append(isPresent()).append("]");
            return sb.toString();
        }
    }

}
