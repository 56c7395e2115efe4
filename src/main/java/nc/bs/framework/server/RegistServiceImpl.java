/*
 * Registers a component at runtime into an existing module container: it instantiates the
 * implementation class through that module's class loader and binds the instance under the given
 * name, exported interfaces, scope and remote flag.
 */
package nc.bs.framework.server;

import nc.bs.framework.common.RegistService;
import nc.bs.framework.core.Container;
import nc.bs.framework.core.Scope;
import nc.bs.framework.exception.ComponentException;

public class RegistServiceImpl implements RegistService {

    @Override
    public void registComponent(String moduleName, String name, int pri, String[] itfNames, String impName, boolean singleton,
            boolean remote, boolean supportAlias) throws ComponentException {
        BusinessAppServer server = BusinessAppServer.getInstance();
        Container module = server.getContainer(moduleName);
        if (module != null) {
            // singleton true maps to SINGLETON scope, false to PROTOTYPE.
            Scope scope = singleton ? Scope.SINGLETON : Scope.PROTOTYPE;
            Object obj;
            try {
                // The class must be visible to the module's own loader and needs an accessible
                // no-arg constructor; any failure is rethrown as ComponentException naming the
                // component and module.
                obj = module.getClassLoader()
                        .loadClass(impName)
                        .newInstance();
            } catch (Exception e) {
                throw new ComponentException(name, "regist componet at module:"
                        + moduleName
                        + " error", e);
            }
            module.newBuilder()
                    .name(name)
                    .asPublic(true)
                    .export(itfNames)
                    .to(obj)
                    .scope(scope)
                    .asRemote(remote)
                    .bindin(supportAlias);
        } else {
            throw new ComponentException("The module: "
                    + moduleName + " is not found or is an error module");
        }
    }

}
