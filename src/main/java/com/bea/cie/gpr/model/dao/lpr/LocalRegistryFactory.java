/*
 * Builds local registry documents, either empty or loaded from a file, a stream or a string
 * location, and makes blank local products and components to put in them. getFactory returns the
 * object DelegationService gives for this class and the name "Factory".
 */
package com.bea.cie.gpr.model.dao.lpr;

import com.bea.cie.common.dao.AbstractDataHandlerFactory;
import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.gpr.services.delegation.DelegationService;

import java.io.File;
import java.io.InputStream;

/**
 * LocalRegistryFactory: its implementation is found through DelegationService.
 */
public abstract class LocalRegistryFactory extends AbstractDataHandlerFactory {

    public static LocalRegistryFactory getFactory() {
        return (LocalRegistryFactory) DelegationService.getService().getDelegate(LocalRegistryFactory.class, "Factory");
    }

    public abstract LocalRegistry create();
    /**
     * The three loading overloads declare the checked DataHandlerException, which callers must
     * handle; the empty create and the two blank-object methods declare none.
     */
    public abstract LocalRegistry create(File location) throws DataHandlerException;
    public abstract LocalRegistry create(InputStream is) throws DataHandlerException;
    public abstract LocalRegistry create(String location) throws DataHandlerException;
    public abstract LocalProduct getLocalProduct();
    public abstract LocalComponent getLocalComponent();
}
