/*
 * Chooses the client JRE from a user agent string and describes it as a J2SE element.
 * getJavaVersion tries the agent_key from jre_config.properties first and then a fixed chain of
 * substring tests. getJ2seInfo turns the chosen enum into a version, an href under "Client/" and a
 * cached digest of that file. genJ2SE copies these three values into a sharable J2SE.
 */
package uap.serverdes.appesc.util;

import nc.bs.framework.common.RuntimeEnv;

import uap.serverdes.appesc.AppJavaVersionEnum;
import uap.serverdes.appesc.DigestUtil;

public class J2seInfoUtils {

    public static String[] getJ2seInfo(String userAgent) {
        AppJavaVersionEnum version = getJavaVersion(userAgent);
        
        // The array order is version, href, digest, and genJ2SE reads it by those indexes.
        return new String[] {version.getVersion(), "Client/" + version.getName(), DigestUtil.getDigestWithCache(RuntimeEnv.getInstance().getNCHome(), "/webapps/u8c_web/Client/" + version.getName())};
    }
    
    public static J2SE genJ2SE(String ua){
    	String[] jreInfo = J2seInfoUtils.getJ2seInfo(ua);
        J2SE j2se = new J2SE();
        j2se.setVersion(jreInfo[0]);
        j2se.setHref(jreInfo[1]);
        j2se.setDigest(jreInfo[2]);
        j2se.setSharable(true);
        
        return j2se;
    }

    private static AppJavaVersionEnum getJavaVersion(String userAgent) {

        //优先使用jre_config.properties中配置的agent_key匹配jre
        String agentKey = JreConfigFileUtils.getAgentKeyFromConfig();
        // A missing or empty agent_key skips the configured JRE and falls through to the built-in
        // tests.
        if (agentKey != null && agentKey.length() > 0){
            if(userAgent.contains(agentKey)){
                String jreName = JreConfigFileUtils.getJreNameFromConfig();
                // The configured name is set on the single JRE_CONFIG constant shared by all
                // callers, just before it is returned.
                AppJavaVersionEnum.JRE_CONFIG.setName(jreName);
                return AppJavaVersionEnum.JRE_CONFIG;
            }
        }

        // The first match wins, so an agent containing both "Mac OS X" and "x86_64" gets
        // MAC_JRE_64.
        if (userAgent.contains("Mac OS X")) {
            return AppJavaVersionEnum.MAC_JRE_64;
        }else if(userAgent.contains("mips64")){
        	return AppJavaVersionEnum.JRE_NEOKYLIN;
        }else if(userAgent.contains("x86_64") || userAgent.contains("Linux x86_64")){
            return AppJavaVersionEnum.JRE_LINUX64;
        }else if(userAgent.contains("aarch64") || userAgent.contains("arm64")){
            return AppJavaVersionEnum.UOS_JRE18_0_222;
        }else if(userAgent.contains("loongarch64")){
        	return AppJavaVersionEnum.LOONGSON_JRE18_0_392;
        }else if(userAgent.contains("Linux sw_64")){
            return AppJavaVersionEnum.JRE_SW64;
        }else{
            // Agents matching none of the tests are treated as Windows: 64-bit if "WOW64" appears,
            // otherwise 32-bit.
            if(userAgent.contains("WOW64")){
                return AppJavaVersionEnum.JRE17_64;
            }else{
                return AppJavaVersionEnum.JRE17_32;
            }
        }
    }
}
