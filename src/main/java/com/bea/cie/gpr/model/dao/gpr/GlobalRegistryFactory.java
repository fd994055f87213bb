/*
 * Declares the factory for global registry documents, which getFactory resolves through
 * DelegationService under the key "Factory". It creates an empty registry or one read from a File,
 * an InputStream or a String. It also supplies directory types and JVM types by value, along with
 * dependency, requirement group, conditional, feature reference and product reference objects.
 */
package com.bea.cie.gpr.model.dao.gpr;

import com.bea.cie.common.dao.AbstractDataHandlerFactory;
import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.gpr.services.delegation.DelegationService;

import java.io.File;
import java.io.InputStream;

/**
 * GlobalRegistryFactory: its implementation is found through DelegationService.
 */
public abstract class GlobalRegistryFactory extends AbstractDataHandlerFactory {

    public static GlobalRegistryFactory getFactory() {
        return (GlobalRegistryFactory) DelegationService.getService().getDelegate(GlobalRegistryFactory.class, "Factory");
    }

    public abstract GlobalRegistry create();
    public abstract GlobalRegistry create(File file) throws DataHandlerException;
    public abstract GlobalRegistry create(InputStream is) throws DataHandlerException;
    public abstract GlobalRegistry create(String data) throws DataHandlerException;
    /**
     * DirectoryType calls this method with "default", "shared" and "independent" when it
     * initializes its constants.
     */
    public abstract DirectoryType getDirectoryType(String value);
    public abstract JvmType getJvmType(String value);
    public abstract Dependency getDependency();
    public abstract ReqGroup getReqGroup();
    /**
     * getConditional returns a ReqGroup, the same type that getReqGroup returns.
     */
    public abstract ReqGroup getConditional();
    public abstract FeatureRef getFeatureRef();
    public abstract ProductRef getProductRef();
}
