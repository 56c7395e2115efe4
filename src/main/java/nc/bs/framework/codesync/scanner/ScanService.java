/*
 * Builds the code-sync cache from the home directory and keeps peers in line with the master.
 * startServer walks each directory under modules. scanModule resets the per-module lists, fills
 * them through scanDir and scanJars, and stores them in VIDCache under the module name. A peer
 * instead calls syncFromMaster, which fetches all four caches from the master's CodeSynServlet,
 * and after a rescan the master asks every peer to sync again. The static flags are shared by all
 * instances, while vids, descs and clsVids belong to the module being scanned, so one instance
 * must not scan from two threads.
 */
package nc.bs.framework.codesync.scanner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import nc.bs.framework.VID;
import nc.bs.framework.codesync.PackageDescriptor;
import nc.bs.framework.codesync.VIDCache;
import nc.bs.framework.codesync.client.DownloadService;
import nc.bs.framework.codesync.util.IOUtils;
import nc.bs.framework.comn.NetObjectInputStream;
import nc.bs.framework.core.conf.ClusterConf;
import nc.bs.framework.core.conf.Configuration;
import nc.bs.framework.core.conf.ServerConf;
import nc.bs.framework.server.ServerConfiguration;
import nc.bs.framework.server.util.ServerConstants;
import nc.bs.logging.Log;

/**
 * 扫描home下各模块的客户端代码，填充VIDCache。每个包(模块)的位置：
 * client/classes、client/resources、var/classes下每个含文件的目录(代码CC:、CR:、TP:加相对路径)，
 * client/lib、var/lib下的每个jar(代码CL:、TL:加文件名)。TL、TP为扩展代码。
 */
public class ScanService {
	private static final Log logger = Log.getInstance(ScanService.class);

	/** CodeSynServlet在web.xml中的路径 */
	private static final String SERVLET_PATH = "/codesync";

	/**
	 * True only while a scan runs; it is reset in finally, so a failed scan does not leave it set.
	 */
	private static volatile boolean scanning;

	/** 已扫描过：再扫描(ScanCommand)后master通知各peer */
	private static volatile boolean scanned;

	private final String rootpath;

	/**
	 * Locations of the module being scanned; add appends to it, and each scanModule replaces it.
	 */
	private List<VID> vids;

	private HashSet<PackageDescriptor> descs;

	/**
	 * Class name to the MD5 hex of that class file, for every class found in the module's
	 * directories and jars.
	 */
	private Map<String, String> clsVids;

	public ScanService(String rootpath) {
		this.rootpath = rootpath;
	}

	public static boolean isScanning() {
		return scanning;
	}

	public void startServer() throws IOException {
		// Read before the flags change, so only a scan that follows an earlier one counts as a
		// rescan and notifies peers. The first scan at startup never notifies.
		boolean rescan = scanned;
		scanning = true;
		try {
			// Only directories directly under modules are packages. listFiles gives null when
			// modules is missing, which leaves the cache untouched.
			File[] modules = new File(rootpath, "modules").listFiles(File::isDirectory);
			if (modules != null) {
				for (File m : modules)
					scanModule(m);
			}
		} finally {
			scanned = true;
			scanning = false;
		}
		// Runs only when scanning ends without an exception. An IOException in one module stops
		// the remaining modules and skips the notice.
		if (rescan)
			notifyPeers();
	}

	private void scanModule(File module) throws IOException {
		String pkg = module.getName();
		String base = "/modules/" + pkg + "/";
		// The shared lists must be reset here before the scans below, since scanDir, scanJars and
		// add write into them.
		vids = new ArrayList<VID>();
		descs = new HashSet<PackageDescriptor>();
		clsVids = new HashMap<String, String>();
		scanDir(new File(module, ServerConstants.CLIENT_CLASSES), "CC", "", base + ServerConstants.CLIENT_CLASSES);
		scanDir(new File(module, ServerConstants.CLIENT_RESOURCES), "CR", "", base + ServerConstants.CLIENT_RESOURCES);
		scanDir(new File(module, ServerConstants.VAR_CLASSES), "TP", "", base + ServerConstants.VAR_CLASSES);
		scanJars(new File(module, ServerConstants.CLIENT_LIB), "CL", base + ServerConstants.CLIENT_LIB);
		scanJars(new File(module, ServerConstants.VAR_LIB), "TL", base + ServerConstants.VAR_LIB);
		// A module with no file in any of the five places gets no cache entry.
		if (vids.isEmpty())
			return;
		VID[] pvids = vids.toArray(new VID[vids.size()]);
		VIDCache cache = VIDCache.getInstance();
		cache.getVIDCache().put(pkg, pvids);
		cache.getDESCRIPCache().put(pkg, descs);
		cache.getClientCLSVid().put(pkg, clsVids);
		// The per-package download version is the digest getDigest computes over a one-entry map
		// holding just this package.
		cache.getDownloadVersion().put(pkg, DownloadService.getDigest(Collections.singletonMap(pkg, pvids)));
		logger.info("code sync: package " + pkg + ", " + pvids.length + " locations");
	}

	/** 目录下的文件为一个位置，子目录各为一个位置 */
	private void scanDir(File dir, String code, String rel, String path) throws IOException {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		// Sorting fixes the order fed to the digest, so the same files give the same hex on every
		// server whatever the listing order.
		Arrays.sort(files);
		MessageDigest md = md5();
		boolean any = false;
		for (File f : files) {
			String name = f.getName();
			if (f.isDirectory()) {
				scanDir(f, code, rel.isEmpty() ? name : rel + "/" + name, path + "/" + name);
				continue;
			}
			byte[] b = Files.readAllBytes(f.toPath());
			// The name is hashed ahead of the bytes, so renaming a file changes the location's
			// digest even when the contents stay the same.
			md.update((name + "\n").getBytes("UTF-8"));
			md.update(b);
			any = true;
			// Class files are named from their path relative to the root, so a/b/C.class becomes
			// a.b.C.
			if (name.endsWith(".class"))
				clsVids.put(className(rel.isEmpty() ? name : rel + "/" + name), digest(b));
		}
		if (any)
			add(code + ":" + rel, path, HexFormat.of().formatHex(md.digest()));
	}

	private void scanJars(File lib, String code, String path) throws IOException {
		// Source and doc jars are not scanned. A missing lib directory gives null and is skipped.
		File[] jars = lib.listFiles((d, n) -> n.endsWith(".jar") && !n.endsWith("_src.jar") && !n.endsWith("_doc.jar"));
		if (jars == null)
			return;
		for (File jar : jars) {
			try (JarFile jf = new JarFile(jar)) {
				for (Enumeration<JarEntry> en = jf.entries(); en.hasMoreElements();) {
					JarEntry e = en.nextElement();
					if (e.getName().endsWith(".class")) {
						try (InputStream in = jf.getInputStream(e)) {
							clsVids.put(className(e.getName()), digest(IOUtils.read(in)));
						}
					}
				}
			}
			// Each jar is one location whose digest covers the whole file, for example CL:x.jar
			// with path base plus the lib constant plus /x.jar. Its classes each also get their
			// own entry in clsVids.
			add(code + ":" + jar.getName(), path + "/" + jar.getName(), digest(Files.readAllBytes(jar.toPath())));
		}
	}

	private void add(String code, String path, String digest) {
		vids.add(new VID(code, digest));
		descs.add(new PackageDescriptor(code, path));
	}

	private static String className(String file) {
		// Strips the .class suffix and turns slashes into dots; callers pass only names that end
		// in .class.
		return file.substring(0, file.length() - ".class".length()).replace('/', '.');
	}

	private static String digest(byte[] b) {
		return HexFormat.of().formatHex(md5().digest(b));
	}

	private static MessageDigest md5() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 从master(prop.xml的cluster/mgr)取全部缓存，最多试tries次 */
	@SuppressWarnings("unchecked")
	public static boolean syncFromMaster(int tries) {
		ClusterConf cc = ServerConfiguration.getServerConfiguration().getClusterConf();
		if (cc == null || cc.getMaster() == null) {
			logger.warn("code sync: no master to sync from");
			return false;
		}
		for (int i = 0; i < tries; i++) {
			try {
				Object[] data = (Object[]) call(cc.getMaster(), "SyncVIDCacheCommand");
				VIDCache cache = VIDCache.getInstance();
				cache.clearCache();
				cache.getVIDCache().putAll((Map<String, VID[]>) data[0]);
				cache.getDESCRIPCache().putAll((Map<String, HashSet<PackageDescriptor>>) data[1]);
				cache.getClientCLSVid().putAll((Map<String, Map<String, String>>) data[2]);
				cache.getDownloadVersion().putAll((Map<String, String>) data[3]);
				logger.info("code sync: " + cache.getVIDCache().size() + " packages from master");
				return true;
			} catch (Exception e) {
				logger.warn("code sync from master failed (" + (i + 1) + "/" + tries + "): " + e);
				if (i + 1 < tries) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ie) {
						Thread.currentThread().interrupt();
						return false;
					}
				}
			}
		}
		return false;
	}

	private static void notifyPeers() {
		Configuration conf = ServerConfiguration.getServerConfiguration();
		// Only a clustered master notifies. Each peer is called in turn, and a failure is logged
		// without stopping the others.
		if (conf.isSingle() || !conf.isMaster())
			return;
		for (ServerConf peer : conf.getClusterConf().getPeers()) {
			try {
				logger.info("code sync: peer " + peer.getName() + " " + call(peer, "NotifyVersionSyncCommand"));
			} catch (Exception e) {
				logger.warn("code sync: notify peer " + peer.getName() + " failed: " + e);
			}
		}
	}

	/** 向server的CodeSynServlet发出命令，读回长度前缀后的对象 */
	private static Object call(ServerConf server, String command) throws IOException, ClassNotFoundException {
		// The command name becomes the command parameter that CodeSynServlet looks up. It is sent
		// under the servlet path appended to the server's HTTP endpoint URL.
		URL url = new URL(server.getHttpEndpoint().getURL() + SERVLET_PATH + "?command=" + command);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		// Connecting may take five seconds, and reading may take two minutes for an answer that
		// carries the whole cache.
		con.setConnectTimeout(5000);
		con.setReadTimeout(120000);
		try (InputStream in = con.getInputStream()) {
			// The answer is a four-byte length followed by that many bytes. A shorter body raises
			// an IOException instead of handing truncated data to the object reader.
			int len = NetObjectInputStream.readInt(in);
			byte[] b = in.readNBytes(len);
			if (b.length < len)
				throw new IOException("short answer from " + url);
			try (NetObjectInputStream oin = new NetObjectInputStream(new ByteArrayInputStream(b))) {
				return oin.readObject();
			}
		} finally {
			con.disconnect();
		}
	}
}
