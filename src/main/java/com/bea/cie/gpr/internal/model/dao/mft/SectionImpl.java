/*
 * Wraps a data handler as a manifest section. The name is a String attribute value under the NAME
 * key, and the attributes are the handler's attribute child elements, exposed as a list of
 * AttributeImpl wrappers.
 */
package com.bea.cie.gpr.internal.model.dao.mft;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.mft.Section;

import java.util.List;

public class SectionImpl
	extends AbstractDataHandlerWrapper
	implements Section
{
	public String getName()
	{
		return (String)getDataHandler().getAttributeValue(NAME);
	}
	
	public void setName(String name)
	{
		getDataHandler().setAttributeValue(NAME, name);
	}

	public List getAttributes()
	{
		return DataHandlerHelper.getWrapperList(getDataHandler(),
			ATTRIBUTE, AttributeImpl.class);
	}

	/**
	 * Writes the given wrappers as the handler's attribute children through DataHandlerHelper.
	 */
	public void setAttributes(List attributes)
	{
		DataHandlerHelper.setWrapperList(getDataHandler(),
			ATTRIBUTE, attributes);
	}

	public SectionImpl(IDataHandler dataHandler)
    {
        super(dataHandler);
    }

    // fields --------------------------------------------------------------
    
	public static final String NAME = "name";
    public static final String ATTRIBUTE = "attribute";
}
