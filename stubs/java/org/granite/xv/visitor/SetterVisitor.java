// Stand-in for the outside library org.granite (not served by any registry): sets the property an element names on
// the object at the top of the stack from the element's text.
package org.granite.xv.visitor;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.stream.XMLStreamReader;

import org.granite.xv.Option;
import org.granite.xv.VisitorSupport;
import org.granite.xv.Xvs;
import org.granite.xv.namerule.MapperNameRule;

/**
 * The trimmed text goes to the setter as a String, or through the static valueOf(String) of the
 * setter's type (primitives through their wrappers). An element with no such setter, or with no
 * text for a non-String setter, is skipped.
 */
public class SetterVisitor extends VisitorSupport {
	private final MapperNameRule nameRule;
	private final Deque<StringBuilder> texts = new ArrayDeque<StringBuilder>();

	/** @param option only Option.TEXT: the value is the element's text */
	public SetterVisitor(Option option) {
		this(option, null);
	}

	public SetterVisitor(Option option, MapperNameRule nameRule) {
		this.nameRule = nameRule;
	}

	@Override
	public void startElement(XMLStreamReader r, Xvs s) {
		texts.push(new StringBuilder());
	}

	@Override
	public void characters(XMLStreamReader r, Xvs s) {
		texts.peek().append(s.getText());
	}

	@Override
	public void endElement(XMLStreamReader r, Xvs s) throws Exception {
		String text = texts.pop().toString().trim();
		String element = r.getLocalName();
		String property = nameRule == null ? element : nameRule.getName(element);
		String setter = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
		Object target = s.peek();
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(setter) && m.getParameterCount() == 1) {
				Class<?> type = m.getParameterTypes()[0];
				if (type == String.class) {
					m.invoke(target, text);
					return;
				}
				Method valueOf = valueOf(MethodType.methodType(type).wrap().returnType());
				if (valueOf != null) {
					if (text.length() > 0) {
						m.invoke(target, valueOf.invoke(null, text));
					}
					return;
				}
			}
		}
	}

	private static Method valueOf(Class<?> type) {
		try {
			Method m = type.getMethod("valueOf", String.class);
			return Modifier.isStatic(m.getModifiers()) && type.isAssignableFrom(m.getReturnType()) ? m : null;
		} catch (NoSuchMethodException e) {
			return null;
		}
	}
}
