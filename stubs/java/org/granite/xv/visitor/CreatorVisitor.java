// Stand-in for the outside library org.granite (not served by any registry): pushes a new object at an element's start.
package org.granite.xv.visitor;

import javax.xml.stream.XMLStreamReader;

import org.granite.xv.VisitorSupport;
import org.granite.xv.Xvs;

public class CreatorVisitor extends VisitorSupport {
	private final Class<?> type;

	public CreatorVisitor(Class<?> type) {
		this.type = type;
	}

	@Override
	public void startElement(XMLStreamReader r, Xvs s) throws Exception {
		s.push(type.getDeclaredConstructor().newInstance());
	}
}
