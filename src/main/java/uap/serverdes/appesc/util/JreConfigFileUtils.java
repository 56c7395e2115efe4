/*
 * Reads agent_key and jre_name from Client/jre_config.properties under NC home. Each getter loads
 * the file again, so edits apply without a restart. A missing or unreadable file gives empty
 * Properties, so both getters return null.
 */
package uap.serverdes.appesc.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import nc.bs.framework.common.RuntimeEnv;

public class JreConfigFileUtils {

    public static String getAgentKeyFromConfig() {
        Properties properties = getProperties();
        return properties.getProperty("agent_key");
    }

    public static String getJreNameFromConfig() {
        Properties properties = getProperties();
        return properties.getProperty("jre_name");
    }

    private static Properties getProperties() {
        Properties properties = new Properties();
        InputStream input = null;
        try {
            String filePath = RuntimeEnv.getInstance().getNCHome() + "/webapps/u8c_web/Client/jre_config.properties";
            input = new FileInputStream(filePath);
            properties.load(input);
        } catch (IOException e) {
            // 配置文件不可读时返回已读取到的配置
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // 关闭失败忽略
                }
            }
        }
        return properties;
    }
}
