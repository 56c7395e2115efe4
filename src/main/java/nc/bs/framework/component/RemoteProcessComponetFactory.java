/*
 * Registers process components by class or by instance for all calls, and by name for the current
 * thread only. Its three phase methods mirror those of RemoteProcessComponent.
 */
package nc.bs.framework.component;

import java.util.Collection;
import java.util.List;

/**
 * Holds the processes run around a remote call, shared and per thread.
 */
public interface RemoteProcessComponetFactory {
	List getPostProcessList();

	void addPostProcess(Class postProcessClass);

	void removePostProcess(Class postProcessClass);

	void addPostProcess(RemoteProcessComponent postProcess);

	void removePostProcess(RemoteProcessComponent postProcess);

	void addThreadScopePostProcess(String name, RemoteProcessComponent postProcess);

	void clearThreadScopePostProcess();

	RemoteProcessComponent getThreadScopePostProcess(String name);

	void removeThreadScopePostProcess(String name);

	Collection getThreadScopePostProcesses();

	void preProcess();

	void postProcess();

	void postErrorProcess(Throwable cause);
}
