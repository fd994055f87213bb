package com.bea.cie.gpr.services.delegation;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the implementation of an abstract API class by the naming rule:
 * <code>com.bea.cie.gpr.&lt;p&gt;.&lt;N&gt;</code> is implemented by
 * <code>com.bea.cie.gpr.internal.&lt;p&gt;.Delegate&lt;N&gt;</code>, whose static
 * <code>get&lt;Kind&gt;()</code> returns its singleton.
 */
public class DelegationService {
    private static final String API_PACKAGE = "com.bea.cie.gpr.";
    private static final String INTERNAL_PACKAGE = "com.bea.cie.gpr.internal.";

    private static DelegationService _service;

    private Map _delegates = new HashMap();
    private boolean _dynamicLoadingEnabled;

    private DelegationService() { }

    public static synchronized DelegationService getService() {
        if (_service == null) {
            _service = new DelegationService();
        }
        return _service;
    }

    /**
     * @return the loader of the GPR classes: the thread's context loader when
     * dynamic loading is enabled, else the loader of this library.
     */
    public ClassLoader getGprClassLoader() {
        ClassLoader loader = _dynamicLoadingEnabled ? Thread.currentThread().getContextClassLoader() : null;
        return loader != null ? loader : DelegationService.class.getClassLoader();
    }

    public void setDynamicLoadingEnabled(boolean enabled) {
        _dynamicLoadingEnabled = enabled;
    }

    /**
     * @param apiClass the abstract API class
     * @param kind     the name of the delegate's static getter without its "get"
     * @return what the delegate's static <code>get&lt;kind&gt;()</code> returns
     */
    public synchronized Object getDelegate(Class apiClass, String kind) {
        Object delegate = _delegates.get(apiClass);
        if (delegate == null) {
            String name = apiClass.getName();
            int dot = name.lastIndexOf('.');
            String delegateName = INTERNAL_PACKAGE + name.substring(API_PACKAGE.length(), dot + 1)
                + "Delegate" + name.substring(dot + 1);
            try {
                Class cls = Class.forName(delegateName, true, getGprClassLoader());
                delegate = cls.getMethod("get" + kind, new Class[0]).invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Unable to create delegate " + delegateName, e.getCause());
            } catch (Exception e) {
                throw new IllegalStateException("Unable to load delegate " + delegateName, e);
            }
            _delegates.put(apiClass, delegate);
        }
        return delegate;
    }
}
