/*
 * Edits the list of cluster peers in prop.xml by round-tripping the file through a DOM. Each
 * change parses the file, strips whitespace-only text, and finds the first domain element and then
 * its first cluster element under the root. It then adds, replaces or removes one peer matched by
 * its name child. Finally it writes the whole document back over the same file in UTF-8, indented
 * by two spaces.
 */
package nc.bs.framework.cluster.tool;

import java.io.File;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import nc.bs.framework.core.conf.EndpointConf;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Edits the peers of the cluster (root/domain/cluster/peer) in prop.xml.
 */
public class PropXmlHandler {

	/**
	 * Adds the node as a peer; a peer of the same name is replaced.
	 */
	public static void addClusterNode(File propXml, ServerNodeInfo info) throws Exception {
		// The new peer holds name, then http, then https, each endpoint with address and port.
		// Null parts are omitted, so a node without https gets no https element.
		Document doc = parse(propXml);
		Element cluster = getCluster(doc, propXml);
		Element peer = doc.createElement("peer");
		append(doc, peer, "name", info.getName());
		appendEndpoint(doc, peer, "http", info.getHttp());
		appendEndpoint(doc, peer, "https", info.getHttps());
		Element old = findPeer(cluster, info.getName());
		// Replacing in place keeps the peer's position; only the first peer with that name is
		// matched.
		if (old != null) {
			cluster.replaceChild(peer, old);
		} else {
			cluster.appendChild(peer);
		}
		// The file is rewritten even when the new peer equals the old one.
		write(doc, propXml);
	}

	/**
	 * Removes the peer of that name; nothing changes when there is none.
	 */
	public static void removeClusterNode(File propXml, String serverName) throws Exception {
		Document doc = parse(propXml);
		Element peer = findPeer(getCluster(doc, propXml), serverName);
		if (peer != null) {
			peer.getParentNode().removeChild(peer);
			write(doc, propXml);
		}
	}

	private static Document parse(File f) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Any document with a DOCTYPE declaration is refused at parse time.
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = dbf.newDocumentBuilder().parse(f);
		// Blank text is dropped from the whole tree before any edit, so write's indentation is the
		// only whitespace between elements.
		stripBlanks(doc.getDocumentElement());
		doc.setXmlStandalone(true);
		return doc;
	}

	// the writer indents anew
	private static void stripBlanks(Node n) {
		Node c = n.getFirstChild();
		while (c != null) {
			// The next sibling is taken before a possible removal, because removing c detaches it
			// and loses its sibling link.
			Node next = c.getNextSibling();
			if (c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().length() == 0) {
				n.removeChild(c);
			} else {
				stripBlanks(c);
			}
			c = next;
		}
	}

	private static Element getCluster(Document doc, File f) {
		Element domain = child(doc.getDocumentElement(), "domain");
		Element cluster = domain == null ? null : child(domain, "cluster");
		if (cluster == null) {
			// A file without root/domain/cluster is rejected before anything is changed or
			// written.
			throw new IllegalStateException("no cluster in " + f);
		}
		return cluster;
	}

	private static Element findPeer(Element cluster, String name) {
		for (Node n = cluster.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "peer".equals(n.getNodeName())) {
				Element e = child((Element) n, "name");
				// The name text is trimmed so padded names still match; otherwise the comparison
				// is exact.
				if (e != null && e.getTextContent().trim().equals(name)) {
					return (Element) n;
				}
			}
		}
		return null;
	}

	private static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	private static void appendEndpoint(Document doc, Element server, String tag, EndpointConf ep) {
		if (ep != null) {
			Element e = doc.createElement(tag);
			append(doc, e, "address", ep.getAddress());
			append(doc, e, "port", ep.getPort());
			server.appendChild(e);
		}
	}

	private static void append(Document doc, Element parent, String tag, String text) {
		if (text != null) {
			Element e = doc.createElement(tag);
			e.setTextContent(text);
			parent.appendChild(e);
		}
	}

	private static void write(Document doc, File f) throws Exception {
		TransformerFactory tf = TransformerFactory.newInstance();
		tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		Transformer t = tf.newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		t.transform(new DOMSource(doc), new StreamResult(f));
	}
}
