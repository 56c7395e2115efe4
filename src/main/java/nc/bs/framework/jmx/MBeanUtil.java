/*
 * Has no members beyond a private constructor, so no instance is ever made.
 */
package nc.bs.framework.jmx;

/**
 * JMX helper; JmxBus loads server classes through this class's loader.
 */
public final class MBeanUtil {
	private MBeanUtil() {
	}
}
