/*
 * Wraps the ObjectName constructor, turning its checked MalformedObjectNameException into a
 * JMXRuntimeException whose message carries the bad name.
 */
package nc.bs.framework.jmx;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Makes object names from fixed strings, so a bad one fails unchecked.
 */
public final class ObjectNameFactory {
	private ObjectNameFactory() {
	}

	public static ObjectName create(String name) {
		try {
			return new ObjectName(name);
		} catch (MalformedObjectNameException e) {
			throw new JMXRuntimeException("bad object name: " + name, e);
		}
	}
}
