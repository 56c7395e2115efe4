/*
 * Runs a target of an Ant build file under a home directory in the current process, with
 * DefaultLogger sending INFO output to System.out and errors to System.err. Both overloads set
 * nc.home and ant.file, parse ncHome + buildFileName and execute the target. The second overload
 * also copies caller properties. In both, a thrown Exception or Error is recorded before it is
 * rethrown, so fireBuildFinished in finally reports the outcome to listeners.
 */
package nc.bs.framework.tool;

import java.io.File;
import java.util.Properties;
import java.util.Set;

import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.PropertyHelper;
import org.apache.tools.ant.loader.AntClassLoader2;

public class AntRunner {

  /**
   * Build file paths are joined to ncHome by plain concatenation, for example home /opt/nc gives
   * /opt/nc/bin/buildu8c.xml.
   */
  public static final String BUILD_NC = "/bin/buildu8c.xml";

  public static final String BUILD_WAS = "/bin/buildwas.xml";

  public static final String BUILD_WLS = "/bin/buildwls.xml";

  public static final String BUILD_MISC = "/bin/buildmisc.xml";

  public static void execBuildFile(String ncHome, String buildFileName,
      String target) throws Exception {
    Project proj = new Project();
    System.out.println("config ant project....");
    // Stays null when the target succeeds, so fireBuildFinished reports a successful build.
    Throwable error = null;
    try {
      proj.init();
      DefaultLogger defLogger = new DefaultLogger();
      defLogger.setMessageOutputLevel(Project.MSG_INFO);
      defLogger.setErrorPrintStream(System.err);
      defLogger.setOutputPrintStream(System.out);
      proj.addBuildListener(defLogger);
      PropertyHelper ph = PropertyHelper.getPropertyHelper(proj);
      ph.setProperty(null, "nc.home", ncHome, false);
      ph.setProperty(null, "ant.file", ncHome + buildFileName, false);
      File buildFile = new File(ncHome + buildFileName);
      ProjectHelper.getProjectHelper().parse(proj, buildFile);
      // run user's target sequence
      proj.executeTarget(target);
    } catch (Exception e) {
      // Exceptions and Errors are caught separately so each is rethrown unchanged after it is
      // recorded.
      error = e;
      throw e;
    } catch (Error e) {
      error = e;
      throw e;
    } finally {
      proj.fireBuildFinished(error);
    }
  }

  public static void execBuildFile(String ncHome, String buildFileName,
      String target, Properties props) throws Exception {
    // This overload loads Project through its own AntClassLoader2 and makes that loader the
    // thread's context class loader until the build has finished.
    AntClassLoader2 loader = new AntClassLoader2();
    Class<Project> projclazz = (Class<Project>) loader
        .loadClass("org.apache.tools.ant.Project");
    Project proj = projclazz.newInstance();
    // Saved so that finally can restore the caller's loader even when parsing or the target fails.
    ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();
    Thread.currentThread().setContextClassLoader(loader);
    System.out.println("config ant project....");
    Throwable error = null;
    try {
      proj.init();
      DefaultLogger defLogger = new DefaultLogger();
      defLogger.setMessageOutputLevel(Project.MSG_INFO);
      defLogger.setErrorPrintStream(System.err);
      defLogger.setOutputPrintStream(System.out);
      proj.addBuildListener(defLogger);
      PropertyHelper ph = PropertyHelper.getPropertyHelper(proj);
      ph.setProperty(null, "nc.home", ncHome, false);
      ph.setProperty(null, "ant.file", ncHome + buildFileName, false);
      // Caller properties are set after nc.home and ant.file. Keys are cast to String, and entries
      // whose value is not a String give null from getProperty and are skipped.
      Set keySet = props.keySet();
      for (Object key : keySet) {
        String value = props.getProperty((String) key);
        if (value != null) {
          ph.setProperty(null, (String) key, value, false);
        }
      }
      File buildFile = new File(ncHome + buildFileName);
      ProjectHelper.getProjectHelper().parse(proj, buildFile);
      // run user's target sequence
      proj.executeTarget(target);
    } catch (Exception e) {
      error = e;
      throw e;
    } catch (Error e) {
      error = e;
      throw e;
    } finally {
      // Listeners are told the build has finished before the original context loader is put back.
      proj.fireBuildFinished(error);
      Thread.currentThread().setContextClassLoader(oldLoader);
    }
  }

}
