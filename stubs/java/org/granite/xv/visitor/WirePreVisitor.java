// Stand-in for the outside library org.granite (not served by any registry): at an element's end, takes the object
// made for it off the stack and hands it to the object below.
package org.granite.xv.visitor;

import java.lang.reflect.Method;

import javax.xml.stream.XMLStreamReader;

import org.granite.xv.VisitorSupport;
import org.granite.xv.Xvs;

public class WirePreVisitor extends VisitorSupport {
	private final String method;

	/** Sets the child through the parent's setter of property. */
	public WirePreVisitor(String property) {
		this(property, false);
	}

	/** @param call true: property names the parent's method to call with the child */
	public WirePreVisitor(String property, boolean call) {
		this.method = call ? property
				: "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
	}

	@Override
	public void endElement(XMLStreamReader r, Xvs s) throws Exception {
		Object child = s.pop();
		Object parent = s.peek();
		for (Method m : parent.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == 1
					&& m.getParameterTypes()[0].isInstance(child)) {
				m.invoke(parent, child);
				return;
			}
		}
		throw new NoSuchMethodException(parent.getClass().getName() + "." + method + "("
				+ child.getClass().getName() + ")");
	}
}
