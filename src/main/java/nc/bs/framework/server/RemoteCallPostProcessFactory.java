/*
 * Holds hooks that run around a remote call in two tiers: a list shared by all threads and a
 * per-thread map of named hooks. preProcess, postProcess and postErrorProcess each run the shared
 * list first, in insertion order, then the calling thread's hooks. Every hook call catches and
 * logs any Throwable, so one failing hook never stops the rest or reaches the caller.
 * Thread-scoped hooks stay registered for that thread until removed or cleared.
 */
package nc.bs.framework.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.bs.framework.component.RemoteProcessComponent;
import nc.bs.framework.component.RemoteProcessComponetFactory;
import nc.bs.logging.Logger;

public class RemoteCallPostProcessFactory implements
        RemoteProcessComponetFactory {
    /**
     * Shared by all threads; the synchronized wrapper guards single add, remove, get and size
     * calls.
     */
    private List<RemoteProcessComponent> processList = Collections
            .synchronizedList(new ArrayList<RemoteProcessComponent>());

    /**
     * Each thread gets its own HashMap on first access through initialValue, so getProcessMap
     * never returns null here and hooks added by one thread are invisible to the others.
     */
    ThreadLocal<Map<String,RemoteProcessComponent>> processMap = new ThreadLocal<Map<String,RemoteProcessComponent>>() {
        protected Map<String,RemoteProcessComponent> initialValue() {
            return new HashMap<String,RemoteProcessComponent>();
        }
    }; 
    
    /**
     * Returns the live list rather than a copy, so callers see and can change the registered
     * hooks.
     */
    public List getPostProcessList() {
        return processList;
    }

    public RemoteCallPostProcessFactory() {
        init();
    }

    private void init() {
    }

    /**
     * Instantiates through the class's no-arg constructor; unlike the instance overload it does no
     * duplicate check, and a failed instantiation or cast is only logged.
     */
    public void addPostProcess(Class postProcessClass) {
        try {
            processList.add((RemoteProcessComponent) postProcessClass
                    .newInstance());
        } catch (Throwable e) {
            Logger.error("add external PostProcess error", e);
        }
    }

    /**
     * Matches by exact class, so subclass instances stay registered, and only the first match is
     * removed.
     */
    public void removePostProcess(Class postProcessClass) {
        for (Iterator iter = processList.iterator(); iter.hasNext();) {
            RemoteProcessComponent element = (RemoteProcessComponent) iter
                    .next();
            if (element.getClass() == postProcessClass) {
                iter.remove();
                return;
            }
        }
    }

    public void addPostProcess(RemoteProcessComponent postProcess) {
        // The duplicate check relies on the component's equals.
        if (!processList.contains(postProcess))
            processList.add(postProcess);
    }

    public void removePostProcess(RemoteProcessComponent postProcess) {
        processList.remove(postProcess);
    }

    public void addThreadScopePostProcess(String name,
            RemoteProcessComponent postProcess) {
        getProcessMap().put(name,postProcess);
    }

    /**
     * Empties the map but leaves it bound to the thread for later registrations.
     */
    public void clearThreadScopePostProcess() {
        Map map = getProcessMap();
        if(map != null){
        	map.clear();
        }
    }
    public RemoteProcessComponent getThreadScopePostProcess(String name) {
    	Map map = getProcessMap();
        if(map != null){
        	return  (RemoteProcessComponent)map.get(name);
        }
        return null;
    }
    public void removeThreadScopePostProcess(String name) {
        Map map = getProcessMap();
        if(map != null){
        	 map.remove(name);
        }
    }

    public Collection getThreadScopePostProcesses() {
        Map map = getProcessMap();
        if(map != null){
        	return map.values();
        }
        return null;
    }
    
    public void postErrorProcess(Throwable cause) {
        // The size is re-read on every pass, so hooks added or removed while the loop runs change
        // how many are called.
        for (int i = 0; processList != null && i < processList.size(); i++) {
            try {
                processList.get(i).postErrorProcess(cause);
            } catch (Throwable thr) {
                Logger.error("postErrorProcess error: ", thr);
            }
        }
        // Thread hooks run after the shared ones, in HashMap iteration order, which does not
        // follow the order they were added.
        Collection processColleciotn = this
        .getThreadScopePostProcesses();
        if (processColleciotn != null) {
            for (Iterator iter = processColleciotn.iterator(); iter.hasNext();) {
                try {
                    RemoteProcessComponent element = (RemoteProcessComponent) iter
                            .next();
                    element.postErrorProcess(cause);
                } catch (Throwable thr) {
                	Logger.error("postErrorProcess error(thread): ", thr);
                }
            }
        }
    }

    public void postProcess() {
        for (int i = 0; processList != null && i < processList.size(); i++) {
            try {
                processList.get(i).postProcess();
            } catch (Throwable thr) {
                Logger.error("postProcess error: ", thr);
            }
        }
        Collection processColleciotn = this
                .getThreadScopePostProcesses();
        if (processColleciotn != null) {
            for (Iterator iter = processColleciotn.iterator(); iter.hasNext();) {
                try {
                    RemoteProcessComponent element = (RemoteProcessComponent) iter
                            .next();
                    element.postProcess();
                } catch (Throwable thr) {
                	Logger.error("postProcess error(thread): ", thr);
                }
            }
        }
    }

    public void preProcess() {
        for (int i = 0; processList != null && i < processList.size(); i++) {
            try {
                processList.get(i).preProcess();
            } catch (Throwable thr) {
                Logger.error("preProcess error: ", thr);
            }
        }
        Collection processColleciotn = this
                .getThreadScopePostProcesses();
        if (processColleciotn != null) {
            for (Iterator iter = processColleciotn.iterator(); iter.hasNext();) {
                try {
                    RemoteProcessComponent element = (RemoteProcessComponent) iter
                            .next();
                    element.preProcess();
                } catch (Throwable thr) {
                	Logger.error("preProcess error(thread): ", thr);
                }
            }
        }
    }
    
    private Map getProcessMap() {
    	return (Map)processMap.get();
    	
    }
}
