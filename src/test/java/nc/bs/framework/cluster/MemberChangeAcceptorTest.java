/*
 * Runs MemberChangeAcceptor against a private copy of the server home. setUp copies the home tree
 * into a temporary folder and overwrites prop.xml with a cluster of one master and one peer. It
 * then points nc.server.location at the copy before the base setup runs. The test adds, updates
 * and removes peers, and checks both the cluster configuration read back and the calls the
 * listener received.
 */
package nc.bs.framework.cluster;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import nc.bs.framework.core.conf.ClusterConf;
import nc.bs.framework.core.conf.EndpointConf;
import nc.bs.framework.core.conf.ServerConf;
import nc.bs.framework.server.util.ConfigurationUtil;
import nc.bs.framework.test.AloneTestCase;

public class MemberChangeAcceptorTest extends AloneTestCase {
	private File home;

	/**
	 * Builds one server element with a name and an http address and port; for example
	 * server("peer", "p1", 8081) gives a peer element named p1 with port 8081.
	 */
	private static String server(String tag, String name, int port) {
		return "<" + tag + "><name>" + name + "</name><http><address>127.0.0.1</address><port>" + port
				+ "</port></http></" + tag + ">";
	}

	@Override
	protected void setUp() throws Exception {
		home = Files.createTempDirectory("home").toFile();
		Path src = new File(System.getProperty("nc.server.location")).toPath();
		// Files.walk visits each folder before its contents, so copying a directory entry creates
		// the folder before its files arrive. The root is skipped because the temporary folder
		// already exists.
		for (Path p : (Iterable<Path>) Files.walk(src)::iterator) {
			if (!p.equals(src)) {
				Files.copy(p, home.toPath().resolve(src.relativize(p)));
			}
		}
		Files.writeString(new File(home, "ierp/bin/prop.xml").toPath(), "<root><domain><cluster><name>c</name>"
				+ server("mgr", "master", 8080) + server("peer", "p1", 8081) + "</cluster></domain></root>");
		// The property is switched before super.setUp so the base setup uses the copied home and
		// not the original.
		System.setProperty("nc.server.location", home.getPath());
		super.setUp();
	}

	/**
	 * Formats the cluster obtained from ConfigurationUtil for the copied home as "master:
	 * name@port ...", so the assertions compare what the acceptor stored.
	 */
	private String peers() {
		ClusterConf cc = ConfigurationUtil.getConfiguration(home.getPath()).getClusterConf();
		String s = cc.getMaster().getName() + ":";
		for (ServerConf p : cc.getPeers()) {
			s += " " + p.getName() + "@" + p.getHttpEndpointConf().getPort();
		}
		return s;
	}

	public void testAddAndRemoveMember() throws Exception {
		MemberChangeAcceptor acceptor = locator.lookup(MemberChangeAcceptor.class);
		final List<String> told = new ArrayList<String>();
		acceptor.addMemberChangeListener(new MemberChangeListener() {
			public void memberAdded(ServerConf conf) {
				told.add("+" + conf.getName());
			}

			public void memberRemoved(String serverName) {
				told.add("-" + serverName);
			}
		});
		ServerConf p2 = new ServerConf();
		p2.setName("p2");
		p2.setHttpEndpointConf(new EndpointConf());
		p2.getHttpEndpointConf().setAddress("127.0.0.1");
		p2.getHttpEndpointConf().setPort("8082");
		acceptor.addMember(p2);
		// The new peer p2 is listed after the existing peer p1.
		assertEquals("master: p1@8081 p2@8082", peers());
		p2.getHttpEndpointConf().setPort("8090");
		// Adding a member whose name already exists replaces that entry, here changing the port to
		// 8090, and does not add a second p2.
		acceptor.addMember(p2);
		assertEquals("master: p1@8081 p2@8090", peers());
		acceptor.removeMember("p1");
		assertEquals("master: p2@8090", peers());
		// The listener is told about every add, including the repeated p2, and about the removal
		// by name.
		assertEquals("[+p2, +p2, -p1]", told.toString());
	}
}
