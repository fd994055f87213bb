/*
 * A singleton factory that hands out feature catalogs, caching one FeatureCatalogImpl per registry
 * home path. A cached catalog is replaced when a rebuild is requested or when it belongs to a
 * different Registry object with the same home. When a system property names the non-registry
 * configuration factory, a new non-registry catalog is returned instead and a static flag read by
 * useRegistry is cleared. The validating flag applies to catalogs created after it is set.
 */
package com.bea.cie.gpr.internal.feature;

import com.bea.cie.gpr.feature.FeatureCatalog;
import com.bea.cie.gpr.feature.FeatureCatalogFactory;
import com.bea.cie.gpr.model.GprModelFactory;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.reg.Registry;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DelegateFeatureCatalogFactory
    extends FeatureCatalogFactory
{
    public static FeatureCatalogFactory getFactory()
    {
        return getFactoryInternal();
    }

    /**
     * The single instance is created on the first call and returned by every later one.
     */
    public static DelegateFeatureCatalogFactory getFactoryInternal()
    {
        if (_factory == null)
            _factory = new DelegateFeatureCatalogFactory();

        return _factory;
    }

    private DelegateFeatureCatalogFactory()
    {
        // The cache is keyed by the registry home string returned by Registry.getHome.
        _instances = new HashMap();
        _validating = false;
    }

    public boolean isValidating()
    {
        return _validating;
    }

    public void setValidating(boolean validating)
    {
        _validating = validating;
    }

    public synchronized FeatureCatalog getFeatureCatalog(File home)
        throws RegistryException
    {
        Registry reg = GprModelFactory.getFactory().getRegistryHandler(home).getRegistry();
        return getFeatureCatalog(reg);
    }

    public synchronized FeatureCatalog getFeatureCatalog(Registry reg)
        throws RegistryException
    {
        return getFeatureCatalog(reg, false);
    }

    public synchronized FeatureCatalog getFeatureCatalog(Registry reg, boolean rebuild)
        throws RegistryException
    {
        // short circuit registry if not used
        String lconfigFactory = System.getProperty("com.bea.cie.lconfig.factory");
        // In non-registry mode nothing is cached, so each call returns a new catalog, and the
        // registry argument is not read.
        if ("com.bea.cie.lconfig.internal.NonRegistryConfigurationFactory".equals(lconfigFactory)) {
            // No shown code sets this back to true, so once non-registry mode is seen, useRegistry
            // reports false from then on.
            _useRegistry = false;
            return new FeatureCatalogNonRegistryImpl(_validating);
        }
        String key = reg.getHome();
        // With rebuild true the cache is bypassed and the new catalog replaces the stored one for
        // that home.
        FeatureCatalogImpl cat = rebuild ? null : (FeatureCatalogImpl)_instances.get(key);
        // This is an identity check: a different Registry instance with the same home gets a fresh
        // catalog rather than one built from the old registry.
        if (cat == null || cat.getRegistry() != reg)
        {
            cat = new FeatureCatalogImpl(reg, _validating);
            _instances.put(key, cat);
        }
        return cat;
    }
    
    /**
     * Indicates whether the registry is being used for the current session.
     * @return <tt>true</tt> if registry is used
     */
    public static boolean useRegistry() {
        return _useRegistry;
    }

    private Map _instances;
    private boolean _validating;
    private static DelegateFeatureCatalogFactory _factory;
    /**
     * Starts true and changes only when getFeatureCatalog sees the non-registry factory property.
     */
    private static boolean _useRegistry = true;
}
