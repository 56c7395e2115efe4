/*
 * Issues and checks per-user login tokens for service calls. The singleton is built once, on the
 * first getInstance call, and reads three properties files under the NC home. The keys of the
 * first two files become the trusted client IPs and trusted service names, and the "tokenseed"
 * value becomes the secret mixed into every token. genToken hashes a user code with that seed.
 * vertifyToken lets cluster masters, trusted services and trusted IPs through, and otherwise
 * requires the caller's token to equal the one regenerated for the current invocation's user code.
 */
package nc.bs.framework.server.token;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.RuntimeEnv;
import nc.bs.framework.exception.FrameworkRuntimeException;
import nc.bs.framework.server.ServerConfiguration;
import nc.bs.logging.Logger;
import nc.vo.jcom.lang.StringUtil;
import nc.vo.pub.BusinessRuntimeException;

/**
 * 令牌网关
 */
public class TokenUtil {
	/**
	 * Resolved against RuntimeEnv's NC home; each key in the file is a trusted IP, and the values
	 * are never read.
	 */
	private static final String ipFilePath = "/ierp/bin/token/trustIPList.conf";

	private static final String srvFilePath = "/ierp/bin/token/trustServiceList.conf";

	private static final String seedFilePath = "/ierp/bin/token/tokenSeed.conf";

	// 可信IP列表
	private Set<String> trustIPList = new HashSet<String>();

	// 可信服务列表
	private Set<String> trustServiceList = new HashSet<String>();

	private byte[] tokenSeed;

	// 默认令牌种子：未配置种子时每次启动随机生成
	private String defTokenSeedStr = new BigInteger(130, new SecureRandom()).toString(32);

	/**
	 * Creation is lazy and thread-safe through the holder class, whose static field the JVM
	 * initialises on first access.
	 */
	public static TokenUtil getInstance() {

		return TokenUtilHolder.instance;
	}

	private TokenUtil() {

		// 读可信IP列表文件
		File ipListFile = new File(RuntimeEnv.getInstance().getNCHome(),
				ipFilePath);
		FileInputStream fis = null;
		// Any failure, such as a missing file or a bad format, is logged and leaves trustIPList as
		// its initial empty set, so no IP is trusted.
		try {
			Properties prop = new Properties();
			fis = new FileInputStream(ipListFile);
			prop.load(fis);
			Map tem = new HashMap(prop);
			trustIPList = tem.keySet();
		} catch (Exception e) {
			Logger.error("file error:" + ipFilePath, e);
			if (fis != null)
				try {
					fis.close();
				} catch (IOException ex) {
					Logger.error(ex);
				}
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					Logger.error(e);
				}
			}
		}

		File serviceList = new File(RuntimeEnv.getInstance().getNCHome(),
				srvFilePath);
		FileInputStream serviceFis = null;
		// Same pattern for trusted services: on failure the set stays empty and every call goes on
		// to the IP and token checks.
		try {
			Properties serviceProp = new Properties();
			serviceFis = new FileInputStream(serviceList);
			serviceProp.load(serviceFis);
			Map serviceMap = new HashMap(serviceProp);
			trustServiceList = serviceMap.keySet();
		} catch (Exception e) {
			Logger.error("file error:" + srvFilePath, e);
			if (serviceFis != null)
				try {
					serviceFis.close();
				} catch (IOException ex) {
					Logger.error(ex);
				}
		} finally {
			if (serviceFis != null) {
				try {
					serviceFis.close();
				} catch (IOException e) {
					Logger.error(e);
				}
			}
		}

		File seedFile = new File(RuntimeEnv.getInstance().getNCHome(),
				seedFilePath);
		FileInputStream seedFis = null;
		// Stays empty if the seed file cannot be read, which selects the random default seed
		// below.
		String tokenSeedStr = "";
		try {
			Properties prop = new Properties();
			seedFis = new FileInputStream(seedFile);
			prop.load(seedFis);
			tokenSeedStr = (String) prop.get("tokenseed");
		} catch (Exception e) {
			Logger.error("file error:" + seedFilePath, e);
			if (seedFis != null)
				try {
					seedFis.close();
				} catch (IOException ex) {
					Logger.error(ex);
				}
		} finally {
			if (seedFis != null) {
				try {
					seedFis.close();
				} catch (IOException e) {
					Logger.error(e);
				}
			}
		}
		// String.getBytes uses the platform default charset, so the same seed text yields the same
		// bytes only under the same default encoding.
		if (!StringUtil.isEmptyWithTrim(tokenSeedStr))
			tokenSeed = tokenSeedStr.getBytes();
		else
			tokenSeed = defTokenSeedStr.getBytes();
	}

	/**
	 * The token is the hex form of a SHA-1 digest over the user code bytes followed by the seed
	 * bytes, so the same user and seed always give the same token; a null userCode throws
	 * NullPointerException.
	 */
	public String genToken(String userCode) {

		byte[] md5 = md5(getTokenSeed(), userCode.getBytes());
		return MD5Util.byteToHexString(md5);

	}

	/**
	 * Returns normally when the call is allowed and throws BusinessRuntimeException otherwise; in
	 * a cluster the master skips every check, while a single server or a peer checks the service,
	 * then the IP, then the token.
	 */
	public void vertifyToken(String token, String service, String clientIP) {
		// 集群模式下主服务器不校验
		if (!ServerConfiguration.getServerConfiguration().isSingle()) {
			if (ServerConfiguration.getServerConfiguration().isMaster())
				return;
		}
		if (isTrustService(service))
			return;
		if (isTustIP(clientIP))
			return;
		vertifyTokenIllegal(token, service);
		return;

	}

	private void vertifyTokenIllegal(String token, String service) {
		if (StringUtil.isEmptyWithTrim(token)) {
			throw new BusinessRuntimeException("invalid orginal token(null), please login!" + service);
		} else {
			// The expected token is regenerated from the current invocation's user code, so a
			// token passes only for the user it was issued to; equalsIgnoreCase accepts either
			// case of hex letters.
			String userCode = InvocationInfoProxy.getInstance().getUserCode();
			String curToken = genToken(userCode);
			if (!curToken.equalsIgnoreCase(token)) {
				throw new BusinessRuntimeException("token error!, please login!" + service);
			}
		}
	}

	/**
	 * A blank IP is never trusted; any other IP must equal a key from the IP file exactly.
	 */
	private boolean isTustIP(String ip) {
		if (StringUtil.isEmptyWithTrim(ip))
			return false;
		else if (trustIPList.contains(ip))
			return true;
		return false;
	}

	private boolean isTrustService(String service) {
		if (StringUtil.isEmptyWithTrim(service))
			return false;
		else if (trustServiceList.contains(service))
			return true;
		return false;
	}

	private byte[] getTokenSeed() {
		return tokenSeed;
	}

	/**
	 * Digests with SHA-1, feeding tokens before key; any failure is rethrown as
	 * FrameworkRuntimeException.
	 */
	private byte[] md5(byte[] key, byte[] tokens) {
		MessageDigest md = null;

		try {
			md = MessageDigest.getInstance("SHA-1");

			md.update(tokens);
			md.update(key);
			return md.digest();

		} catch (Exception e) {
			throw new FrameworkRuntimeException("md5 error", e);
		}
	}

	static class TokenUtilHolder {
		private static TokenUtil instance = new TokenUtil();
	}
}
