/*
 * Process-wide holder of environment facts. The home is read from a system property on each call.
 * The running-in-server flag and the business class loader are set through volatile fields, and
 * module homes are kept in a concurrent map.
 */
package nc.bs.framework.common;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The runtime environment: the home (system property nc.server.location), the modules' homes and
 * whether the server runs in this process.
 */
public class RuntimeEnv {
  public static final String SERVER_LOCATION_PROPERTY = "nc.server.location";

  private static final RuntimeEnv instance = new RuntimeEnv();

  private volatile boolean runningInServer;

  private volatile ClassLoader bizClassLoader;

  private Map<String, String> moduleHomes = new ConcurrentHashMap<String, String>();

  public static RuntimeEnv getInstance() {
    return instance;
  }

  public String getNCHome() {
    return System.getProperty(SERVER_LOCATION_PROPERTY);
  }

  /**
   * Falls back to the absolute path when resolving the canonical one throws.
   */
  public String getCanonicalNCHome() {
    try {
      return new File(getNCHome()).getCanonicalPath();
    } catch (IOException e) {
      return new File(getNCHome()).getAbsolutePath();
    }
  }

  public String getProperty(String key) {
    return System.getProperty(key);
  }

  public boolean isRunningInServer() {
    return runningInServer;
  }

  public void setRunningInServer(boolean runningInServer) {
    this.runningInServer = runningInServer;
  }

  /**
   * The loader that sees every module's classes while the server runs.
   */
  public ClassLoader getBizClassLoader() {
    // Read once into a local so the null check and the return see the same value. When no loader
    // is set, the calling thread's context loader is used.
    ClassLoader cl = bizClassLoader;
    return cl != null ? cl : Thread.currentThread().getContextClassLoader();
  }

  public void setBizClassLoader(ClassLoader bizClassLoader) {
    this.bizClassLoader = bizClassLoader;
  }

  /**
   * A null module or home throws NullPointerException, since ConcurrentHashMap takes no null keys
   * or values.
   */
  public void setModuleHome(String module, String home) {
    moduleHomes.put(module, home);
  }

  public String getModuleHome(String module) {
    return moduleHomes.get(module);
  }
}
