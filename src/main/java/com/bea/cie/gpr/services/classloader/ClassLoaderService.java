package com.bea.cie.gpr.services.classloader;

import com.bea.cie.gpr.services.delegation.DelegationService;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Hands out the class loader that plugins (such as extended feature jars) are
 * loaded through; each added location extends it.
 */
public class ClassLoaderService {
    private static ClassLoaderService _service;

    private ClassLoader _classLoader;

    private ClassLoaderService() { }

    public static synchronized ClassLoaderService getService() {
        if (_service == null) {
            _service = new ClassLoaderService();
        }
        return _service;
    }

    /**
     * @return the class loader over every location added so far.
     */
    public synchronized ClassLoader getClassLoader() {
        return _classLoader != null ? _classLoader : DelegationService.getService().getGprClassLoader();
    }

    /**
     * Adds a location to the class loader.
     * @return the class loader, now also over <code>url</code>.
     */
    public synchronized ClassLoader getClassLoader(URL url) {
        _classLoader = new URLClassLoader(new URL[] {url}, getClassLoader());
        return _classLoader;
    }
}
