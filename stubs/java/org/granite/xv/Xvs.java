// Stand-in for the outside library org.granite (not served by any registry): walks an XML document with StAX and
// calls the visitors added on the paths it meets, over a stack of objects they build.
package org.granite.xv;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * Paths are element names split by '/', the first naming the document element; '*' stands for
 * one element, '**' for any number (none too). The visitors of an element are called in the order
 * they were added, at its start, its text and its end.
 */
public class Xvs {
	private final List<String[]> paths = new ArrayList<String[]>();
	private final List<VisitorSupport> visitors = new ArrayList<VisitorSupport>();
	private final Deque<Object> stack = new ArrayDeque<Object>();
	private XMLStreamReader reader;

	public void addVisitor(String path, VisitorSupport visitor) {
		paths.add(path.split("/"));
		visitors.add(visitor);
	}

	public void push(Object o) {
		stack.push(o);
	}

	public Object pop() {
		return stack.pop();
	}

	public Object peek() {
		return stack.peek();
	}

	/** The text of the current text event. */
	public String getText() {
		return reader.getText();
	}

	/**
	 * Parses the document with root at the bottom of the stack and returns root.
	 */
	public Object parse(Object root, InputStream in) throws Exception {
		stack.addLast(root);
		XMLInputFactory f = XMLInputFactory.newInstance();
		f.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
		f.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		XMLStreamReader r = f.createXMLStreamReader(in);
		reader = r;
		List<String> path = new ArrayList<String>();
		Deque<List<VisitorSupport>> open = new ArrayDeque<List<VisitorSupport>>();
		try {
			while (r.hasNext()) {
				switch (r.next()) {
				case XMLStreamConstants.START_ELEMENT:
					path.add(r.getLocalName());
					List<VisitorSupport> vs = new ArrayList<VisitorSupport>();
					for (int i = 0; i < paths.size(); i++) {
						if (matches(paths.get(i), 0, path, 0)) {
							vs.add(visitors.get(i));
						}
					}
					open.push(vs);
					for (VisitorSupport v : vs) {
						v.startElement(r, this);
					}
					break;
				case XMLStreamConstants.CHARACTERS:
				case XMLStreamConstants.CDATA:
				case XMLStreamConstants.SPACE:
					if (!open.isEmpty()) {
						for (VisitorSupport v : open.peek()) {
							v.characters(r, this);
						}
					}
					break;
				case XMLStreamConstants.END_ELEMENT:
					for (VisitorSupport v : open.pop()) {
						v.endElement(r, this);
					}
					path.remove(path.size() - 1);
					break;
				default:
				}
			}
		} finally {
			reader = null;
			r.close();
		}
		return root;
	}

	private static boolean matches(String[] p, int i, List<String> path, int j) {
		if (i == p.length) {
			return j == path.size();
		}
		if ("**".equals(p[i])) {
			return matches(p, i + 1, path, j) || j < path.size() && matches(p, i, path, j + 1);
		}
		return j < path.size() && ("*".equals(p[i]) || p[i].equals(path.get(j)))
				&& matches(p, i + 1, path, j + 1);
	}
}
