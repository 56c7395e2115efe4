/*
 * Answers whether a service name is a key in ierp/bin/service.properties under the NC home,
 * through a lazily created singleton.
 */
package nc.bs.framework.server.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import nc.bs.framework.common.RuntimeEnv;

public class ServiceUtil {

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile ServiceUtil instance;
	private Properties serviceHashTable;

	/**
	 * Load failures are swallowed, so the instance exists with no table and every lookup retries
	 * the load.
	 */
	private ServiceUtil() {
		try {
			init();
		} catch (Exception e) {
		}
	}

	public static ServiceUtil getInstance() {
		if (instance == null) {
			synchronized (ServiceUtil.class) {
				if (instance == null) {
					instance = new ServiceUtil();
				}
			}
		}

		return instance;
	}

	private void init() throws Exception {
		String ncHome = RuntimeEnv.getInstance().getNCHome();
		File propFile = new File(ncHome, "/ierp/bin/service.properties");

		BufferedReader reader = null;
		FileInputStream fileStream = null;
		// A missing file keeps whatever table was loaded before, or null; the reader uses the
		// platform default charset.
		if (propFile.exists()) {
			fileStream = new FileInputStream(propFile);
			try {
				reader = new BufferedReader(new InputStreamReader(fileStream));
				Properties serviceProp = new Properties();
				serviceProp.load(reader);
				serviceHashTable = serviceProp;
			} finally {
				fileStream.close();
			}
		}

	}

	// 未命中时重新加载配置文件后再查一次
	public boolean isContains(String serviceName) {
		// Names added to the file after startup are found without a restart, but every unknown
		// name costs a file read.
		boolean contains = false;
		if (serviceHashTable != null) {
			contains = serviceHashTable.containsKey(serviceName);
		}
		if (!contains) {
			try {
				init();
			} catch (Exception e) {
			}
			if (serviceHashTable != null) {
				contains = serviceHashTable.containsKey(serviceName);
			}
		}
		return contains;
	}

}
