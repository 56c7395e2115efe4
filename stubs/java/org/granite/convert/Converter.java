// Stand-in for the outside library org.granite (not served by any registry): turns a value into a given type.
package org.granite.convert;

public interface Converter {
	Object convert(Object from, Class<?> toClass);
}
