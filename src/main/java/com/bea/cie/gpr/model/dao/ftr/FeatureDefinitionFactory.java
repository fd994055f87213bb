/*
 * Declares the factory for feature definitions, which getFactory resolves through
 * DelegationService under the key "Factory". It creates an empty definition or one read from a
 * File, an InputStream or a String.
 */
package com.bea.cie.gpr.model.dao.ftr;

import com.bea.cie.common.dao.AbstractDataHandlerFactory;
import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.gpr.services.delegation.DelegationService;

import java.io.File;
import java.io.InputStream;

/**
 * FeatureDefinitionFactory: its implementation is found through DelegationService.
 */
public abstract class FeatureDefinitionFactory extends AbstractDataHandlerFactory {

    public static FeatureDefinitionFactory getFactory() {
        return (FeatureDefinitionFactory) DelegationService.getService().getDelegate(FeatureDefinitionFactory.class, "Factory");
    }

    public abstract FeatureDefinition create();
    /**
     * Only the create forms that read content declare DataHandlerException; create() with no
     * argument declares none.
     */
    public abstract FeatureDefinition create(File file) throws DataHandlerException;
    public abstract FeatureDefinition create(InputStream is) throws DataHandlerException;
    public abstract FeatureDefinition create(String content) throws DataHandlerException;
}
