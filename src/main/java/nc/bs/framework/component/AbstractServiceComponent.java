/*
 * Gives service components a started flag that start sets and stop clears; it is volatile, so
 * isStarted sees it from any thread.
 */
package nc.bs.framework.component;

/**
 * A service component that keeps its started flag.
 */
public abstract class AbstractServiceComponent implements ServiceComponent {
	protected volatile boolean started;

	public void start() throws Exception {
		started = true;
	}

	public void stop() throws Exception {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
