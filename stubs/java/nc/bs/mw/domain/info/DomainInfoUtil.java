// Stand-in for the maker's outside library (not served by any registry): reads the domain's servers from prop.xml.
package nc.bs.mw.domain.info;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class DomainInfoUtil {
	private DomainInfoUtil() {
	}

	/**
	 * Servers under root/domain: each server, and each mgr or peer of a cluster. A server's
	 * address is its http address, else its https address.
	 */
	public static DomainInfo getDomainInfo(String propXmlPath) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root = dbf.newDocumentBuilder().parse(new File(propXmlPath)).getDocumentElement();
		List<ServerInfo> servers = new ArrayList<ServerInfo>();
		for (Element domain : children(root, "domain")) {
			for (Element e : children(domain, null)) {
				if ("server".equals(e.getTagName())) {
					servers.add(toServer(e));
				} else if ("cluster".equals(e.getTagName())) {
					for (Element m : children(e, null)) {
						if ("mgr".equals(m.getTagName()) || "peer".equals(m.getTagName())) {
							servers.add(toServer(m));
						}
					}
				}
			}
		}
		return new DomainInfo(servers.toArray(new ServerInfo[servers.size()]));
	}

	private static ServerInfo toServer(Element server) {
		String address = null;
		for (String ep : new String[] { "http", "https" }) {
			for (Element e : children(server, ep)) {
				for (Element a : children(e, "address")) {
					if (address == null && a.getTextContent().trim().length() > 0) {
						address = a.getTextContent().trim();
					}
				}
			}
		}
		return new ServerInfo(address);
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(((Element) n).getTagName()))) {
				list.add((Element) n);
			}
		}
		return list;
	}
}
