/*
 * A small working replacement for the maker's com.bea.cie.common.dao library,
 * written from its callers in this project: a data handler on one
 * org.w3c.dom element.
 */
package com.bea.cie.common.dao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * An {@link IDataHandler} on an org.w3c.dom Element. Attributes are the
 * element's no-namespace attributes; complex values are its child elements
 * in its own namespace.
 */
public class DomDataHandler implements IDataHandler {

    private static final Logger _log = Logger.getLogger(DomDataHandler.class.getName());

    private static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";

    private final Element _element;

    /**
     * @param element the element this handler reads and writes
     */
    public DomDataHandler(Element element) {
        if (element == null)
            throw new IllegalArgumentException("element is null");
        _element = element;
    }

    public Object getAttributeValue(String name) {
        Attr attr = _element.getAttributeNodeNS(null, name);
        if (attr == null)
            attr = _element.getAttributeNode(name);
        return attr == null ? null : attr.getValue();
    }

    public void setAttributeValue(String name, Object value) {
        if (value == null) {
            if (_element.getAttributeNodeNS(null, name) != null)
                _element.removeAttributeNS(null, name);
            else if (_element.getAttributeNode(name) != null)
                _element.removeAttribute(name);
        } else {
            _element.setAttributeNS(null, name, String.valueOf(value));
        }
    }

    public IDataHandler[] getComplexValue(String name) {
        List children = children(name);
        IDataHandler[] result = new IDataHandler[children.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = new DomDataHandler((Element) children.get(i));
        return result;
    }

    public IDataHandler addComplexValue(String name) {
        Element child = _element.getOwnerDocument().createElementNS(_element.getNamespaceURI(), qname(name));
        _element.appendChild(child);
        return new DomDataHandler(child);
    }

    public void setComplexValue(String name, IDataHandler value) {
        setComplexValue(name, value == null ? null : new IDataHandler[] {value});
    }

    public void setComplexValue(String name, IDataHandler[] values) {
        Document doc = _element.getOwnerDocument();
        List old = children(name);
        // Build the new children first: the values may be the current ones.
        // A current child given once keeps its node (so wrappers on it stay
        // live); anything else is imported as a deep copy renamed to name.
        List fresh = new ArrayList();
        List kept = new ArrayList();
        for (int i = 0; values != null && i < values.length; i++) {
            if (values[i] == null)
                continue;
            Element src = elementOf(values[i]);
            if (containsNode(old, src) && !containsNode(kept, src)) {
                kept.add(src);
                fresh.add(src);
            } else {
                fresh.add(importAs(doc, src, name));
            }
        }
        Node mark = doc.createTextNode("");
        _element.insertBefore(mark, old.isEmpty() ? null : (Node) old.get(0));
        for (int i = 0; i < old.size(); i++)
            _element.removeChild((Node) old.get(i));
        for (int i = 0; i < fresh.size(); i++)
            _element.insertBefore((Node) fresh.get(i), mark);
        _element.removeChild(mark);
    }

    public IDataHandler copy() {
        Document src = _element.getOwnerDocument();
        Document doc = DomDataHandlerSpi.newDocument();
        if (_element == src.getDocumentElement()) {
            for (Node n = src.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof DocumentType))
                    doc.appendChild(doc.importNode(n, true));
            }
        } else {
            doc.appendChild(doc.importNode(_element, true));
        }
        return new DomDataHandler(doc.getDocumentElement());
    }

    public void save(OutputStream out) throws DataHandlerException {
        try {
            DomDataHandlerSpi.write(topNode(), DomDataHandlerSpi.utf8(out), true);
        } catch (TransformerException e) {
            throw new DataHandlerException("Unable to write XML: " + e.getMessage(), e);
        } catch (IOException e) {
            throw new DataHandlerException("Unable to write XML: " + e.getMessage(), e);
        }
    }

    public void save(File file) throws DataHandlerException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            save(out);
            out.close();
            out = null;
        } catch (IOException e) {
            throw new DataHandlerException("Unable to write " + file + ": " + e.getMessage(), e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // the first failure is the one reported
                }
            }
        }
    }

    public boolean validate() {
        String text;
        try {
            text = toXml(topNode());
        } catch (Exception e) {
            _log.log(Level.WARNING, "XML validation failed: the document cannot be written", e);
            return false;
        }
        Element root;
        try {
            root = DomDataHandlerSpi.parse(new InputSource(new StringReader(text)), "document").getDocumentElement();
        } catch (DataHandlerException e) {
            _log.log(Level.WARNING, "XML validation failed: the document is not well formed: "
                    + e.getMessage(), e);
            return false;
        }
        if (root.getNamespaceURI() == null || root.getNamespaceURI().length() == 0) {
            _log.warning("XML validation failed: the root element <" + root.getNodeName()
                    + "> has no namespace");
            return false;
        }
        if (root.getLocalName() == null || root.getLocalName().length() == 0) {
            _log.warning("XML validation failed: the root element has no local name");
            return false;
        }
        if (!root.getNamespaceURI().equals(_element.getNamespaceURI())
                || !root.getLocalName().equals(_element.getLocalName())) {
            _log.warning("XML validation failed: the root element {" + root.getNamespaceURI() + "}"
                    + root.getLocalName() + " does not read back as {" + _element.getNamespaceURI() + "}"
                    + _element.getLocalName());
            return false;
        }
        return true;
    }

    public Object getObject() {
        return _element;
    }

    public String[] getComments() {
        List comments = new ArrayList();
        collectComments(_element.getOwnerDocument(), comments);
        return (String[]) comments.toArray(new String[comments.size()]);
    }

    public boolean equals(Object o) {
        return o instanceof DomDataHandler && ((DomDataHandler) o)._element == _element;
    }

    public int hashCode() {
        return System.identityHashCode(_element);
    }

    public String toString() {
        try {
            return toXml(topNode());
        } catch (Exception e) {
            return "<!-- unable to write XML: " + e.getMessage() + " -->";
        }
    }

    // Helpers -------------------------------------------------------

    /* The document when this is its root (to keep its comments), else the element. */
    private Node topNode() {
        Document doc = _element.getOwnerDocument();
        return _element == doc.getDocumentElement() ? (Node) doc : _element;
    }

    private static String toXml(Node node) throws TransformerException, IOException {
        Writer out = new StringWriter();
        DomDataHandlerSpi.write(node, out, false);
        return out.toString().trim();
    }

    /* The child elements of that local name in this element's namespace. */
    private List children(String name) {
        List list = new ArrayList();
        String ns = _element.getNamespaceURI();
        for (Node n = _element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(localName(n))
                    && DomDataHandlerSpi.equal(ns, n.getNamespaceURI()))
                list.add(n);
        }
        return list;
    }

    /* Imports a deep copy of src into doc, renamed to name in this element's namespace. */
    private Element importAs(Document doc, Element src, String name) {
        Element copy = (Element) doc.importNode(src, true);
        return rename(copy, src.getNamespaceURI(), name);
    }

    /*
     * Renames e to name in this element's namespace; when the namespace
     * changes, its descendants in the old namespace move with it.
     */
    private Element rename(Element e, String fromNs, String name) {
        String toNs = _element.getNamespaceURI();
        Element r = (Element) e.getOwnerDocument().renameNode(e, toNs, qname(name));
        if (DomDataHandlerSpi.equal(fromNs, toNs))
            return r;
        dropDeclarations(r, fromNs);
        for (Node n = r.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && DomDataHandlerSpi.equal(fromNs, n.getNamespaceURI()))
                n = rename((Element) n, fromNs, localName(n));
        }
        return r;
    }

    /* Removes the declarations of ns from e (the serializer declares what is needed). */
    private static void dropDeclarations(Element e, String ns) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            if (XMLNS_NS.equals(a.getNamespaceURI()) && DomDataHandlerSpi.equal(ns,
                    DomDataHandlerSpi.emptyToNull(a.getValue())))
                e.removeAttributeNode(a);
        }
    }

    /* A qualified name using this element's prefix. */
    private String qname(String name) {
        String prefix = _element.getPrefix();
        return (prefix == null || prefix.length() == 0) ? name : prefix + ":" + name;
    }

    private static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private static Element elementOf(IDataHandler dh) {
        Object o = dh.getObject();
        if (o instanceof Element)
            return (Element) o;
        try {
            return DomDataHandlerSpi.parse(new InputSource(new StringReader(dh.toString())), "data handler")
                    .getDocumentElement();
        } catch (DataHandlerException e) {
            throw new IllegalArgumentException("Unable to read data handler: " + e.getMessage(), e);
        }
    }

    private static boolean containsNode(List nodes, Node node) {
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) == node)
                return true;
        }
        return false;
    }

    private static void collectComments(Node node, List comments) {
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.COMMENT_NODE)
                comments.add(n.getNodeValue());
            else if (n.hasChildNodes())
                collectComments(n, comments);
        }
    }
}
