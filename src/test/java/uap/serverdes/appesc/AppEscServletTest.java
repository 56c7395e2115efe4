/*
 * Drives AppEscServlet and its helpers on a private copy of the server home. It covers the app id
 * file, the launch XML served for Windows, Mac and a configured agent, app.esc written from an
 * ESCParamVO and read back, and the zip content digest. All steps share the copy's files, so each
 * step sees what earlier ones wrote and their order matters.
 */
package uap.serverdes.appesc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nc.bs.framework.test.AloneTestCase;

import uap.serverdes.appesc.util.ESCBeanUtil;
import uap.serverdes.appesc.util.ESCParamVO;
import uap.serverdes.appesc.util.SysconfigESCFileUtil;

public class AppEscServletTest extends AloneTestCase {
  private String home;

  private File client;

  @Override
  protected void setUp() throws Exception {
    Path src = Paths.get(System.getProperty("nc.server.location"));
    Path dst = Files.createTempDirectory("home");
    try (var s = Files.walk(src)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        // Folders are made only as parents of files, so an empty folder is not copied.
        if (!Files.isDirectory(p)) {
          Files.createDirectories(dst.resolve(src.relativize(p)).getParent());
          Files.copy(p, dst.resolve(src.relativize(p)));
        }
      }
    }
    home = dst.toString();
    client = new File(home, "webapps/u8c_web/Client");
    // From here on, the id file and app.esc are written into the copy rather than the source tree.
    System.setProperty("nc.server.location", home);
    super.setUp();
  }

  private String get(Map<String, String> headers) throws Exception {
    // Only getHeader and the fixed scheme, server name and port are answered. Any other call gets
    // null, which a proxy turns into a NullPointerException for a primitive return type, so a new
    // request call in doGet needs a case here.
    HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> switch (m.getName()) {
          case "getHeader" -> headers.get(a[0]);
          case "getScheme" -> "http";
          case "getServerName" -> "srv";
          case "getServerPort" -> 8181;
          default -> null;
        });
    StringWriter out = new StringWriter();
    HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] { HttpServletResponse.class },
        (p, m, a) -> m.getName().equals("getWriter") ? new PrintWriter(out) : null);
    new AppEscServlet().doGet(req, resp);
    return out.toString();
  }

  public void testServeAndGenerate() throws Exception {
    // the app id: once, from the default web server URL, never overwritten
    File constant = new File(client, "client_constant.properties");
    ESCBeanUtil.genSystemAppID();
    // The expected id is the name-based UUID of the default URL's UTF-8 bytes, so it is the same
    // on every run.
    String id = UUID.nameUUIDFromBytes("http://127.0.0.1:8080".getBytes(StandardCharsets.UTF_8)).toString();
    assertTrue(Files.readString(constant.toPath()).contains("id=" + id));
    Files.writeString(constant.toPath(), "id=kept\n");
    ESCBeanUtil.genSystemAppID();
    assertEquals("id=kept\n", Files.readString(constant.toPath()));

    assertEquals(0, SysconfigESCFileUtil.getCurESCParamVO(home).getMaxMemory());
    String xml = get(Map.of("User-Agent", "Mozilla/5.0 (Windows NT 10.0)"));
    assertTrue(xml, xml.contains("<app codebase=\"http://srv:8181\">"));
    assertTrue(xml.contains("<appid>kept</appid>"));
    assertTrue(xml.contains("<sso>false</sso>"));
    assertTrue(xml.contains("href=\"Client/jre-8u202-windows-i586.zip\" digest=\"\""));
    assertTrue(xml.contains("jvm=\"-Dnc.jstart.server=srv -Dnc.jstart.protocol=http -Dnc.jstart.port=8181 "
        + ESCBeanUtil.VMPARAM_LOCATION + "\""));

    xml = get(Map.of("X-Forwarded-Proto", "https", "Host", "a.test", "User-Agent", "(Macintosh; Intel Mac OS X 10_15)"));
    // X-Forwarded-Proto and Host replace the request's own scheme and server. A Host without a
    // port gets 443 for https.
    assertTrue(xml, xml.contains("<app codebase=\"https://a.test:443\">"));
    assertTrue(xml.contains("-Dnc.jstart.server=a.test -Dnc.jstart.protocol=https -Dnc.jstart.port=443 "));
    assertTrue(xml.contains("href=\"Client/jre-8u202-macosx-x64.zip\""));

    // agent_key of jre_config.properties wins; the jre's digest enters the version
    String version = xml.replaceAll("(?s).*<version>(.*)</version>.*", "$1");
    Files.writeString(new File(client, "jre_config.properties").toPath(), "agent_key=Kiosk\njre_name=k.zip\n");
    Files.writeString(new File(client, "k.zip").toPath(), "hello\n");
    // This agent matches both Mac OS X and Kiosk. The configured key wins, and the port given in
    // Host is kept.
    xml = get(Map.of("X-Forwarded-Proto", "http", "Host", "b.test:9090", "User-Agent", "Mac OS X Kiosk"));
    assertTrue(xml, xml.contains("<app codebase=\"http://b.test:9090\">"));
    // The expected digest is fixed for the text written to k.zip above, so changing that text
    // needs a new expected value.
    assertTrue(xml.contains("href=\"Client/k.zip\" digest=\"b1946ac92492d2347c6235b4d2611184\""));
    assertFalse(xml.contains(version));

    ESCParamVO param = new ESCParamVO();
    param.setNcHome(home);
    param.setMaxMemory(1024);
    param.setMinMemory(256);
    param.setPermSize(128);
    param.setMode(1);
    param.setVmParam(" -Xss2m");
    SysconfigESCFileUtil.genEscSource(param);
    assertTrue(new File(home, "webapps/u8c_web/" + ESCBeanUtil.logoPath).length() > 0);
    File esc = new File(client, "app.esc");
    // Setting the time five seconds ahead keeps app.esc newer than anything read before, even
    // where file times count only whole seconds.
    esc.setLastModified(System.currentTimeMillis() + 5000);
    ESCParamVO read = SysconfigESCFileUtil.getCurESCParamVO(home);
    assertEquals(1024, read.getMaxMemory());
    assertEquals(256, read.getMinMemory());
    assertEquals(128, read.getPermSize());
    assertEquals(1, read.getMode());
    // The vm parameter's leading blank survives app.esc and separates it from VMPARAM_LOCATION in
    // the served jvm line.
    assertEquals(" -Xss2m", read.getVmParam());

    // the bean is re-read from the newer app.esc
    xml = get(Map.of("User-Agent", "Windows"));
    assertTrue(xml, xml.contains("<memory max=\"1024\" min=\"256\" perm=\"128\"/>"));
    assertTrue(xml.contains(ESCBeanUtil.VMPARAM_LOCATION + " -Xss2m\""));

    // a blank id is written anew and the new one is used
    Files.writeString(constant.toPath(), "id=\n");
    assertFalse(ESCBeanUtil.genAppESCBean(param).getAppid().isEmpty());

    // modes 2 and 3 offer the full client or the simple login archive
    for (int mode = 2; mode <= 3; mode++) {
      param.setMode(mode);
      SysconfigESCFileUtil.genEscFile(param);
      assertEquals(mode, SysconfigESCFileUtil.getCurESCParamVO(home).getMode());
    }
    // This is checked after the loop, so the file holds mode 3, the last one written.
    assertTrue(Files.readString(esc.toPath()).contains("href=\"Client/loginsimple.zip\""));

    // the zip digest follows the entries' contents, and the archive is closed again
    File zip = new File(home, "c.zip");
    String[] digests = new String[2];
    for (int i = 0; i < 2; i++) {
      try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
        out.putNextEntry(new ZipEntry("a.txt"));
        out.write(("v" + i).getBytes());
      }
      // Both archives have the same entry name with different contents, so only the entries' bytes
      // can make the two digests differ.
      digests[i] = DigestUtil.getDigestForZipContent(zip);
    }
    assertFalse(digests[0].equals(digests[1]));
    // Each /proc/self/fd entry links to a file the process has open. Without /proc the list is
    // null and the check is skipped.
    File[] fds = new File("/proc/self/fd").listFiles();
    for (int i = 0; fds != null && i < fds.length; i++) {
      assertFalse(zip.getCanonicalPath().equals(fds[i].getCanonicalPath()));
    }
  }
}
