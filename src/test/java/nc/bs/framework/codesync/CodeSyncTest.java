/*
 * Drives the code sync service end to end without a servlet container. Each case builds a
 * temporary copy of the server home that includes a made-up client jar for an example module, then
 * initialises BusinessAppServer on that copy. Commands run either through CodeSynServlet or
 * directly, using dynamic-proxy request and response objects whose output is captured in memory.
 * One case checks scanning, the VID cache and each download command. The other starts an
 * in-process HTTP server as the master and checks that a peer copies the master's cache. Both
 * cases use the same VIDCache singleton.
 */
package nc.bs.framework.codesync;

import static org.junit.Assert.*;

import java.io.*;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;
import java.util.jar.*;

import javax.servlet.*;
import javax.servlet.http.*;

import com.sun.net.httpserver.HttpServer;

import nc.bs.framework.VID;
import nc.bs.framework.codesync.action.*;
import nc.bs.framework.codesync.client.*;
import nc.bs.framework.codesync.scanner.ScanService;
import nc.bs.framework.comn.NetObjectInputStream;
import nc.bs.framework.server.BusinessAppServer;
import nc.vo.framework.rsa.Encode;

import org.junit.Test;

public class CodeSyncTest {
	private Path home;

	private final VIDCache cache = VIDCache.getInstance();

	/** a temp home copy with the example module's client jar, prop.xml replaced when given */
	private void initHome(String propXml) throws Exception {
		// The source home comes from the nc.server.location system property, which must be set
		// before this runs.
		Path src = Paths.get(System.getProperty("nc.server.location"));
		home = Files.createTempDirectory("cshome");
		try (var w = Files.walk(src)) {
			// Only regular files are copied, each after its parent folders are created, so empty
			// folders in the source are not reproduced.
			for (Path p : (Iterable<Path>) w::iterator)
				if (!Files.isDirectory(p))
					Files.copy(p, Files.createDirectories(home.resolve(src.relativize(p)).getParent()).resolve(p.getFileName()));
		}
		Path lib = Files.createDirectories(home.resolve("modules/example/client/lib"));
		// The jar holds one entry, nc/ui/example/ExampleUI.class, which the servlet case later
		// expects to find in the client class cache.
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(lib.resolve("example_client.jar").toFile()))) {
			jar.putNextEntry(new JarEntry("nc/ui/example/ExampleUI.class"));
			jar.write(new byte[] { (byte) 0xca, (byte) 0xfe });
		}
		// When a prop.xml is given it replaces the copied one; the peer case uses this to declare
		// its master and peer.
		if (propXml != null)
			Files.writeString(home.resolve("ierp/bin/prop.xml"), propXml);
		Properties p = new Properties();
		p.setProperty("nc.server.location", home.toString());
		BusinessAppServer.getInstance().init(p);
	}

	/** runs a command through the servlet or directly; null when nothing was written */
	private static Object run(Object target, String... params) throws Exception {
		// An empty response means the command wrote nothing, as happens for an unknown command
		// name.
		byte[] b = runRaw(target, params);
		if (b.length == 0)
			return null;
		InputStream in = new ByteArrayInputStream(b);
		// The response must start with an int equal to the number of bytes that follow it, and a
		// serialized object comes after that.
		assertEquals(b.length - 4, NetObjectInputStream.readInt(in));
		return new NetObjectInputStream(in).readObject();
	}

	private static byte[] runRaw(Object target, String... params) throws Exception {
		// params are name/value pairs, so an odd count throws ArrayIndexOutOfBoundsException on
		// the last name.
		Map<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < params.length; i += 2)
			p.put(params[i], params[i + 1]);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// This output stream forwards every byte into out and always reports itself ready;
		// setWriteListener does nothing because writes go straight to memory.
		ServletOutputStream sos = new ServletOutputStream() {
			public void write(int b) {
				out.write(b);
			}

			public boolean isReady() {
				return true;
			}

			public void setWriteListener(WriteListener l) {
			}
		};
		// The request answers getParameter from the map and the response answers getOutputStream
		// with sos. Every other method returns null, or throws NullPointerException if it returns
		// a primitive.
		ServletRequest req = proxy(HttpServletRequest.class, "getParameter", p);
		ServletResponse res = proxy(HttpServletResponse.class, "getOutputStream", sos);
		// Commands are executed directly; anything else is treated as a Servlet and goes through
		// service.
		if (target instanceof Command)
			((Command) target).execute(req, res);
		else
			((Servlet) target).service(req, res);
		return out.toByteArray();
	}

	/**
	 * Builds a dynamic proxy of c in which only calls to the named method answer: a Map value is
	 * looked up by the call's first argument, and any other value is returned as is. With an empty
	 * method name every call returns null.
	 */
	private static <T> T proxy(Class<T> c, String method, Object value) {
		return c.cast(Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[] { c }, (o, m, a) -> !m.getName().equals(method) ? null
				: value instanceof Map ? ((Map<?, ?>) value).get(a[0]) : value));
	}

	/**
	 * Collects the class file names into a sorted set, marking ext entries with *, so results
	 * compare regardless of order.
	 */
	private static String files(Object list) {
		TreeSet<String> s = new TreeSet<String>();
		for (Object o : (List<?>) list)
			s.add(((ClassFileVO) o).getClassFileName() + (((ClassFileVO) o).isExt() ? "*" : ""));
		return s.toString();
	}

	@Test
	public void servletScansAndRunsEachCommand() throws Exception {
		initHome(null);
		CodeSynServlet s = new CodeSynServlet();
		// init receives a ServletConfig whose methods all return null.
		s.init(proxy(ServletConfig.class, "", null));
		TreeSet<String> locs = new TreeSet<String>();
		// The example package yields four VIDs: three located at nc/ui/example, under CC, CR and
		// TP, and one at the jar, under CL.
		for (VID v : (VID[]) run(s, "command", "DownPackageVIDCommand", "packageName", "example"))
			locs.add(v.getLocation());
		assertEquals("[CC:nc/ui/example, CL:example_client.jar, CR:nc/ui/example, TP:nc/ui/example]", locs.toString());
		assertNotNull(cache.getClientCLSVid().get("example").get("nc.ui.example.ExampleUI"));
		assertNotNull(cache.getDownloadVersion().get("example"));
		// With the digest of the whole cache, DownAllVIDCommand returns an empty map when the
		// client's digest matches and every entry when it does not, as the next two lines check.
		String digest = DownloadService.getDigest(cache.getVIDCache());
		assertEquals(0, ((Map<?, ?>) run(s, "command", "DownAllVIDCommand", "digest", digest)).size());
		assertEquals(cache.getVIDCache().keySet(), ((Map<?, ?>) run(s, "command", "DownAllVIDCommand", "digest", "x")).keySet());
		String where = "CC:nc/ui/example,CL:example_client.jar,TP:nc/ui/example";
		// Type 1 with a class found in the jar returns the jar together with the properties files,
		// and ext.properties is flagged as ext.
		assertEquals("[example.properties, example_client.jar, ext.properties*]", files(run(s, "command", "DownPackageCommand",
				"packageName", "example", "locale", where, "class", "nc.ui.example.ExampleUI", "type", "1")));
		// Parameters may also arrive encoded with Encode. A class that is not in the jar leaves
		// the jar out of the result, and an unknown package gives an empty list.
		Encode e = new Encode();
		assertEquals("[example.properties, ext.properties*]", files(run(s, "command", "DownPackageCommand",
				"packageName", e.encode("example"), "locale", e.encode(where), "class", e.encode("nc.ui.example.Other"), "type", "1")));
		assertEquals("[]", files(run(s, "command", "DownPackageCommand", "packageName", e.encode("nosuch"), "locale", e.encode(where),
				"type", "1")));
		// An unknown command writes nothing, which run reports as null.
		assertNull(run(s, "command", "NoSuchCommand"));
		// Editing a file in the module and rescanning must change the cache digest, which shows
		// that ScanCommand reads the home again.
		Files.writeString(home.resolve("modules/example/client/classes/nc/ui/example/example.properties"), "changed");
		assertEquals("COMPLETE", run(s, "command", "ScanCommand"));
		assertNotEquals(digest, DownloadService.getDigest(cache.getVIDCache()));
	}

	@Test
	public void peerSyncsFromMaster() throws Exception {
		// Port 0 lets the system choose a free port, and the master and peer entries in prop.xml
		// both use this endpoint.
		HttpServer master = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String ep = "<http><address>127.0.0.1</address><port>" + master.getAddress().getPort() + "</port></http>";
		initHome("<root><domain><cluster><name>c</name><mgr><name>master</name>" + ep + "</mgr><peer><name>peer</name>" + ep
				+ "</peer></cluster></domain></root>");
		// This process's server name is set to the peer entry declared in prop.xml.
		System.setProperty("nc.server.name", "peer");
		new ScanService(home.toString()).startServer();
		// The command's raw bytes after a local scan are kept to serve later as the master's
		// reply. The digest and versions are saved, and then the cache is cleared so that only a
		// sync can refill it.
		byte[] answer = runRaw(new SyncVIDCacheCommand());
		String digest = DownloadService.getDigest(cache.getVIDCache());
		Map<String, String> versions = new HashMap<String, String>(cache.getDownloadVersion());
		cache.clearCache();
		// The fake master answers only the exact query command=SyncVIDCacheCommand with the
		// captured bytes; any other request gets an empty 404.
		master.createContext("/codesync", x -> {
			byte[] b = "command=SyncVIDCacheCommand".equals(x.getRequestURI().getQuery()) ? answer : new byte[0];
			x.sendResponseHeaders(b.length == 0 ? 404 : 200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		master.start();
		try {
			// The stop in finally frees the port even if the notify command throws.
			assertEquals("COMPLETE", run(new NotifyVersionSyncCommand()));
		} finally {
			master.stop(0);
		}
		// The refilled cache must equal the scanned one in its digest, its download versions and
		// the four description entries for example.
		assertEquals(digest, DownloadService.getDigest(cache.getVIDCache()));
		assertEquals(versions, cache.getDownloadVersion());
		assertEquals(4, cache.getDescrip("example").size());
		// With the master stopped, syncFromMaster(1) returns false.
		assertFalse(ScanService.syncFromMaster(1));
		// a rescan whose sync fails says so and keeps the versions
		assertEquals("FAILED", run(new ScanCommand()));
		assertEquals(digest, DownloadService.getDigest(cache.getVIDCache()));
	}
}
