/*
 * Command-line deployment that chooses modules, records them and runs the dist and deploy targets
 * of the home's buildu8c.xml through AntRunner. startDeploy reads include and exclude lists from
 * bin/fullDeployed.txt and marks each ModuleProp from ModuleManupilation.listModule as required or
 * not. It then writes the chosen names to bin/builtModules.txt and bin/fullDeployed.txt and runs
 * genCode and deployCode in that order. The home directory is the parent of the working directory,
 * so the tool must run from a direct subdirectory of the home.
 */
package nc.bs.framework.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import nc.vo.jcom.io.FileFilterFactory;
import nc.vo.jcom.io.FileUtil;

public class DirectDeploy {

  /**
   * Every listed module, with its required flag set in place by filterModuleProps.
   */
  protected ModuleProp[] fullModuleProps;

  public String getHomePath() {
    // For example, a working directory of /opt/nc/bin gives /opt/nc as the home.
    String userDir = System.getProperty("user.dir");
    File dirfile = new File(userDir);
    return dirfile.getParent();
  }

  public static void main(String[] args) throws Exception {
    DirectDeploy depoly = new DirectDeploy();
    depoly.startDeploy();
  }

  public void startDeploy() throws Exception {
    String[] modules = getDeployModules();
    // fullDeployed.txt is overwritten with only include.modules, so the next run reads this list
    // back and any exclude.modules line is lost.
    saveNeedModules("/bin/builtModules.txt", modules);
    saveNeedModules("/bin/fullDeployed.txt", modules);
    genCode();
    deployCode();
  }

  private String[] getDeployModules() throws IOException {
    fullModuleProps = ModuleManupilation.listModule();
    Properties props = new Properties();
    File file = new File(getHomePath() + "/bin/fullDeployed.txt");
    String includeModules = null;
    String excludeModules = null;
    // A missing file leaves both lists null, which selects every module that allows code
    // generation; load errors are ignored and keep whatever was read.
    if (file.exists()) {
      FileInputStream fin = new FileInputStream(file);
      try {
        props.load(fin);
        includeModules = props.getProperty("include.modules");
        excludeModules = props.getProperty("exclude.modules");
      } catch (Exception e) {
      } finally {
        fin.close();
      }
    }
    ModuleProp[] moduleprops = filterModuleProps(fullModuleProps,
        includeModules, excludeModules);
    List<String> modules = new ArrayList<String>();
    for (int i = 0; i < moduleprops.length; i++) {
      // Keeps listing order and takes only modules that filterModuleProps marked as required.
      if (moduleprops[i].isUserRequiredGeneCode())
        modules.add(moduleprops[i].getName());
    }
    return modules.toArray(new String[0]);
  }

  private ModuleProp[] filterModuleProps(ModuleProp[] mps,
      String includeModules, String excludeModules) {
    Set<String> includeSet = new HashSet<String>();
    DeploymentUtil.stringToSet(includeSet, includeModules);
    Set<String> excludeSet = new HashSet<String>();
    DeploymentUtil.stringToSet(excludeSet, excludeModules);
    // With no include list, a module is selected when it allows code generation and is not
    // excluded.
    if (includeSet.isEmpty()) {
      for (int i = 0; i < mps.length; i++) {
        if (!excludeSet.contains(mps[i].getName().toLowerCase())
            && mps[i].isAllowGeneCode()) {
          mps[i].setUserRequiredGeneCode(true);
        } else {
          mps[i].setUserRequiredGeneCode(false);
        }
      }
    } else {
      // Exclusion wins over inclusion: include "a,b" with exclude "B" leaves only a.
      for (Iterator<String> iter = includeSet.iterator(); iter.hasNext();) {
        String element = iter.next();
        if (excludeSet.contains(element)) {
          iter.remove();
        }
      }
      for (int i = 0; i < mps.length; i++) {
        // Set entries are lowercase, so a module's name is lowercased before it is looked up.
        if (includeSet.contains(mps[i].getName().toLowerCase()) && mps[i].isAllowGeneCode()) {
          mps[i].setUserRequiredGeneCode(true);
        } else {
          mps[i].setUserRequiredGeneCode(false);
        }
      }
    }
    return mps;
  }

  private void saveNeedModules(String f, String[] modules)
      throws FileNotFoundException {

    File file = new File(getHomePath() + f);
    // PrintWriter replaces the file, and asString leaves a trailing comma, for example
    // include.modules=a,b, which stringToSet reads back without an empty name.
    PrintWriter pw = new PrintWriter(file);
    pw.println("# configure the modules to be deployed");
    pw.println("include.modules=" + DeploymentUtil.asString(modules));
    pw.flush();
    pw.close();
  }

  private void genCode() throws Exception {
    try {
      // The history directory is removed before dist; a failure to delete it is ignored.
      File file = new File(getHomePath(), "history");
      System.out.println("delete files /history");
      FileUtil.delete(file);
    } catch (Exception e) {
    }
    AntRunner.execBuildFile(getHomePath(), AntRunner.BUILD_NC, "dist");

    // The marker file is removed only after dist returns; if dist throws, the exception propagates
    // and the marker stays.
    File needDeployEjb = new File(getHomePath(), ".needDeployEjb");
    if (needDeployEjb.exists()) {
      needDeployEjb.delete();
    }
  }

  private void deployCode() throws Exception {
    try {
      // Old ejb and ejbXMLs output is cleared before the deploy target runs; delete failures are
      // ignored.
      File ejbFile = new File(getHomePath(), "ejb");
      File ejbXmlFile = new File(getHomePath(), "ejbXMLs");
      System.out.println("delete files: /ejb,/ejbXMLs");
      FileUtil.delete(ejbFile);
      FileUtil.delete(ejbXmlFile);
    } catch (Exception e) {
    }
    AntRunner.execBuildFile(getHomePath(), AntRunner.BUILD_NC, "deploy");
  }

  @SuppressWarnings("unchecked")
  private void delDuplicatLang() {
    // Collects the names of properties entries in the langlib jars, with / replaced by \ so they
    // compare with backslash-separated file paths.
    final File langFile = new File(getHomePath(), "langlib");
    final Set<String> langs = new HashSet<String>();
    File[] jars = langFile.listFiles(FileFilterFactory
        .suffixFileFilter(".jar"));
    for (File jar : jars) {
      try (JarFile jf = new JarFile(jar)) {
        Enumeration jes = jf.entries();
        while (jes.hasMoreElements()) {
          final JarEntry je = (JarEntry) jes.nextElement();
          String jen = je.getName();
          // 打印jar包中的定制资源文件，以便核对
          if (jen.endsWith("usercustom.properties")) {
            System.out.println(jen + ", in file " + jar.getAbsolutePath());
          }
          if (!jen.endsWith("properties")) {
            continue;
          }
          jen = jen.replace("/", "\\");
          langs.add(jen);
        }
      } catch (IOException e) {
      }
    }
    File od = new File(getHomePath(), "resources/lang");
    // The resources/lang path ends with "lang", so this offset keeps paths from "lang" on, for
    // example lang\zh\x.properties under a backslash-separated path.
    int start = od.getAbsolutePath().length() - 4;
    // 老的非jar包的资源文件及其父目录
    List<File> ofs = FileUtil.listFiles(od, FileFilterFactory
        .fileFileFilter());
    if (ofs == null || ofs.size() == 0) {
      return;
    }
    // If parsing fails the cutoff stays 0, so every file counts as modified after it.
    long date55 = 0;
    try {
      date55 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
          "2009-03-28 00:00:00").getTime();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    for (File of : ofs) {
      final String name = of.getName();
      // usercustom.properties为定制资源文件，保留
      if ("usercustom.properties".equals(name)) {
        continue;
      }
      final String str = of.getAbsolutePath().substring(start);
      final long lastModified = of.lastModified();
      // 只要 (还未被客户化修改 || 是一个jar包中的文件) 则删除
      if (lastModified >= date55 && !langs.contains(str)) {
        continue;
      }
      FileUtil.delete(of);
    }
    // Then each second-level directory under resources/lang that has no files left is deleted; the
    // top-level directories themselves are kept.
    File[] alldirs = od.listFiles(FileFilterFactory.directoryFileFilter());
    if (alldirs == null || alldirs.length == 0) {
      return;
    }
    for (File alldir : alldirs) {
      File[] dirs = alldir.listFiles(FileFilterFactory.directoryFileFilter());
      if (dirs == null || dirs.length == 0) {
        continue;
      }
      for (File dir : dirs) {
        List<File> files = FileUtil.listFiles(dir, FileFilterFactory
            .fileFileFilter());
        if (files == null || files.size() == 0) {
          FileUtil.delete(dir);
          continue;
        }
      }
    }
  }
}
