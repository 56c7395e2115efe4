/*
 * Three hooks, one for each phase of a remote call; the error hook receives the failure.
 */
package nc.bs.framework.component;

/**
 * Runs before, after and on error of a remote call.
 */
public interface RemoteProcessComponent {
	void preProcess();

	void postProcess();

	void postErrorProcess(Throwable cause);
}
