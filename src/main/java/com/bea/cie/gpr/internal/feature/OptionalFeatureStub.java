package com.bea.cie.gpr.internal.feature;

import com.bea.cie.gpr.internal.model.dao.ftr.FeatureDefinitionImpl;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.ftr.FeatureDefinitionFactory;

import java.io.File;

/**
 * Optional Feature Stub to be returned for features in Registry but
 * for which no definition can be found in the installed home or
 * installed products.
 */
class OptionalFeatureStub extends InstalledFeature {

    OptionalFeatureStub(String id, String version,
                        FdefXMLDescr xmlDescr, boolean lazyLoading)
            throws RegistryException {
        super(id, version, xmlDescr, lazyLoading, false);
    }

    File getFeatureDefinitionLocation() {
        return null;
    }

    void loadFeatureDefinition() throws RegistryException {
        if (_fdef == null) {
            _fdef = (FeatureDefinitionImpl)(FeatureDefinitionFactory.
                getFactory().create());
            _fdef.setId(_id);
            _fdef.setVersion(_version);
        }
    }
}
