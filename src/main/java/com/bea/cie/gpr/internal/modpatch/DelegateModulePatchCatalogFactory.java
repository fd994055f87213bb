/*
 * Hands out one ModulePatchCatalog per registry home, caching each in a map keyed by the
 * registry's home string. The File overload looks up the registry through the GPR model factory's
 * registry handler, the Registry overload passes rebuild as false, and both end in the
 * three-argument method. The factory itself is a single instance, created on first use by
 * getFactory or getFactoryInternal.
 */
package com.bea.cie.gpr.internal.modpatch;

import com.bea.cie.gpr.model.GprModelFactory;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.reg.Registry;
import com.bea.cie.gpr.modpatch.ModulePatchCatalog;
import com.bea.cie.gpr.modpatch.ModulePatchCatalogFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Factory for creating ModulePatchCatalog objects
 *
 * <p>This Factory implementation creates {@link ModulePatchCatalogImpl}
 * instances, cached by registry home.  The created modpatch catalogs
 * delegate to the {@link com.bea.cie.gpr.model.dao.mdp.ModulePatchListFactory} to create MPLists.
 *
 * @see com.bea.cie.gpr.internal.model.dao.mdp.DelegateModulePatchListFactory
 */
public class DelegateModulePatchCatalogFactory extends ModulePatchCatalogFactory {
    /**
     * Maps Registry.getHome() strings to catalogs; entries are only added or replaced, never
     * removed.
     */
    private Map _instances = new HashMap();

    private static DelegateModulePatchCatalogFactory _factory;

    public static ModulePatchCatalogFactory getFactory() {
        return getFactoryInternal();
    }

    public static DelegateModulePatchCatalogFactory getFactoryInternal() {
        if (_factory == null) {
            _factory = new DelegateModulePatchCatalogFactory();
        }
        return _factory;
    }

    private DelegateModulePatchCatalogFactory() {
    }

    public synchronized ModulePatchCatalog getModulePatchCatalog(File home) throws RegistryException {
        return getModulePatchCatalog(GprModelFactory.getFactory().getRegistryHandler(home).getRegistry());
    }

    public synchronized ModulePatchCatalog getModulePatchCatalog(Registry reg) throws RegistryException {
        return getModulePatchCatalog(reg,false);
    }
    public synchronized ModulePatchCatalog getModulePatchCatalog(Registry reg, boolean rebuild) throws RegistryException {
        // A null registry returns null rather than throwing.
        if (reg == null) {
            return null;
        }
        String key = reg.getHome();
        // With rebuild true the cache lookup is skipped, so a new ModulePatchCatalogImpl replaces
        // the stored entry; callers still holding the earlier catalog keep using it.
        ModulePatchCatalog cat = rebuild ? null : (ModulePatchCatalog) _instances.get(key);
        if (cat == null) {
            cat = new ModulePatchCatalogImpl(reg);
            _instances.put(key, cat);
        }
        return cat;
    }
}
