/*
 * Runs the application server as one process-wide singleton. init reads the home, mode and
 * configuration. start builds the framework container holding the server's own components, adds
 * one container per module, starts the active services in priority order and registers a shutdown
 * hook; stop undoes this in reverse order. The name-keyed containers map is the state every lookup
 * walks, and RemoteContext searches it in insertion order, so the framework container, added
 * first, wins a name clash. The state field guards the call order: init comes before start, and a
 * repeated start or stop does nothing.
 */
package nc.bs.framework.server;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import nc.bs.framework.adaptor.IHttpServletAdaptor;
import nc.bs.framework.cluster.MemberChangeAcceptor;
import nc.bs.framework.cluster.impl.MemberChangeAcceptorImpl;
import nc.bs.framework.common.ComponentMetaVO;
import nc.bs.framework.common.RegistService;
import nc.bs.framework.common.RuntimeEnv;
import nc.bs.framework.component.RemoteProcessComponetFactory;
import nc.bs.framework.component.ServiceComponent;
import nc.bs.framework.core.Container;
import nc.bs.framework.core.Deployer;
import nc.bs.framework.core.JmxService;
import nc.bs.framework.core.JndiContext;
import nc.bs.framework.core.Mode;
import nc.bs.framework.core.Monitor;
import nc.bs.framework.core.Scope;
import nc.bs.framework.core.Server;
import nc.bs.framework.core.ServiceCache;
import nc.bs.framework.core.State;
import nc.bs.framework.core.conf.Configuration;
import nc.bs.framework.core.conf.EndpointConf;
import nc.bs.framework.core.conf.ServerConf;
import nc.bs.framework.core.service.ClusterEchoImpl;
import nc.bs.framework.core.service.ClusterTestAction;
import nc.bs.framework.core.service.DefaultServiceStartJudger;
import nc.bs.framework.core.service.IClusterEcho;
import nc.bs.framework.core.service.IServiceStartJudge;
import nc.bs.framework.exception.ComponentException;
import nc.bs.framework.exception.FrameworkRuntimeException;
import nc.bs.framework.jmx.JmxBus;
import nc.bs.framework.light.LightContainerImpl;
import nc.bs.framework.light.LightMetaImpl;
import nc.bs.framework.loading.BasicClassLoaderRepository;
import nc.bs.framework.loading.BasicRepositoryClassLoader;
import nc.bs.framework.mx.MxServletAdaptor;
import nc.bs.framework.naming.ListableContext;
import nc.bs.framework.server.util.ConfigurationUtil;
import nc.bs.framework.server.util.MiscUtil;
import nc.bs.framework.task.ICRController;
import nc.bs.framework.task.impl.CRControllerImpl;
import nc.bs.logging.Log;

import uap.serverdes.appesc.util.service.AppescUtilImpl;
import uap.serverdes.appesc.util.service.IAppescUtil;

/**
 * The business application server: one container for the framework's own components and one per
 * module under &lt;home&gt;/modules.
 */
public class BusinessAppServer implements Server, LiveServerAgent, Deployer, Monitor {
    /**
     * Name of the container that deployFramework adds first.
     */
    public static final String FRAMEWORK_CONTAINER = "framework";

    private static final BusinessAppServer instance = new BusinessAppServer();

    private static Log log = Log.getInstance(BusinessAppServer.class);

    /**
     * Volatile so that getState, which is not synchronized, sees the value last written by the
     * synchronized lifecycle methods.
     */
    private volatile State state = State.NOT_INIT;

    private String home;

    private Mode mode;

    private Configuration configuration;

    /**
     * Made anew on each start, so a restart gives getServerInstances a new id.
     */
    private String instanceId;

    /**
     * A synchronized LinkedHashMap keeps deployment order, which getContainers, startServices and
     * RemoteContext follow. Putting an existing name again replaces that container and keeps its
     * position.
     */
    private Map<String, Container> containers = Collections
            .synchronizedMap(new LinkedHashMap<String, Container>());

    /**
     * Services in the order they started; stop walks this list backwards.
     */
    private List<ServiceComponent> startedServices = new ArrayList<ServiceComponent>();

    /**
     * Created lazily by getRemoteContext and kept across stop and restart, since it reads the
     * containers live.
     */
    private RemoteContext remoteContext;

    /**
     * Registered once; later starts reuse the same hook.
     */
    private Thread shutdownHook;

    public static BusinessAppServer getInstance() {
        return instance;
    }

    /**
     * nc.server.location is the home, nc.server.mode the mode.
     */
    public synchronized void init(Properties p) {
        // Allowed in any state except STARTING and RUNING, so the server can be re-initialised
        // after stop or destroy.
        if (state == State.STARTING || state == State.RUNING) {
            throw new FrameworkRuntimeException("server is running");
        }
        // The home defaults to the current directory and is also written back as a system
        // property, so code that reads the property sees the same value.
        home = p.getProperty(RuntimeEnv.SERVER_LOCATION_PROPERTY, "./");
        System.setProperty(RuntimeEnv.SERVER_LOCATION_PROPERTY, home);
        mode = new Mode(p.getProperty("nc.server.mode", "outjavaee"));
        configuration = ConfigurationUtil.getConfiguration(home);
        state = State.INITED;
    }

    public synchronized void start() throws Exception {
        // A second start while running does nothing. From any other state, start needs a
        // configuration, which exists only after init and before destroy.
        if (state == State.RUNING) {
            return;
        }
        if (configuration == null) {
            throw new FrameworkRuntimeException("server is not initialized");
        }
        state = State.STARTING;
        instanceId = UUID.randomUUID().toString();
        RuntimeEnv.getInstance().setRunningInServer(true);
        // Order matters: startServices and getJmxService look up framework bindings through the
        // remote context, and the module containers must exist before startServices collects their
        // active components.
        deployFramework();
        deployModules();
        startServices();
        // The cast holds because JmxService is bound to JmxBus; the server is exported to JMX only
        // when the bus reports itself started.
        JmxBus jmx = (JmxBus) getJmxService();
        if (jmx.isStarted()) {
            jmx.exportServerToJmx(this);
        }
        // Added only on the first start; a restart after stop keeps the same hook.
        if (shutdownHook == null) {
            shutdownHook = new ShutdownThread(this);
            Runtime.getRuntime().addShutdownHook(shutdownHook);
        }
        // RUNING is set last, so a failure above leaves the state STARTING, which stop still
        // accepts for cleanup.
        state = State.RUNING;
        log.info("server " + getServerName() + " started on " + home);
    }

    /**
     * Binds the server itself under Server and LiveServerAgent, plus the framework singletons. All
     * are public, so RemoteContext finds them by name or by interface; the explicit names
     * ClusterTestAction and mxservlet are the names these adaptors are found by.
     */
    private void deployFramework() {
        // No URL, and the server's own class loader, unlike the module containers.
        Container fw = new LightContainerImpl(FRAMEWORK_CONTAINER, null,
                getClass().getClassLoader());
        addContainer(fw);
        // Bound to this instance rather than to a class, so a lookup returns the running server.
        fw.newBuilder().export(Server.class).to(this).asPublic(true).bindin();
        fw.newBuilder().export(LiveServerAgent.class).to(this).asPublic(true).bindin();
        fw.newBuilder().name("ClusterEcho").export(IClusterEcho.class)
                .to(ClusterEchoImpl.class).scope(Scope.SINGLETON).asPublic(true).bindin();
        fw.newBuilder().export(IServiceStartJudge.class).to(DefaultServiceStartJudger.class)
                .scope(Scope.SINGLETON).asPublic(true).bindin();
        fw.newBuilder().export(RegistService.class).to(RegistServiceImpl.class)
                .scope(Scope.SINGLETON).asPublic(true).bindin();
        fw.newBuilder().export(RemoteProcessComponetFactory.class)
                .to(RemoteCallPostProcessFactory.class).scope(Scope.SINGLETON)
                .asPublic(true).bindin();
        fw.newBuilder().name("ClusterTestAction").export(IHttpServletAdaptor.class)
                .to(ClusterTestAction.class).scope(Scope.SINGLETON).asPublic(true).bindin();
        // The only framework binding marked active, so it is the only framework component that
        // startServices considers.
        fw.newBuilder().export(JmxService.class).to(JmxBus.class).scope(Scope.SINGLETON)
                .asPublic(true).asActive(true).bindin();
        fw.newBuilder().export(IAppescUtil.class).to(AppescUtilImpl.class)
                .scope(Scope.SINGLETON).asPublic(true).bindin();
        fw.newBuilder().export(ICRController.class).to(CRControllerImpl.class)
                .scope(Scope.SINGLETON).asPublic(true).bindin();
        fw.newBuilder().name("mxservlet").export(IHttpServletAdaptor.class)
                .to(MxServletAdaptor.class).scope(Scope.SINGLETON).asPublic(true).bindin();

        fw.newBuilder().export(MemberChangeAcceptor.class).to(MemberChangeAcceptorImpl.class)
                .scope(Scope.SINGLETON).asPublic(true).bindin();
    }

    /**
     * One container per module, each with a class loader over its standard class path, all
     * sharing one repository.
     */
    private void deployModules() throws Exception {
        // Without a modules folder, dirs stays empty: no module containers are made, but the
        // business class loader is still set.
        List<File> dirs = new ArrayList<File>();
        File modules = new File(home, "modules");
        if (modules.isDirectory()) {
            MiscUtil.computeModuleDirs(modules, dirs, Collections.emptySet());
        }
        BasicClassLoaderRepository repository = new BasicClassLoaderRepository();
        for (File dir : dirs) {
            // Each module loader has the server's loader as parent and the repository shared by
            // all module loaders.
            BasicRepositoryClassLoader loader = new BasicRepositoryClassLoader(
                    MiscUtil.computeStdClasspath(dir), getClass().getClassLoader(), repository);
            // The container is named after the folder, so a second module folder with the same
            // name replaces the first in containers.
            addContainer(new LightContainerImpl(dir.getName(), dir.toURI().toURL(), loader));
            RuntimeEnv.getInstance().setModuleHome(dir.getName(), dir.getCanonicalPath());
        }
        // Standard delegation: the parent, the server's loader, is asked first, and findClass goes
        // to the shared repository only for classes the parent lacks.
        RuntimeEnv.getInstance().setBizClassLoader(new ClassLoader(getClass().getClassLoader()) {
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                return repository.loadClassWithout(null, name);
            }
        });
    }

    /**
     * Active service components start in priority order where the start judge allows.
     */
    private void startServices() throws Exception {
        // Collects the active components of every container, in deployment order.
        List<LightMetaImpl> actives = new ArrayList<LightMetaImpl>();
        for (Container c : getContainers()) {
            for (LightMetaImpl m : ((LightContainerImpl) c).getMetas()) {
                if (m.isActive()) {
                    actives.add(m);
                }
            }
        }
        // Ascending priority, and Collections.sort is stable: priorities 5, 1, 3 start as 1, 3, 5,
        // and equal priorities keep deployment order.
        Collections.sort(actives, new Comparator<LightMetaImpl>() {
            public int compare(LightMetaImpl o1, LightMetaImpl o2) {
                return o1.getPriority() - o2.getPriority();
            }
        });
        // The judge comes from the framework container through the remote context, so
        // deployFramework must already have run.
        IServiceStartJudge judge = (IServiceStartJudge) getRemoteContext().lookup(
                IServiceStartJudge.class.getName());
        for (LightMetaImpl m : actives) {
            // getInstance is called for every active component, even one that is not a
            // ServiceComponent or that the judge refuses.
            Object obj = m.getInstance();
            if (obj instanceof ServiceComponent && judge.canRun(m.getName())) {
                ((ServiceComponent) obj).start();
                // Recorded only after start returns, so a service whose start throws is not
                // stopped later; that exception ends the server's start with the state left as
                // STARTING.
                startedServices.add((ServiceComponent) obj);
            }
        }
    }

    public synchronized void stop() throws Exception {
        // Also accepts STARTING, so a start that failed midway can be undone.
        if (state != State.RUNING && state != State.STARTING) {
            return;
        }
        state = State.STOPPING;
        // Reverse start order; a failing stop is logged and the remaining services still stop.
        for (int i = startedServices.size() - 1; i >= 0; i--) {
            try {
                startedServices.get(i).stop();
            } catch (Exception e) {
                log.error("stop service error", e);
            }
        }
        startedServices.clear();
        // Containers are destroyed in deployment order, framework first, and only then is the map
        // cleared.
        for (Container c : getContainers()) {
            ((LightContainerImpl) c).destroy();
        }
        containers.clear();
        // Clears the business class loader and the in-server flag that start and deployModules
        // set.
        RuntimeEnv.getInstance().setBizClassLoader(null);
        RuntimeEnv.getInstance().setRunningInServer(false);
        // Back to NOT_INIT, but the configuration is kept, so start can run again without init.
        state = State.NOT_INIT;
        log.info("server " + getServerName() + " stopped");
    }

    /**
     * Drops the configuration, so start throws until init runs again; getServerName and
     * getConfiguration return null meanwhile.
     */
    public synchronized void destroy() {
        configuration = null;
        state = State.NOT_INIT;
    }

    public State getState() {
        return state;
    }

    public String getServerName() {
        return configuration == null ? null : configuration.getServerName();
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Both this and getJndiContext cast the same RemoteContext, which implements ServiceCache and
     * JndiContext.
     */
    public ServiceCache getServiceCache() {
        return (ServiceCache) getRemoteContext();
    }

    public JndiContext getJndiContext() {
        return (JndiContext) getRemoteContext();
    }

    public Deployer getDeployer() {
        return this;
    }

    public Monitor getMonitor() {
        return this;
    }

    /**
     * Looks the binding up under its interface's name and throws ComponentException if it is
     * missing.
     */
    public JmxService getJmxService() {
        return (JmxService) getRemoteContext().lookup(JmxService.class.getName());
    }

    /**
     * This running server, with the instance id made at its start and its http address.
     */
    public ServerInstance[] getServerInstances() {
        // Requires init, because configuration is dereferenced without a check.
        ServerConf sc = configuration.getCurrentServerConf();
        EndpointConf http = sc == null ? null : sc.getHttpEndpointConf();
        // Null when there is no current server conf or no http endpoint; otherwise the endpoint's
        // address and port joined by a colon.
        String address = http == null ? null : http.getAddress() + ":" + http.getPort();
        return new ServerInstance[] { new ServerInstance(getServerName(), instanceId, address) };
    }

    public void addContainer(Container c) {
        // Keyed by container name; an existing container with that name is replaced in place.
        containers.put(c.getName(), c);
    }

    /**
     * Finds the container by URL first, then removes it by its name.
     */
    public Container removeContainer(URL url) {
        Container c = getContainer(url);
        return c == null ? null : containers.remove(c.getName());
    }

    public Container removeContainer(String portName) {
        return containers.remove(portName);
    }

    public Container getContainer(URL url) {
        for (Container c : getContainers()) {
            // equals is called on the argument, so containers without a URL, like the framework
            // one, never match, and a null url throws.
            if (url.equals(c.getURL())) {
                return c;
            }
        }
        return null;
    }

    public Container getContainer(String portName) {
        return containers.get(portName);
    }

    public Container[] getContainers() {
        // Copies the values under the map's lock, as iterating a synchronizedMap view requires;
        // callers get a snapshot they can walk while containers change.
        synchronized (containers) {
            return containers.values().toArray(new Container[containers.size()]);
        }
    }

    /**
     * The component of the named module answering to the name; null when none.
     */
    LightMetaImpl getMeta(String module, String name, boolean publicOnly) {
        // A null module, as when nc.targetModule is unset, or an unknown module gives null, and
        // the caller falls back.
        Container c = module == null ? null : getContainer(module);
        return c == null ? null : ((LightContainerImpl) c).getMeta(name, publicOnly);
    }

    /**
     * The public components of every container, by name and by exported interface name.
     */
    public synchronized ListableContext getRemoteContext() {
        // Synchronized so that concurrent first callers share one instance.
        if (remoteContext == null) {
            remoteContext = new RemoteContext();
        }
        return remoteContext;
    }

    /**
     * Reads the containers anew on every call, so containers added or removed later are seen at
     * once.
     */
    class RemoteContext implements ListableContext, JndiContext, ServiceCache {
        /**
         * The first public match in deployment order wins; no match throws ComponentException
         * instead of returning null.
         */
        private LightMetaImpl find(String name) {
            for (Container c : getContainers()) {
                LightMetaImpl m = ((LightContainerImpl) c).getMeta(name, true);
                if (m != null) {
                    return m;
                }
            }
            throw new ComponentException(name, "not found");
        }

        public Object lookup(String name) throws ComponentException {
            return find(name).getInstance();
        }

        public String[] listNames() {
            List<String> names = new ArrayList<String>();
            for (Container c : getContainers()) {
                for (LightMetaImpl m : ((LightContainerImpl) c).getMetas()) {
                    if (m.isPublic()) {
                        names.add(m.getName());
                    }
                }
            }
            // A name that is public in two containers appears twice.
            return names.toArray(new String[names.size()]);
        }

        /**
         * Example: IHttpServletAdaptor.class lists ClusterTestAction and mxservlet among the
         * framework components; break adds a component once even when several of its interfaces
         * match.
         */
        public String[] listNames(Class intfClazz) {
            List<String> names = new ArrayList<String>();
            for (Container c : getContainers()) {
                for (LightMetaImpl m : ((LightContainerImpl) c).getMetas()) {
                    for (Class itf : m.getInterfaces()) {
                        if (m.isPublic() && intfClazz.isAssignableFrom(itf)) {
                            names.add(m.getName());
                            break;
                        }
                    }
                }
            }
            return names.toArray(new String[names.size()]);
        }

        public ComponentMetaVO getComponentMetaVO(String name) throws ComponentException {
            return find(name).toVO();
        }
    }
}
