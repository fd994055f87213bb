/*
 * A small working replacement for the maker's com.bea.cie.common.dao library,
 * written from its callers in this project: helpers to read and write lists
 * of wrapped child elements.
 */
package com.bea.cie.common.dao;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers over {@link IDataHandler}.
 */
public class DataHandlerHelper {

    private DataHandlerHelper() {
    }

    /**
     * A new mutable list holding one wrapperClass object, made with its
     * (IDataHandler) constructor, per child of parent named childName.
     */
    public static List getWrapperList(IDataHandler parent, String childName, Class wrapperClass) {
        List list = new ArrayList();
        if (parent == null)
            return list;
        IDataHandler[] children = parent.getComplexValue(childName);
        for (int i = 0; i < children.length; i++)
            list.add(newWrapper(wrapperClass, children[i]));
        return list;
    }

    /**
     * Replaces the children of parent named childName with copies of the
     * data handlers of the given IDataHandlerWrapper objects (null or empty
     * removes them; wrappers without a data handler are skipped).
     */
    public static void setWrapperList(IDataHandler parent, String childName, List wrappers) {
        List handlers = new ArrayList();
        if (wrappers != null) {
            for (Iterator it = wrappers.iterator(); it.hasNext(); ) {
                Object o = it.next();
                IDataHandler dh = (o == null) ? null : ((IDataHandlerWrapper) o).getDataHandler();
                if (dh != null)
                    handlers.add(dh);
            }
        }
        parent.setComplexValue(childName, (IDataHandler[]) handlers.toArray(new IDataHandler[handlers.size()]));
    }

    /**
     * The value as a boolean: a Boolean, or a String "true"/"false"/"1"/"0";
     * dflt for null or anything else.
     */
    public static boolean getBooleanValue(Object value, boolean dflt) {
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue();
        if (value == null)
            return dflt;
        String s = value.toString().trim();
        if ("true".equalsIgnoreCase(s) || "1".equals(s))
            return true;
        if ("false".equalsIgnoreCase(s) || "0".equals(s))
            return false;
        return dflt;
    }

    /** Makes a wrapperClass object through its (IDataHandler) constructor. */
    static Object newWrapper(Class wrapperClass, IDataHandler dataHandler) {
        try {
            Constructor c = wrapperClass.getDeclaredConstructor(new Class[] {IDataHandler.class});
            if (!Modifier.isPublic(c.getModifiers()) || !Modifier.isPublic(wrapperClass.getModifiers()))
                c.setAccessible(true);
            return c.newInstance(new Object[] {dataHandler});
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            if (t instanceof Error)
                throw (Error) t;
            throw new IllegalStateException("Unable to create " + wrapperClass.getName(), t);
        } catch (Exception e) {
            throw new IllegalArgumentException("Unable to create " + wrapperClass.getName()
                    + " from an IDataHandler", e);
        }
    }
}
