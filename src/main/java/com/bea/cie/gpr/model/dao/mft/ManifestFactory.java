/*
 * Creates manifest documents, either empty or read from a file, a stream or an XML string, and
 * blank sections and attributes to add to them. A Manifest is itself a Section that also carries a
 * list of further sections. The implementation comes from DelegationService under "Factory".
 */
package com.bea.cie.gpr.model.dao.mft;

import com.bea.cie.common.dao.AbstractDataHandlerFactory;
import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.gpr.services.delegation.DelegationService;

import java.io.File;
import java.io.InputStream;

/**
 * ManifestFactory: its implementation is found through DelegationService.
 */
public abstract class ManifestFactory extends AbstractDataHandlerFactory {

    public static ManifestFactory getFactory() {
        return (ManifestFactory) DelegationService.getService().getDelegate(ManifestFactory.class, "Factory");
    }

    public abstract Manifest create();
    public abstract Manifest create(File sourceFile) throws DataHandlerException;
    public abstract Manifest create(InputStream sourceStream) throws DataHandlerException;
    public abstract Manifest create(String rootElementXML) throws DataHandlerException;
    public abstract Section getSection();
    public abstract Attribute getAttribute();
}
