/*
 * Builds manifest models for the delegate provider. A single, lazily created factory gets its data
 * handler provider through the GPR class loader. It asks that provider for a manifest-rooted
 * handler in NAMESPACE and wraps the result in ManifestImpl. A manifest can start empty or be read
 * from a file, a stream or an XML string. Section and attribute wrappers come from
 * createWrapperObject.
 */
package com.bea.cie.gpr.internal.model.dao.mft;

import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.common.dao.DataHandlerSpi;
import com.bea.cie.gpr.model.dao.mft.Attribute;
import com.bea.cie.gpr.model.dao.mft.Manifest;
import com.bea.cie.gpr.model.dao.mft.ManifestFactory;
import com.bea.cie.gpr.model.dao.mft.Section;
import com.bea.cie.gpr.services.delegation.DelegationService;

import java.io.File;
import java.io.InputStream;

public class DelegateManifestFactory
    extends ManifestFactory
{
    /**
     * Returns the shared instance of this ManifestFactory, creating it on
     * first use.
     */
    public static ManifestFactory getFactory()    
    {
        return getFactoryInternal();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call;
     * getFactory hands back the same object, typed as the base factory.
     */
    public static DelegateManifestFactory getFactoryInternal()
    {
        if (_factory == null)
            _factory = new DelegateManifestFactory();
        return _factory;
    }

	private DelegateManifestFactory()
	{
	}
	
	public DataHandlerSpi getProvider()
	{
		// The provider is found with the GPR class loader from the delegation service, but the
		// create methods pass this class's own loader when building the handler.
		return getProvider(DelegationService.getService().getGprClassLoader());
	}
	
	public Object createWrapperObject(String localName, Class wrapperClass)
	{
    	// Wrappers are built in the manifest namespace with the GPR class loader, so getSection
    	// and getAttribute return SectionImpl and AttributeImpl objects for the local names
    	// "section" and "attribute".
    	return super.createWrapperObject(localName, NAMESPACE, wrapperClass,
    		DelegationService.getService().getGprClassLoader());
	}
	
    public Manifest create()
    {
		return new ManifestImpl(getProvider().create(NAMESPACE, MANIFEST,
			DelegateManifestFactory.class.getClassLoader()));
    }

	public Manifest create(File sourceFile)
		throws DataHandlerException
	{
		return new ManifestImpl(getProvider().create(NAMESPACE, MANIFEST,
			sourceFile, DelegateManifestFactory.class.getClassLoader()));
	}
	
    public Manifest create(InputStream sourceStream)
    	throws DataHandlerException
    {
		return new ManifestImpl(getProvider().create(NAMESPACE, MANIFEST,
			sourceStream, DelegateManifestFactory.class.getClassLoader()));
    }
	
	public Manifest create(String rootElementXML)
		throws DataHandlerException
	{
		return new ManifestImpl(getProvider().create(NAMESPACE, MANIFEST,
			rootElementXML, DelegateManifestFactory.class.getClassLoader()));
	}
	
	public Section getSection()
	{
		return (Section)createWrapperObject("section",SectionImpl.class);
	}

	public Attribute getAttribute()
	{
		return (Attribute)createWrapperObject("attribute",AttributeImpl.class);
	}

    // fields --------------------------------------------------------------

	private static DelegateManifestFactory _factory;
	
	public static final String NAMESPACE =
		"http://www.bea.com/ns/cie/manifest";
		
    public static final String MANIFEST = "manifest";
}
