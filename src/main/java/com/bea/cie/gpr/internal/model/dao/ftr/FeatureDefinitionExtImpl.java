/*
 * Adds an optional extension element to a feature definition and turns it into a live
 * ExtendedFeature. The extension's id and version name a plugin, whose jar is looked for in the
 * common modules directory under the registry home. A resource named after the plugin gives the
 * implementing class name on its first line, and that class is loaded, instantiated and
 * initialised with the product feature. The result is cached per definition, and the default id
 * gets a do-nothing feature instead of a plugin.
 */
package com.bea.cie.gpr.internal.model.dao.ftr;

import com.bea.cie.common.dao.IDataHandler;
import com.bea.cie.gpr.api.ExtendedFeature;
import com.bea.cie.gpr.api.ExtendedFeatureException;
import com.bea.cie.gpr.feature.ProductFeature;
import com.bea.cie.gpr.internal.feature.FeatureCatalogImpl;
import com.bea.cie.gpr.internal.model.DelegateGprModelHelper;
import com.bea.cie.gpr.model.RegistryException;
import com.bea.cie.gpr.model.dao.ftr.Extension;
import com.bea.cie.gpr.model.dao.ftr.FeatureDefinitionExt;
import com.bea.cie.gpr.services.classloader.ClassLoaderService;
import com.bea.cie.gpr.services.location.LocationService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class FeatureDefinitionExtImpl extends FeatureDefinitionImpl implements FeatureDefinitionExt {

    public static final String DEFAULT_EXTFTR_ID = "com.bea.cie.gpr.extftr.default";

    /**
     * Set on the first successful lookup. It stays null while there is no extension or no plugin
     * resource, so those cases are tried again on each call.
     */
    private ExtendedFeature _extftr;

    public FeatureDefinitionExtImpl(IDataHandler dataHandler)
    {
        super(dataHandler);
    }

    public Extension getExtension()
    {
        // Only the first extension element is used; when there is none, null is returned.
        IDataHandler[] handlers = getDataHandler().getComplexValue("extension");

        if (handlers != null && handlers.length > 0)
            return new ExtensionImpl(handlers[0]);

        return null;
    }
    
    public void setExtention(Extension ext) {
	getDataHandler().setComplexValue("extension", ext.getDataHandler());
    }

    public boolean isExtendedFeature() throws RegistryException
    {
        if (getExtension() != null)
            return true;

        return false;
    }

    /**
     * Once set, the cached feature is returned for any later pf, without calling init again.
     */
    public ExtendedFeature getExtendedFeature(ProductFeature pf) throws RegistryException
    {
        if (_extftr == null)
        {
            ExtensionImpl ext = (ExtensionImpl)getExtension();

            if (ext != null)
            {
                String id = ext.getId();

                // Avoid setting up extended feature machinery for the
                // DEFAULT_EXTFTR_ID.

                if (!DEFAULT_EXTFTR_ID.equals(id))
                {
                    String pluginName = DelegateGprModelHelper.getHelperInternal().getFeatureName(id, ext.getVersion());
                    
                    // The jar path comes from the registry of pf's feature catalog, which must be
                    // a FeatureCatalogImpl, plus the plugin name with .jar appended.
                    File pluginJar = new File(LocationService.getService().getCommonModulesDirectory(new File(((FeatureCatalogImpl)pf.getFeatureCatalog()).getRegistry().getHome())), pluginName + ".jar");

                    if (!pluginJar.exists())
                    {
                        throw new RegistryException("Unable to locate extended feature configuration plugin:" + pluginJar);
                    }

                    InputStream is = null;
                    InputStreamReader isr = null;
                    BufferedReader br = null;

                    try
                    {
                        // The resource is searched in the shared class loader first. Only when it
                        // is absent is a loader built for the jar URL, and whichever loader found
                        // it is also used to load the class.
                        ClassLoader cl = ClassLoaderService.getService().getClassLoader();
                        is = cl.getResourceAsStream(pluginName);

                        if (is == null)
                        {
                            cl = ClassLoaderService.getService().getClassLoader(pluginJar.toURL());
                            is = cl.getResourceAsStream(pluginName);
                        }

                        if (is != null)
                        {
                            isr = new InputStreamReader(is, "UTF-8");
                            br = new BufferedReader(isr);

                            // The first line of the resource, read as UTF-8, is the fully
                            // qualified class name, and that class needs a public no-argument
                            // constructor.
                            String className = br.readLine();

                            Class clazz = Class.forName(className, true, cl);

                            _extftr = (ExtendedFeature)clazz.newInstance();
                        }

                        // If the resource was not found at all, null is returned without an error.
                        if (_extftr != null)
                            _extftr.init(pf);
                    }
                    catch (Exception e)
                    {
                        // Clearing the cache means a feature whose init failed is never returned,
                        // and the next call starts over.
                        _extftr = null;
                        throw new RegistryException(e);
                    }
                    finally
                    {
                        // Each stream is closed separately and close errors are ignored, so a
                        // failed close cannot replace the result or the original exception.
                        if (br != null)
                        {
                            try
                            {
                                br.close();
                            }
                            catch (IOException e)
                            {
                            }
                        }

                        if (isr != null)
                        {
                            try
                            {
                                isr.close();
                            }
                            catch (IOException e)
                            {
                            }
                        }

                        if (is != null)
                        {
                            try
                            {
                                is.close();
                            }
                            catch (IOException e)
                            {
                            }
                        }
                    }
                }
                else
                {
                    // The default id gets a feature whose methods do nothing and whose properties
                    // are null, so no plugin jar is needed.
                    _extftr = new ExtendedFeature()
                    {
                        public void init(ProductFeature feature) throws ExtendedFeatureException
                        {
                        }

                        public void discover() throws ExtendedFeatureException
                        {
                        }

                        public Object getProperty(String name)
                        {
                            return null;
                        }

                        public Map getProperties()
                        {
                            return null;
                        }

                        public void save(File featuresDir) throws ExtendedFeatureException
                        {
                        }
                    };
                }
            }
        }

        return _extftr;
    }
}
