/*
 * Builds feature definitions from nothing, a file, a stream or a string through a data handler
 * provider obtained with the GPR class loader. Each create method uses the feature namespace and
 * the feature-definition root name. Each resulting handler is wrapped in FeatureDefinitionExtImpl
 * when that class can be loaded and constructed, and in FeatureDefinitionImpl otherwise. A single
 * shared instance is created lazily on first access.
 */
package com.bea.cie.gpr.internal.model.dao.ftr;

import com.bea.cie.common.dao.DataHandlerException;
import com.bea.cie.common.dao.DataHandlerSpi;
import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.model.dao.ftr.FeatureDefinition;
import com.bea.cie.gpr.model.dao.ftr.FeatureDefinitionFactory;
import com.bea.cie.gpr.services.delegation.DelegationService;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;

public class DelegateFeatureDefinitionFactory extends FeatureDefinitionFactory
{
    public static final String NAMESPACE = "http://www.bea.com/ns/cie/feature";
    public static final String FEATUREDEF = "feature-definition";

    private static DelegateFeatureDefinitionFactory _factory = null;

    public static FeatureDefinitionFactory getFactory()
    {
        return getFactoryInternal();
    }

    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static DelegateFeatureDefinitionFactory getFactoryInternal()
    {
        if (_factory == null)
        {
            _factory = new DelegateFeatureDefinitionFactory();
        }
        return _factory;
    }

    private DelegateFeatureDefinitionFactory ()
    {
    }
    
    public DataHandlerSpi getProvider()
    {
        return getProvider(DelegationService.getService().getGprClassLoader());
    }
    
    public FeatureDefinition create()
    {
        // The provider comes from the GPR class loader, while this class's own loader is the one
        // handed to the provider's create call.
        return createFeatureDefinition(getProvider().create(NAMESPACE, FEATUREDEF, 
        	DelegateFeatureDefinitionFactory.class.getClassLoader()));
    }

    public FeatureDefinition create(File file) throws DataHandlerException
    {
        return createFeatureDefinition(getProvider().create(NAMESPACE, FEATUREDEF, file,
        	DelegateFeatureDefinitionFactory.class.getClassLoader()));
    }

    public FeatureDefinition create(InputStream is) throws DataHandlerException
    {
        return createFeatureDefinition(getProvider().create(NAMESPACE, FEATUREDEF, is,
        	DelegateFeatureDefinitionFactory.class.getClassLoader()));
    }

    public FeatureDefinition create(String content) throws DataHandlerException
    {
        return createFeatureDefinition(getProvider().create(NAMESPACE, FEATUREDEF, content,
        	DelegateFeatureDefinitionFactory.class.getClassLoader()));
    }

    public Object createWrapperObject(String localName, Class cls)
    {
        // Uses the feature namespace and the GPR class loader, as getProvider does.
        return createWrapperObject(localName, NAMESPACE, cls, DelegationService.getService().getGprClassLoader());
    }

    private FeatureDefinition createFeatureDefinition(IDataHandler dataHandler)
    {
		try
		{
			// check if ext config helper is available
		    ClassLoader cl = DelegateFeatureDefinitionFactory.class.getClassLoader();
		    // The class name is built at run time from this package's name, so the extended class
		    // is looked up in the same package through this class's loader.
		    Class clazz = cl.loadClass(new StringBuffer().append(
                    DelegateFeatureDefinitionFactory.class.getPackage().getName()).append(".").append("FeatureDefinitionExtImpl").toString());
		    Constructor c = clazz.getConstructor(new Class[] {IDataHandler.class});
		    return (FeatureDefinition)c.newInstance(new Object[] {dataHandler});
		}
		catch (Throwable e)
		{
			// Any Throwable, including a missing class or a failing constructor, falls back to the
			// plain FeatureDefinitionImpl around the same handler.
			return new FeatureDefinitionImpl(dataHandler);
		}
    }
}
