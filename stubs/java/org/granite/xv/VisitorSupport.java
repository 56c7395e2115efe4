// Stand-in for the outside library org.granite (not served by any registry): callbacks for the elements on a path.
package org.granite.xv;

import javax.xml.stream.XMLStreamReader;

/**
 * Callbacks Xvs makes for each element matching the path the visitor was added on; they do
 * nothing here.
 */
public abstract class VisitorSupport {
	public void startElement(XMLStreamReader r, Xvs s) throws Exception {
	}

	/** For each text event directly inside the element; s.getText() gives its text. */
	public void characters(XMLStreamReader r, Xvs s) throws Exception {
	}

	public void endElement(XMLStreamReader r, Xvs s) throws Exception {
	}
}
