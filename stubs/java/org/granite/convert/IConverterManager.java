// Stand-in for the outside library org.granite (not served by any registry): converts values by target type.
package org.granite.convert;

public interface IConverterManager {
	Object convert(Object from, Class<?> toClass);
}
