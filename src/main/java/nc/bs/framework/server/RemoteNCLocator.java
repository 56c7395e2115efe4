/*
 * Resolves component names against the application server's remote context, passing listing and
 * metadata calls straight through; lookup adds a short wait while a component is still being
 * built.
 */
package nc.bs.framework.server;

import java.util.Properties;

import nc.bs.framework.common.ComponentMetaVO;
import nc.bs.framework.common.NCLocator;
import nc.bs.framework.core.Resolvable;
import nc.bs.framework.exception.ComponentException;
import nc.bs.framework.naming.ListableContext;
import nc.bs.logging.Logger;

public class RemoteNCLocator extends NCLocator implements ListableContext {
    ListableContext listableContext = null;
    protected void init(Properties env) {
        // Must run before any other method, because every call goes through listableContext.
        listableContext = BusinessAppServer.getInstance().getRemoteContext();
    }

    public Object lookup(String name) throws ComponentException {
        Object obj =  listableContext.lookup(name);
        //如果返回仍然是resolvable，那么短暂等待构建完成，再次查找（最多3次）
        for(int i = 0; i < 3 && obj instanceof Resolvable; i++){
            try {
                Logger.warn("wait componet construct finished:" + name);
                Thread.sleep(3);
                obj =  listableContext.lookup(name);
            } catch (InterruptedException e) {
                continue;
            }
        }
        if (obj instanceof Resolvable) {
            throw new ComponentException(name, " component now is constructing...");
        }
        return obj;
    }
    public String[] listNames() {
        return listableContext.listNames();
    }
    public String[] listNames(Class intfClazz) {
        return listableContext.listNames(intfClazz);
    }

    @Override
    public ComponentMetaVO getComponentMetaVO(String name) throws ComponentException {
        return listableContext.getComponentMetaVO(name);
    }
}
