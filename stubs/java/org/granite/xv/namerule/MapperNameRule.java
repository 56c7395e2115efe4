// Stand-in for the outside library org.granite (not served by any registry): maps element names to property names.
package org.granite.xv.namerule;

import java.util.HashMap;
import java.util.Map;

public class MapperNameRule {
	private final Map<String, String> aliases = new HashMap<String, String>();

	public void alias(String element, String property) {
		aliases.put(element, property);
	}

	/** The property for an element: its alias, else the element name itself. */
	public String getName(String element) {
		String property = aliases.get(element);
		return property == null ? element : property;
	}
}
