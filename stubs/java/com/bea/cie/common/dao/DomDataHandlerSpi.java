/*
 * A small working replacement for the maker's com.bea.cie.common.dao library,
 * written from its callers in this project: the data handler provider on the
 * JDK's DOM, parser and transformer.
 */
package com.bea.cie.common.dao;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Creates {@link DomDataHandler}s on org.w3c.dom documents, and holds the
 * parsing and writing code they share.
 */
public class DomDataHandlerSpi extends DataHandlerSpi {

    private static final DomDataHandlerSpi _instance = new DomDataHandlerSpi();

    private static DocumentBuilderFactory _builderFactory;

    /** The shared provider. */
    public static DomDataHandlerSpi getInstance() {
        return _instance;
    }

    public IDataHandler create(String namespace, String localName, ClassLoader loader) {
        Document doc = newDocument();
        doc.appendChild(doc.createElementNS(emptyToNull(namespace), localName));
        return new DomDataHandler(doc.getDocumentElement());
    }

    public IDataHandler create(String namespace, String localName, File file, ClassLoader loader)
            throws DataHandlerException {
        if (file == null)
            throw new DataHandlerException("No file to parse");
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            InputSource source = new InputSource(in);
            source.setSystemId(file.toURI().toString());
            return check(parse(source, file.toString()), namespace, localName, file.toString());
        } catch (IOException e) {
            throw new DataHandlerException("Unable to read " + file + ": " + e.getMessage(), e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }

    public IDataHandler create(String namespace, String localName, InputStream in, ClassLoader loader)
            throws DataHandlerException {
        if (in == null)
            throw new DataHandlerException("No stream to parse");
        return check(parse(new InputSource(in), "stream"), namespace, localName, "stream");
    }

    public IDataHandler create(String namespace, String localName, String xmlText, ClassLoader loader)
            throws DataHandlerException {
        if (xmlText == null)
            throw new DataHandlerException("No XML text to parse");
        return check(parse(new InputSource(new StringReader(xmlText)), "XML text"), namespace, localName,
                "XML text");
    }

    /*
     * Checks the parsed root against the expected local name and, when the root
     * has one, namespace; a document without namespace is read in the expected one.
     */
    private static IDataHandler check(Document doc, String namespace, String localName, String what)
            throws DataHandlerException {
        Element root = doc.getDocumentElement();
        String ns = emptyToNull(namespace);
        if (root.getNamespaceURI() == null && ns != null)
            root = toNamespace(root, ns);
        if ((root.getNamespaceURI() != null && !equal(ns, root.getNamespaceURI()))
                || (localName != null && !localName.equals(root.getLocalName())))
            throw new DataHandlerException("Unexpected root element {" + root.getNamespaceURI() + "}"
                    + root.getLocalName() + " in " + what + ", expected {" + ns + "}" + localName);
        return new DomDataHandler(root);
    }

    /* Moves e and its descendants that have no namespace into ns. */
    private static Element toNamespace(Element e, String ns) {
        Element r = (Element) e.getOwnerDocument().renameNode(e, ns, e.getNodeName());
        for (Node n = r.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNamespaceURI() == null)
                n = toNamespace((Element) n, ns);
        }
        return r;
    }

    // Shared DOM code ---------------------------------------------------

    /** A new empty namespace-aware document. */
    static Document newDocument() {
        return newBuilder().newDocument();
    }

    /**
     * Parses a namespace-aware document, dropping whitespace-only text
     * between elements.
     */
    static Document parse(InputSource source, String what) throws DataHandlerException {
        try {
            DocumentBuilder builder = newBuilder();
            builder.setErrorHandler(new ErrorHandler() {
                public void warning(SAXParseException e) {
                }

                public void error(SAXParseException e) throws SAXException {
                    throw e;
                }

                public void fatalError(SAXParseException e) throws SAXException {
                    throw e;
                }
            });
            Document doc = builder.parse(source);
            stripWhitespace(doc.getDocumentElement());
            return doc;
        } catch (SAXException e) {
            throw new DataHandlerException("Unable to parse " + what + ": " + e.getMessage(), e);
        } catch (IOException e) {
            throw new DataHandlerException("Unable to read " + what + ": " + e.getMessage(), e);
        }
    }

    /**
     * Writes node as indented XML: with a UTF-8 XML declaration when
     * declaration is true. The writer is flushed, not closed.
     */
    static void write(Node node, Writer out, boolean declaration) throws TransformerException, IOException {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        t.setOutputProperty(OutputKeys.METHOD, "xml");
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
        if (declaration)
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        if (node.getNodeType() == Node.DOCUMENT_NODE) {
            // one top-level node a line (comments before the root included)
            for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() != Node.DOCUMENT_TYPE_NODE) {
                    StringWriter text = new StringWriter();
                    t.transform(new DOMSource(n), new StreamResult(text));
                    out.write(text.toString().trim());
                    out.write("\n");
                }
            }
        } else {
            t.transform(new DOMSource(node), new StreamResult(out));
        }
        out.flush();
    }

    /** A UTF-8 writer on the stream. */
    static Writer utf8(OutputStream out) throws IOException {
        return new OutputStreamWriter(out, "UTF-8");
    }

    static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    static String emptyToNull(String s) {
        return (s == null || s.length() == 0) ? null : s;
    }

    private static synchronized DocumentBuilder newBuilder() {
        try {
            if (_builderFactory == null) {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setNamespaceAware(true);
                f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
                try {
                    f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                } catch (ParserConfigurationException e) {
                    // not supported by this parser: keep its default
                }
                _builderFactory = f;
            }
            return _builderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException("No usable XML parser: " + e.getMessage(), e);
        }
    }

    /* Removes whitespace-only text nodes that sit beside child elements. */
    private static void stripWhitespace(Element element) {
        List blanks = new ArrayList();
        boolean hasElements = false;
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                hasElements = true;
                stripWhitespace((Element) n);
            } else if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().length() == 0) {
                blanks.add(n);
            }
        }
        if (hasElements) {
            for (Iterator it = blanks.iterator(); it.hasNext(); )
                element.removeChild((Node) it.next());
        }
    }
}
