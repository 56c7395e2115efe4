/*
 * Holds the code-sync state as four maps keyed by package (module) name: location versions,
 * download descriptors, class versions and one download version per package. Only one instance
 * exists. The getters hand out the live maps, which ScanService fills directly, so writes through
 * them change the cache itself.
 */
package nc.bs.framework.codesync;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nc.bs.framework.VID;

/**
 * 代码同步的缓存，按包(模块)名：位置版本、下载位置、类版本和下载版本。
 */
public class VIDCache {
	private static final VIDCache instance = new VIDCache();

	private final Map<String, VID[]> vidCache = new ConcurrentHashMap<String, VID[]>();

	private final Map<String, HashSet<PackageDescriptor>> descCache = new ConcurrentHashMap<String, HashSet<PackageDescriptor>>();

	private final Map<String, Map<String, String>> clsVidMap = new ConcurrentHashMap<String, Map<String, String>>();

	private final Map<String, String> downloadVersion = new ConcurrentHashMap<String, String>();

	private VIDCache() {
	}

	public static VIDCache getInstance() {
		return instance;
	}

	public Map<String, VID[]> getVIDCache() {
		return vidCache;
	}

	/**
	 * A null package name gives null here instead of the NullPointerException ConcurrentHashMap
	 * throws on a null key; getDescrip does the same.
	 */
	public VID[] getVID(String packageName) {
		return packageName == null ? null : vidCache.get(packageName);
	}

	public HashSet<PackageDescriptor> getDescrip(String packageName) {
		return packageName == null ? null : descCache.get(packageName);
	}

	public Map<String, HashSet<PackageDescriptor>> getDESCRIPCache() {
		return descCache;
	}

	/** 包名 -> (类名 -> 类文件版本) */
	public Map<String, Map<String, String>> getClientCLSVid() {
		return clsVidMap;
	}

	public Map<String, String> getDownloadVersion() {
		return downloadVersion;
	}

	public void clearCache() {
		vidCache.clear();
		descCache.clear();
		clsVidMap.clear();
		downloadVersion.clear();
	}
}
