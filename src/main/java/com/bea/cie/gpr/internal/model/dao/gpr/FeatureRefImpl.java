/*
 * Exposes a feature reference as typed properties over a wrapped data handler: getters read named
 * attributes, setters write them back, and the handler holds all state.
 */
package com.bea.cie.gpr.internal.model.dao.gpr;

import com.bea.cie.common.dao.AbstractDataHandlerWrapper;
import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.gpr.FeatureRef;

public class FeatureRefImpl extends AbstractDataHandlerWrapper implements FeatureRef
{
	String OPTIONAL = "optional";
	String INSTALLED = "installed";
	
	public FeatureRefImpl(IDataHandler dataHandler)
	{
		super(dataHandler);
	}

	public String getFeature()
	{
		// The cast expects a String or null under "feature"; any other stored type throws
		// ClassCastException.
		return (String)(getDataHandler().getAttributeValue("feature"));
	}

	public void setFeature(String value)
	{
		getDataHandler().setAttributeValue("feature", value);
	}

	public String getFeatureVersion()
	{
		return (String)(getDataHandler().getAttributeValue("feature-version"));
	}

	public void setFeatureVersion(String value)
	{
		getDataHandler().setAttributeValue("feature-version", value);
	}

	public boolean isOptional()
	{
		// Reads the Boolean written by setOptional, passing false to the helper as the default.
		return DataHandlerHelper.getBooleanValue(getDataHandler().getAttributeValue(OPTIONAL), false);
	}

	public void setOptional(boolean value)
	{
		getDataHandler().setAttributeValue(OPTIONAL, new Boolean(value));
	}

	public boolean isInstalled()
	{
		return DataHandlerHelper.getBooleanValue(getDataHandler().getAttributeValue(INSTALLED), false);
	}

	public void setInstalled(boolean value)
	{
		getDataHandler().setAttributeValue(INSTALLED, new Boolean(value));
	}

	public String toString()
	{
		// Yields an empty string instead of failing when no handler is wrapped.
		return (getDataHandler() == null ? "" : getDataHandler().toString());
	}

}
