/*
 * The life cycle contract that AbstractServiceComponent implements with a flag.
 */
package nc.bs.framework.component;

/**
 * A component the server starts and stops.
 */
public interface ServiceComponent {
	void start() throws Exception;

	void stop() throws Exception;

	boolean isStarted();
}
