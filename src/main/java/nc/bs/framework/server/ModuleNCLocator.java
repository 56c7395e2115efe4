/*
 * Narrows name lookup to a target module. init remembers the module from the environment, and
 * lookup tries that module's components, private ones included, before deferring to the inherited
 * lookup.
 */
package nc.bs.framework.server;

import java.util.Properties;

import nc.bs.framework.exception.ComponentException;
import nc.bs.framework.light.LightMetaImpl;

/**
 * Looks in the module named by nc.targetModule first, its private components too, then in the
 * public components of every module.
 */
public class ModuleNCLocator extends RemoteNCLocator {
    private String module;

    protected void init(Properties env) {
        super.init(env);
        module = env.getProperty("nc.targetModule");
    }

    public Object lookup(String name) throws ComponentException {
        LightMetaImpl meta = BusinessAppServer.getInstance().getMeta(module, name, false);
        // A null from getMeta, for an unset or unknown module or a missing name, falls back to the
        // public components of every module.
        return meta != null ? meta.getInstance() : super.lookup(name);
    }
}
