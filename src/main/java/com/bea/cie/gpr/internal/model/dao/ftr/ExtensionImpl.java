/*
 * Exposes an extension's id, version, type and config as strings, each stored in the wrapped
 * IDataHandler under its own attribute key, so the handler holds all values.
 */
package com.bea.cie.gpr.internal.model.dao.ftr;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.ftr.Extension;

public class ExtensionImpl extends AbstractDataHandlerWrapper implements Extension
{
    /**
     * Keys are mutable package-private fields; changing one redirects both that property's getter
     * and setter.
     */
    String ID = "id";
    String VERSION = "version";
    String TYPE = "type";
    String CONFIG = "config";

    public ExtensionImpl(IDataHandler dataHandler)
    {
        super(dataHandler);
    }

    public String getId()
    {
        // A non-String value under this key makes the cast throw ClassCastException; the other
        // getters do likewise.
        return (String)getDataHandler().getAttributeValue(ID);
    }

    public void setId(String id)
    {
        getDataHandler().setAttributeValue(ID, id);
    }

    public String getVersion()
    {
        return (String)getDataHandler().getAttributeValue(VERSION);
    }

    public void setVersion(String version)
    {
        getDataHandler().setAttributeValue(VERSION, version);
    }

    public String getType()
    {
        return (String)getDataHandler().getAttributeValue(TYPE);
    }

    public void setType(String type)
    {
        getDataHandler().setAttributeValue(TYPE, type);
    }

    public String getConfig()
    {
        return (String)getDataHandler().getAttributeValue(CONFIG);
    }

    public void setConfig(String config)
    {
        getDataHandler().setAttributeValue(CONFIG, config);
    }
}
