/*
 * Produces java.util.jar.Attributes from manifest data. The source is either a Section, or
 * comments taken from a data handler or given as strings, together with a main section's
 * attributes. The implementation comes from DelegationService under "Helper".
 */
package com.bea.cie.gpr.model.dao.mft;

import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.services.delegation.DelegationService;

import java.util.Map;
import java.util.jar.Attributes;

/**
 * ManifestHelper: its implementation is found through DelegationService.
 */
public abstract class ManifestHelper {

    public static ManifestHelper getHelper() {
        return (ManifestHelper) DelegationService.getService().getDelegate(ManifestHelper.class, "Helper");
    }

    public abstract Map getManifestAttributesFromComments(IDataHandler dataHandler, Attributes mainSection) throws DataHandlerException;
    public abstract Map getManifestAttributesFromComments(String[] comments, Attributes mainSection) throws DataHandlerException;
    public abstract Attributes getManifestAttributesFromSection(Section section);
}
