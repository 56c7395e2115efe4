/*
 * Detects changes to a deployed module directory by gathering the URLs of the files it watches
 * into a digest and comparing digests. Two separate fingerprints exist: one over the deploy
 * descriptor, private and client jars and class directories, which decides redeploy, and one over
 * the var lib and var classes areas, which decides update. The constructor records both baselines,
 * and each check recomputes and stores the new value.
 */
package nc.bs.framework.server;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import nc.bs.framework.server.util.ServerConstants;
import nc.vo.jcom.io.FileFilterFactory;
import nc.vo.jcom.io.FileUtil;
import nc.vo.jcom.lang.StringUtil;

public class VersionModuleInfo {
    private File moduleDir;

    private URL moduleURL;

    private String versionWatch;
    private String versionVarWatch;

    public VersionModuleInfo(URL url) {
        this.moduleURL = url;
        // The URL's path component is used directly as a local file path.
        this.moduleDir = new File(moduleURL.getFile());
        lastVersion();
        lastVarVersion();
    }

    public File getModuleDir() {
        return moduleDir;
    }

    public URL getModuleURL(){
        return moduleURL;
    }

    protected String lastVersion() {
        List<URL> watchURLs = new ArrayList<URL>();
        try{
            // The descriptor URL is added whether or not the file exists, since File.toURL does
            // not check; a MalformedURLException just leaves it out.
            watchURLs.add(new File(moduleDir,
                    ServerConstants.MODULE_DEPLOY_XML).toURL());
        }catch(MalformedURLException exp){

        }
        monitorJars(new File(moduleURL.getFile(), ServerConstants.PRIVATE_LIB),
                watchURLs);
        monitorDirs(new File(moduleURL.getFile(),
                ServerConstants.PRIVATE_CLASSES), watchURLs);
        monitorDirs(new File(moduleURL.getFile(),
                ServerConstants.PRIVATE_RESOURCES), watchURLs);
        monitorDirs(new File(moduleDir, ServerConstants.CLIENT_CLASSES),
                watchURLs);
        monitorDirs(new File(moduleDir, ServerConstants.CLIENT_RESOURCES),
                watchURLs);
        monitorClientJars(new File(moduleURL.getFile(),
                ServerConstants.CLIENT_LIB), watchURLs);
        URL[] urls = new URL[watchURLs.size()];
        watchURLs.toArray(urls);
        // The URLs are digested in a fixed gathering order: descriptor, private lib, private
        // classes, private resources, client classes, client resources, client lib.
        versionWatch = StringUtil.digest(urls);
        return versionWatch;
    }

    private void monitorClientJars(File jarDir, List watchURLs) {
        if (jarDir == null
                || !jarDir.exists()) {
            return;
        }
        // Keeps only jars the client-jar filter rejects, so jars matching CLIENT_JAR_FILTER never
        // affect the digest.
        List files = FileUtil.listFiles(jarDir, FileFilterFactory.and(
                new FileFilter[] {
                        FileFilterFactory.JAR_FILTER,
                        FileFilterFactory.not(FileFilterFactory.CLIENT_JAR_FILTER) }));
        for (int i = 0; i < files.size(); i++) {
            try {
                watchURLs.add(((File) files.get(i)).toURL());
            } catch (java.net.MalformedURLException exp) {
                continue;
            }
        }
    }

    private String getCurrentVersion() {
        return versionWatch;
    }

    private String getCurrentVarVersion() {
        return versionVarWatch;
    }

    private void monitorDirs(File rootDir, List<URL> watchURLs) {
        if (rootDir == null
                || !rootDir.exists() || !rootDir.isDirectory()) {
            return;
        }
        // Only files with the .class suffix are collected, in the resource directories as well.
        List files = FileUtil.listFiles(rootDir,
                FileFilterFactory.suffixFileFilter(new String[] { ".class" }));
        for (int i = 0; i < files.size(); i++) {
            try {
                watchURLs.add(((File) files.get(i)).toURL());
            } catch (java.net.MalformedURLException exp) {
                continue;
            }
        }
    }

    protected String lastVarVersion() {
        List<URL> watchURLs = new ArrayList<URL>();
        monitorJars(new File(moduleDir, ServerConstants.VAR_LIB), watchURLs);
        monitorDirs(new File(moduleDir, ServerConstants.VAR_CLASSES), watchURLs);
        URL[] urls = new URL[watchURLs.size()];
        watchURLs.toArray(urls);
        versionVarWatch = StringUtil.digest(urls);
        return versionVarWatch;
    }

    /**
     * Unlike monitorDirs, this does not check isDirectory before listing.
     */
    private void monitorJars(File jarDir, List<URL> watchURLs) {
        if (jarDir == null
                || !jarDir.exists()) {
            return;
        }
        List files = FileUtil.listFiles(jarDir, FileFilterFactory.JAR_FILTER);
        for (int i = 0; i < files.size(); i++) {
            try {
                watchURLs.add(((File) files.get(i)).toURL());
            } catch (java.net.MalformedURLException exp) {
                continue;
            }
        }
    }

    /**
     * lastVersion overwrites versionWatch, so a change is reported once: a second call with no
     * further file change returns false.
     */
    public boolean needRedeploy() {
        String version = getCurrentVersion();
        return !version.equals(lastVersion());
    }

    /**
     * Same one-shot behaviour for the var fingerprint, since lastVarVersion overwrites
     * versionVarWatch.
     */
    public boolean needUpdate() {
        String version = getCurrentVarVersion();
        return !version.equals(lastVarVersion());
    }
}
