/*
 * Wraps the root manifest handler as a section without a name: getName always returns null and
 * setName ignores its argument. Top-level attributes come from the inherited SectionImpl methods.
 * Sections are the handler's section child elements, wrapped as SectionImpl.
 */
package com.bea.cie.gpr.internal.model.dao.mft;

import com.bea.cie.common.dao.DataHandlerHelper;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.mft.Manifest;

import java.util.List;

public class ManifestImpl
    extends SectionImpl
    implements Manifest
{
    // PUBLIC methods ------------------------------------------------------

	public String getName()
	{
		return null;
	}
	
	public void setName(String name)
	{
		// do nothing
	}
	
	public List getSections()
	{
		return DataHandlerHelper.getWrapperList(getDataHandler(),
			SECTION, SectionImpl.class);
	}

	public void setSections(List sections)
	{
		DataHandlerHelper.setWrapperList(getDataHandler(),
			SECTION, sections);
	}

	public ManifestImpl(IDataHandler dataHandler)
    {
        super(dataHandler);
    }

    // fields --------------------------------------------------------------

	public static final String SECTION = "section";
}
