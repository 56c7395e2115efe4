// Stand-in for the outside library org.granite (not served by any registry): converters by target type, then a parent's.
package org.granite.convert;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConverterManager implements IConverterManager {
	private final IConverterManager parent;
	private final Map<Class<?>, Converter> converters = new ConcurrentHashMap<Class<?>, Converter>();

	public ConverterManager() {
		this(null);
	}

	public ConverterManager(IConverterManager parent) {
		this.parent = parent;
	}

	public void registerConverter(Class<?> toClass, Converter converter) {
		converters.put(toClass, converter);
	}

	/**
	 * Asks the converter registered for toClass, then the parent. With neither, a null or a value
	 * already of that type is given back as is; anything else fails.
	 */
	@Override
	public Object convert(Object from, Class<?> toClass) {
		Converter c = converters.get(toClass);
		if (c != null) {
			return c.convert(from, toClass);
		}
		if (parent != null) {
			return parent.convert(from, toClass);
		}
		if (from == null || toClass.isInstance(from)) {
			return from;
		}
		throw new IllegalArgumentException("no converter from " + from.getClass().getName()
				+ " to " + toClass.getName());
	}
}
