/*
 * A small working replacement for the maker's com.bea.cie.common.dao library,
 * written from its callers in this project: the provider that creates
 * documents.
 */
package com.bea.cie.common.dao;

import java.io.File;
import java.io.InputStream;

/**
 * Creates data handlers for the root element of new or parsed documents.
 * The parsing methods check that the root has the namespace and local name
 * asked for.
 */
public abstract class DataHandlerSpi {

    /** A new document whose root is an empty element of that name. */
    public abstract IDataHandler create(String namespace, String localName,
            ClassLoader loader);

    /** Parses the XML file. */
    public abstract IDataHandler create(String namespace, String localName,
            File file, ClassLoader loader) throws DataHandlerException;

    /** Parses the XML stream (the stream is not closed). */
    public abstract IDataHandler create(String namespace, String localName,
            InputStream in, ClassLoader loader) throws DataHandlerException;

    /** Parses the XML text. */
    public abstract IDataHandler create(String namespace, String localName,
            String xmlText, ClassLoader loader) throws DataHandlerException;
}
