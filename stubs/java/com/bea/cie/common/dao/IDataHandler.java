/*
 * A small working replacement for the maker's com.bea.cie.common.dao library,
 * written from its callers in this project: the interface of one XML element
 * of a document (its attributes and its child elements).
 */
package com.bea.cie.common.dao;

import java.io.File;
import java.io.OutputStream;

/**
 * One element of an XML document. An "attribute" is an XML attribute of the
 * element; a "complex value" is a child element in the element's namespace.
 */
public interface IDataHandler {

    /** The attribute's String value, or null when it is absent. */
    Object getAttributeValue(String name);

    /** Stores String.valueOf(value) in the attribute; null removes it. */
    void setAttributeValue(String name, Object value);

    /** The child elements of that local name in document order, never null. */
    IDataHandler[] getComplexValue(String name);

    /** Appends a new empty child element of that name and returns it. */
    IDataHandler addComplexValue(String name);

    /** Replaces the children of that name with a copy of value; null removes them. */
    void setComplexValue(String name, IDataHandler value);

    /**
     * Replaces the children of that name with copies of values, renamed to
     * name; null or empty removes them. Values may be the current children.
     */
    void setComplexValue(String name, IDataHandler[] values);

    /** A deep copy of this element as the root of a new document. */
    IDataHandler copy();

    /** Writes the document (or this element, when it is not the root) as UTF-8 XML. */
    void save(OutputStream out) throws DataHandlerException;

    /** Writes the document (or this element, when it is not the root) to file as UTF-8 XML. */
    void save(File file) throws DataHandlerException;

    /** Checks that the document is well formed with a namespace-qualified root; logs why not. */
    boolean validate();

    /** The underlying node: the same object for the same element across calls. */
    Object getObject();

    /** The texts of the document's XML comments, in document order. */
    String[] getComments();

    /** The XML text of this element. */
    String toString();
}
