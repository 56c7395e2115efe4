/*
 * Keeps MBean registrations on one MBeanServer. The server is found lazily by getMBeanServer and
 * held in the static mbs field, which every instance shares. start marks the bus started and looks
 * up the server. registerMBean and unregisterMBean keep registeMBeans in line with what was
 * registered through this object. When started, stop unregisters each of those names, stops the
 * connector server if one is set, and then clears mbs so the next lookup resolves it again.
 * Registration errors are logged and not thrown, so a failed registerMBean returns null to its
 * caller.
 */
package nc.bs.framework.jmx;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;

import nc.bs.framework.component.ServiceComponent;
import nc.bs.framework.core.JmxService;
import nc.bs.framework.core.Server;
import nc.bs.logging.Log;
import nc.vo.jcom.env.EnvironmentUtil;

public class JmxBus implements JmxService, ServiceComponent {

	public ObjectName bizServerObjectName = ObjectNameFactory
			.create("nc.framework:type=container,name=BizAppServer");

	/** monitor service object name in mbean server */
	public ObjectName monitorObjectName = ObjectNameFactory
			.create("nc.framework:type=monitor,name=ModulesMonitor");

	/** deployer service object name in mbean server */
	public ObjectName deployerObjectName = ObjectNameFactory
			.create("nc.framework:type=deployer,name=ModuleDeployer");

	/**
	 * Because this field is static, clearing it in stop on any instance makes every instance look
	 * up the server again on its next call.
	 */
	public static MBeanServer mbs;

	private static Log log = Log.getInstance(JmxBus.class);

	/**
	 * Holds the names registered through this instance; stop walks this set to undo them and
	 * empties it.
	 */
	private Set<ObjectName> registeMBeans;

	/**
	 * jmx connector server which wrapper MBeanServer and expose it to multiple
	 * process
	 */
	private JMXConnectorServer jmxcs;

	boolean started = false;

	public JmxBus() {
		this.registeMBeans = new HashSet<ObjectName>();
	}

	/**
	 * registerMBean logs its own failures, so if one wrapper fails, the next registrations are
	 * still attempted.
	 */
	public void exportServerToJmx(Server server) {

		registerMBean(new ManagedServer(server), bizServerObjectName);

		registerMBean(new ManagedDeployer(server.getDeployer()),
				deployerObjectName);

		registerMBean(new ManagedMonitor(server.getMonitor()), monitorObjectName);

	}

	@Override
	public void start() throws Exception {
		if (started)
			return;
		// obtain jmx bus
		started = true;
		// Looking up the server here means a lookup failure surfaces as a JMXRuntimeException from
		// start, after started is already true.
		mbs = getMBeanServer();

	}

	@Override
	public void stop() throws Exception {

		if (started) {
			Iterator<ObjectName> itr = this.registeMBeans.iterator();
			while (itr.hasNext()) {
				ObjectName name = itr.next();
				try {
					if (name != null && getMBeanServer().isRegistered(name)) {
						getMBeanServer().unregisterMBean(name);
					}

				} catch (Throwable e) {
					log.error("unregister " + name + " error", e);
				}
				// The entry is dropped even when unregistering failed, so the set is always empty
				// after stop.
				itr.remove();
			}
			// stop the connect server
			if (jmxcs != null) {
				try {
					jmxcs.stop();
					jmxcs = null;
				} catch (IOException e) {
				}
			}
		}
		// Runs even when the bus was never started, forcing a fresh server lookup.
		mbs = null;
		started = false;
	}

	@Override
	public boolean isStarted() {
		return started;
	}

	@Override
	public ObjectInstance registerMBean(Object obj, ObjectName name) {
		ObjectInstance instance = null;
		try {
			// An existing MBean under the same name is removed first, so a second registration
			// replaces the first instead of failing.
			if (name != null && getMBeanServer().isRegistered(name)) {
				getMBeanServer().unregisterMBean(name);
				registeMBeans.remove(name);
			}
			instance = getMBeanServer().registerMBean(obj, name);
			// The set stores the name the server reports in the returned instance, not the
			// argument.
			if (instance != null)
				registeMBeans.add(instance.getObjectName());

		} catch (Throwable e) {
			log.error("regist " + name + " error", e);
		}

		return instance;
	}

	@Override
	public void unregisterMBean(ObjectName name) {
		try {
			if (name != null && getMBeanServer().isRegistered(name)) {

				getMBeanServer().unregisterMBean(name);
			}
			// The name leaves the set even if the server no longer had it.
			registeMBeans.remove(name);
		} catch (Throwable e) {
			log.error("unregister " + name + " error", e);
		}
	}

	@Override
	public boolean isRegisted(ObjectName name) {
		return getMBeanServer().isRegistered(name);
	}

	@Override
	public MBeanServer getMBeanServer() {
		try {
			// Lookup order: on WebSphere, its admin MBeanServer through reflection. Otherwise, or
			// if that fails, the platform server when EnvironmentUtil.isCompatible(6) holds. Then
			// a new "NCFramework" server on WebSphere. Otherwise, the first server
			// MBeanServerFactory already knows, or a new one.
			if (mbs == null) {
				// First,try use websphere'MBeanServer,and then use
				// NCFramework's mbeanserver
				if (EnvironmentUtil.isRunningInWebSphere()) {
					try {
						Class adminServiceClass = null;
						ClassLoader loader = Thread.currentThread()
								.getContextClassLoader();
						try {
							adminServiceClass = loader
									.loadClass("com.ibm.websphere.management.AdminServiceFactory");
						} catch (Exception e) {
						}
						loader = MBeanUtil.class.getClassLoader();

						adminServiceClass = loader
								.loadClass("com.ibm.websphere.management.AdminServiceFactory");

						// Reflection avoids needing WebSphere classes at compile time; the static
						// getMBeanFactory is invoked with a null target.
						Method getMBeanFactoryMethod = adminServiceClass
								.getMethod("getMBeanFactory");
						Object mbeanFactory = getMBeanFactoryMethod
								.invoke(null);
						Method getMBeanServerMethod = mbeanFactory.getClass()
								.getMethod("getMBeanServer");
						mbs = (MBeanServer) getMBeanServerMethod
								.invoke(mbeanFactory);
					} catch (Exception ex) {
						// mbs stays null here, so control falls through to the generic branches
						// below.
						log.error("can't get websphere MBeanServer");
					}

				}
				if (mbs == null) {
					if (EnvironmentUtil.isCompatible(6)) {
						ClassLoader cl = Thread.currentThread()
								.getContextClassLoader();
						Class clazz = cl
								.loadClass("java.lang.management.ManagementFactory");
						Method method = clazz.getMethod(
								"getPlatformMBeanServer",
								(Class[]) null);
						mbs = (MBeanServer) method.invoke(null,
								(Object[]) null);
					} else if (EnvironmentUtil.isRunningInWebSphere()) {
						mbs = MBeanServerFactory.createMBeanServer("NCFramework");
					} else {
						// findMBeanServer(null) returns every server the factory has created in
						// this JVM.
						List list = MBeanServerFactory
								.findMBeanServer(null);
						if (list.size() > 0) {
							mbs = (MBeanServer) list.get(0);

						} else
							mbs = MBeanServerFactory
									.createMBeanServer("NCFramework");
					}
				}

			}
		} catch (Exception exp) {
			// Any lookup failure, including reflection errors from the platform branch, reaches
			// callers as this unchecked exception.
			throw new JMXRuntimeException(
					"Init MBeanServer(NCFramework) error", exp);
		}
		return mbs;
	}
}
