/*
 * Wraps a data handler as a single manifest attribute. Its name and value are stored as the
 * handler's attribute values under the NAME and VALUE keys, and each getter casts the stored value
 * to String.
 */
package com.bea.cie.gpr.internal.model.dao.mft;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.mft.Attribute;

public class AttributeImpl
	extends AbstractDataHandlerWrapper
	implements Attribute
{
	public String getName()
	{
		return (String)getDataHandler().getAttributeValue(NAME);
	}
	
	public void setName(String name)
	{
		getDataHandler().setAttributeValue(NAME, name);
	}

	public String getValue()
	{
		return (String)getDataHandler().getAttributeValue(VALUE);
	}
	
	public void setValue(String value)
	{
		getDataHandler().setAttributeValue(VALUE, value);
	}

	/**
	 * The superclass keeps the handler, and every accessor reads it back through getDataHandler.
	 */
	public AttributeImpl(IDataHandler dataHandler)
    {
        super(dataHandler);
    }

    // fields --------------------------------------------------------------
    
	public static final String NAME = "name";
	public static final String VALUE = "value";
}
