// Stand-in for the outside library org.granite (not served by any registry): where a visitor takes its value from.
package org.granite.xv;

public enum Option {
	/** the element's text */
	TEXT
}
