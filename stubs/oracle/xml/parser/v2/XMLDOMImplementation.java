/*
 * Stand-in for the XML parser's oracle.xml.parser.v2.XMLDOMImplementation: a DOM implementation
 * that hands every call on to the JDK's.
 */
package oracle.xml.parser.v2;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

public class XMLDOMImplementation implements DOMImplementation {
    private final DOMImplementation jdk;

    public XMLDOMImplementation() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            jdk = factory.newDocumentBuilder().getDOMImplementation();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean hasFeature(String feature, String version) {
        return jdk.hasFeature(feature, version);
    }

    public DocumentType createDocumentType(String qualifiedName, String publicId, String systemId) {
        return jdk.createDocumentType(qualifiedName, publicId, systemId);
    }

    public Document createDocument(String namespaceURI, String qualifiedName, DocumentType doctype) {
        // Returns a document built by the JDK's DOM implementation, whereas the library's own
        // implementation returns its parser's XMLDocument type.
        return jdk.createDocument(namespaceURI, qualifiedName, doctype);
    }

    public Object getFeature(String feature, String version) {
        return jdk.getFeature(feature, version);
    }
}
