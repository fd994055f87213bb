/*
 * A small working replacement for the maker's com.bea.cie.common.dao library,
 * written from its callers in this project: the base of the document
 * factories.
 */
package com.bea.cie.common.dao;

/**
 * Base class of the document factories: gives the data handler provider and
 * makes wrapper objects around new empty elements.
 */
public abstract class AbstractDataHandlerFactory {

    /**
     * The data handler provider (the JDK DOM one; the loader is not needed).
     */
    public DataHandlerSpi getProvider(ClassLoader loader) {
        return DomDataHandlerSpi.getInstance();
    }

    /**
     * A wrapperClass object, made with its (IDataHandler) constructor, around
     * a new empty element of that name: the root of a new document.
     */
    public Object createWrapperObject(String localName, String namespace, Class wrapperClass,
            ClassLoader loader) {
        IDataHandler dh = getProvider(loader).create(namespace, localName, loader);
        return DataHandlerHelper.newWrapper(wrapperClass, dh);
    }
}
