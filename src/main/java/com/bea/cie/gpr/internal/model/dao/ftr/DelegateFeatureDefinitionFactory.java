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
        return createFeatureDefinition(getProvider().create(NAMESPACE, FEATUREDEF, 
        	(delegateFeatureDefinitionFactoryClass == null ? (delegateFeatureDefinitionFactoryClass = classForName("com.bea.cie.gpr.internal.model.dao.ftr.DelegateFeatureDefinitionFactory")) : delegateFeatureDefinitionFactoryClass).getClassLoader()));
    }

    public FeatureDefinition create(File file) throws DataHandlerException
    {
        return createFeatureDefinition(getProvider().create(NAMESPACE, FEATUREDEF, file,
        	(delegateFeatureDefinitionFactoryClass == null ? (delegateFeatureDefinitionFactoryClass = classForName("com.bea.cie.gpr.internal.model.dao.ftr.DelegateFeatureDefinitionFactory")) : delegateFeatureDefinitionFactoryClass).getClassLoader()));
    }

    public FeatureDefinition create(InputStream is) throws DataHandlerException
    {
        return createFeatureDefinition(getProvider().create(NAMESPACE, FEATUREDEF, is,
        	(delegateFeatureDefinitionFactoryClass == null ? (delegateFeatureDefinitionFactoryClass = classForName("com.bea.cie.gpr.internal.model.dao.ftr.DelegateFeatureDefinitionFactory")) : delegateFeatureDefinitionFactoryClass).getClassLoader()));
    }

    public FeatureDefinition create(String content) throws DataHandlerException
    {
        return createFeatureDefinition(getProvider().create(NAMESPACE, FEATUREDEF, content,
        	(delegateFeatureDefinitionFactoryClass == null ? (delegateFeatureDefinitionFactoryClass = classForName("com.bea.cie.gpr.internal.model.dao.ftr.DelegateFeatureDefinitionFactory")) : delegateFeatureDefinitionFactoryClass).getClassLoader()));
    }

    public Object createWrapperObject(String id, Class cls)
    {
        return createWrapperObject(id, NAMESPACE, cls, DelegationService.getService().getGprClassLoader());
    }

    private FeatureDefinition createFeatureDefinition(IDataHandler dataHandler)
    {
		try
		{
			// check if ext config helper is available
		    ClassLoader cl = (delegateFeatureDefinitionFactoryClass == null ? (delegateFeatureDefinitionFactoryClass = classForName("com.bea.cie.gpr.internal.model.dao.ftr.DelegateFeatureDefinitionFactory")) : delegateFeatureDefinitionFactoryClass).getClassLoader();
		    Class clazz = cl.loadClass(new StringBuffer().append(
                    (delegateFeatureDefinitionFactoryClass == null ? (delegateFeatureDefinitionFactoryClass = classForName("com.bea.cie.gpr.internal.model.dao.ftr.DelegateFeatureDefinitionFactory")) : delegateFeatureDefinitionFactoryClass).getPackage().getName()).append(".").append("FeatureDefinitionExtImpl").toString());
		    Constructor c = clazz.getConstructor(new Class[] {dataHandlerClass == null ? (dataHandlerClass = classForName("com.bea.cie.common.dao.IDataHandler")) : dataHandlerClass});
		    return (FeatureDefinition)c.newInstance(new Object[] {dataHandler});
		}
		catch (Throwable e)
		{
			return new FeatureDefinitionImpl(dataHandler);
		}
    }
    
    /*
     * Class.forName() with ClassNotFoundException turned into NoClassDefFoundError.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }    

    static Class delegateFeatureDefinitionFactoryClass;
    static Class dataHandlerClass;
}
