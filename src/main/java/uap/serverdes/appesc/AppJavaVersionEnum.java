package uap.serverdes.appesc;

/**
 * Each constant pairs a JRE archive file name with its version string.
 */
public enum AppJavaVersionEnum {

  JRE17_32("jre-8u202-windows-i586.zip", "1.8.0_202"), //$NON-NLS-1$ //$NON-NLS-2$

  JRE17_64("jre-8u202-windows-x64.zip", "1.8.0_202"), //$NON-NLS-1$ //$NON-NLS-2$

  // mac
  MAC_JRE_64("jre-8u202-macosx-x64.zip", "1.8.0_202"), //$NON-NLS-1$ //$NON-NLS-2$

  // 中标麒麟
  JRE_NEOKYLIN("uso_mips64_openJDK8.zip", "8.0"), //$NON-NLS-1$ //$NON-NLS-2$
  // uos
  UOS_JRE18_0_222("uos_aarch64_openJDK8.zip", "1.8.0_222"), //$NON-NLS-1$ //$NON-NLS-2$

  // 龙芯
  LOONGSON_JRE18_0_392("jre_8u392_linux_loongarch64.zip", "1.8.0_392"), //$NON-NLS-1$//$NON-NLS-2$

  // linux
  JRE_LINUX64("jre-8u241-linux-x64.zip", "1.8.0_241"), //$NON-NLS-1$ //$NON-NLS-2$

  // sw
  JRE_SW64("jre-8u212-sw-x64.zip", "1.8.0-8u212"), //$NON-NLS-1$ //$NON-NLS-2$

  // jre定制
  JRE_CONFIG("", "1.8.0_202"); //$NON-NLS-1$ //$NON-NLS-2$

  private String name;

  private String version;

  AppJavaVersionEnum(String name, String version) {
    this.name = name;
    this.version = version;
  }

  /**
   * Enum constants are singletons, so this changes the name for the whole JVM.
   */
  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }

  public String getVersion() {
    return this.version;
  }
}
