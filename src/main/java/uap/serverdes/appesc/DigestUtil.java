/*
 * Computes MD5 digests of files under NC home, optionally cached per path, and a cheaper
 * fingerprint of a zip or jar built from its entry list.
 */
package uap.serverdes.appesc;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import nc.vo.jcom.lang.StringUtil;

/**
 * 摘要工具类
 */
public class DigestUtil {

  /**
   * Entries stay for the life of the class, so a file changed after its digest is cached is not
   * re-read. An empty digest, as for a missing file, is recomputed on each call.
   */
  private static Map<String, String> cacheDigest =
      new HashMap<String, String>();

  public static String getDigest(String ncHome, String filePath) {
    String digest = ""; //$NON-NLS-1$
    File jarFile = new File(ncHome, filePath);
    if (jarFile.exists()) {
      digest = MD5Util.getMD5(jarFile);
    }

    return digest;
  }

  public static String getDigestWithCache(String ncHome, String filePath) {
    // The key is a plain concatenation, so "a" with "/b" and "a/" with "b" share one entry.
    String key = ncHome + filePath;
    String digest = cacheDigest.get(ncHome + filePath);
    if (StringUtil.isEmptyWithTrim(digest)) {
      digest = getDigest(ncHome, filePath);
      cacheDigest.put(key, digest);
    }
    return digest;
  }

  /**
   * 获取zip包中所有内容摘要
   */
  @SuppressWarnings({
        "unchecked", "rawtypes"
  }) public static String getDigestForZipContent(File file)
      throws IOException {

    JarFile jarFile = new JarFile(file);

    String baseStr = "";

    Enumeration<JarEntry> jarEntryEnum = jarFile.entries();
    Enumeration<JarEntry> enum1 = (Enumeration) jarEntryEnum;
    while (enum1.hasMoreElements()) {
      JarEntry entry = enum1.nextElement();
      // An entry's hash comes from its name and its CRC from its contents, so the result reflects
      // entry names, order and contents. An empty archive gives "".
      baseStr += entry.hashCode() + ":" + entry.getCrc();
    }
    jarFile.close();

    return baseStr;
  }
}
