/*
 * Computes the version as category + productVersion + "-" + MD5Util.getMD5 of the concatenated
 * jar, J2SE and logo digests and the max, min and perm memory values, for example "U8 cloud5.1-"
 * followed by that hash; codebase and JVM arguments do not affect it.
 */
package uap.serverdes.appesc.util;

import uap.serverdes.appesc.DigestUtil;
import uap.serverdes.appesc.MD5Util;

public class ElementFactory {
	public static String getVersion(String nchome,AppESCBean bean){
		String logoDigest = DigestUtil.getDigest(nchome,"/webapps/u8c_web/"+bean.getIcon());
		String originStr = bean.getResources().getJar().getDigest()+
				bean.getResources().getJ2se().getDigest()+
				logoDigest+
				bean.getStart().getProfile().getJava().getMemory().getMax()+
				bean.getStart().getProfile().getJava().getMemory().getMin()+
				bean.getStart().getProfile().getJava().getMemory().getPerm();
		
		String versionFromDigest = MD5Util.getMD5(originStr);
		
		String versionStaf = bean.getCategory()+bean.getProductVersion()+"-"; 
		
		return versionStaf+versionFromDigest;
	}
}
