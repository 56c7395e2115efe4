/*
 * Builds the server Configuration from two XML sources. prop.xml holds data sources, either a
 * single server or a cluster with a master and peers, their HTTP/HTTPS endpoints, and web servers;
 * servicerun.xml says which services run on which server. Parsing is driven by Xvs visitors
 * registered per element path. After prop.xml is parsed, verifyConfiguration enforces the topology
 * rules and decodes encoded data-source passwords. Either source may be absent, and then its part
 * is skipped.
 */
package nc.bs.framework.server.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.xml.stream.XMLStreamReader;

import nc.bs.framework.core.conf.ClusterConf;
import nc.bs.framework.core.conf.Configuration;
import nc.bs.framework.core.conf.DataSourceConf;
import nc.bs.framework.core.conf.EndpointConf;
import nc.bs.framework.core.conf.ServerConf;
import nc.bs.framework.core.conf.ServiceAssignConf;
import nc.bs.framework.core.conf.WebServerConf;
import nc.bs.framework.exception.FrameworkRuntimeException;
import nc.vo.framework.rsa.Encode;
import nc.vo.jcom.io.IOUtil;
import nc.vo.jcom.lang.StringUtil;

import org.granite.xv.Option;
import org.granite.xv.VisitorSupport;
import org.granite.xv.Xvs;
import org.granite.xv.namerule.MapperNameRule;
import org.granite.xv.visitor.CreatorVisitor;
import org.granite.xv.visitor.SetterVisitor;
import org.granite.xv.visitor.WirePreVisitor;

public final class ConfigurationUtil {
	private ConfigurationUtil() {
		
	}
	

	/**
	 * Either stream may be null; with both null the result is an empty new Configuration. Parse
	 * failures are wrapped in FrameworkRuntimeException naming the file.
	 */
	public static Configuration getConfiguration(InputStream propin,
                                                 InputStream srin) {
		Configuration sc = new Configuration();
		if (propin != null) {
			Xvs xos = new Xvs();// 属性解析
			// Aliases map the element names enableHotDeploy and isEncode to the properties
			// hotDeploy and encoded; isEncoded later decides whether passwords are decoded.
			MapperNameRule nr = new MapperNameRule();
			nr.alias("enableHotDeploy", "hotDeploy");
			nr.alias("isEncode", "encoded");
			xos.addVisitor("root/enableHotDeploy",
					new SetterVisitor(Option.TEXT, nr));
			xos.addVisitor("root/isEncode", new SetterVisitor(Option.TEXT, nr));

			xos.addVisitor("root/version", new SetterVisitor(Option.TEXT));
			
			// DataSource
			xos
					.addVisitor("root/dataSource", new CreatorVisitor(
							DataSourceConf.class));
			// Each dataSource element is paired with a DataSourceConf creator, a setter for the
			// text of its child elements, and a wire to addDataSourceConf.
			xos.addVisitor("root/dataSource/*", new SetterVisitor(Option.TEXT));
			xos.addVisitor("root/dataSource", new WirePreVisitor(
					"addDataSourceConf", true));

			

			// Domain   
			// 1 cluster
			xos.addVisitor("root/domain/cluster", new CreatorVisitor(
					ClusterConf.class));
			// A domain holds either a cluster, with one mgr and any number of peer servers, or a
			// single server; verifyConfiguration rejects a configuration that has both.
			xos.addVisitor("root/domain/cluster/name", new SetterVisitor(
					Option.TEXT));
			xos.addVisitor("root/domain/cluster/mgr", new CreatorVisitor(
					ServerConf.class));
			xos.addVisitor("root/domain/cluster/peer", new CreatorVisitor(
					ServerConf.class));
			xos.addVisitor("root/domain/cluster/mgr/name",
					new SetterVisitor(Option.TEXT));
			xos.addVisitor("root/domain/cluster/peer/name",
					new SetterVisitor(Option.TEXT));

			// 2 single server
			xos.addVisitor("root/domain/server", new CreatorVisitor(
					ServerConf.class));
			xos.addVisitor("root/domain/server/name", new SetterVisitor(
					Option.TEXT));

			// 3 endpoint
			xos.addVisitor("root/domain/**/http", new CreatorVisitor(
					EndpointConf.class));
			// The ** pattern places these endpoint rules at any depth under domain, so they apply
			// to a single server, the cluster master and every peer alike.
			xos.addVisitor("root/domain/**/https", new CreatorVisitor(
					EndpointConf.class));
			xos.addVisitor("root/domain/**/http/*", new SetterVisitor(
					Option.TEXT));
			xos.addVisitor("root/domain/**/https/*", new SetterVisitor(
					Option.TEXT));

			// Endpoints are wired as httpEndpointConf or httpsEndpointConf, which verifyServerConf
			// later reads back.
			xos.addVisitor("root/domain/**/http", new WirePreVisitor(
					"httpEndpointConf"));
			xos.addVisitor("root/domain/**/https", new WirePreVisitor(
					"httpsEndpointConf"));

			xos.addVisitor("root/domain/server", new WirePreVisitor(
					"serverConf"));

			xos.addVisitor("root/domain/cluster/mgr", new WirePreVisitor(
					"master"));
			// mgr is wired as the cluster's master, and each peer through addPeer.
			xos.addVisitor("root/domain/cluster/peer", new WirePreVisitor(
					"addPeer", true));
			xos.addVisitor("root/domain/cluster", new WirePreVisitor(
					"clusterConf"));

			//WebServer
			xos
					.addVisitor("root/webServer", new CreatorVisitor(
							WebServerConf.class));
			xos.addVisitor("root/webServer/*",
					new SetterVisitor(Option.TEXT));
			xos.addVisitor("root/webServer", new WirePreVisitor(
					"addWebServerConf", true));
			
			
			try {
				// parse is given sc as its root, and its result replaces sc.
				sc = (Configuration) xos.parse(sc, propin);

			} catch (Exception e) {
				throw new FrameworkRuntimeException("parse prop.xml error", e);
			}

			// Verification runs only when prop.xml was supplied, and before the service
			// assignments are attached.
			verifyConfiguration(sc);
		}

		if (srin != null) {

			Xvs xos = new Xvs();
			// sac is pushed before parsing and is also captured by the anonymous handlers below,
			// which add to it directly.
			final ServiceAssignConf sac = new ServiceAssignConf();
			xos.push(sac);
			xos
					.addVisitor("root/enableBgThread", new SetterVisitor(
							Option.TEXT));
			// Holds the text of the latest runAt/server element, and each runAt/service that
			// follows is assigned to it. For example, server s1, services a and b, then server s2
			// and service c give (s1,a), (s1,b) and (s2,c); a service that comes before any server
			// gets the empty string.
			final StringBuffer sb = new StringBuffer();
			xos.addVisitor("root/runAt/server", new VisitorSupport() {
				public void characters(XMLStreamReader r, Xvs s) {
					// Clearing first keeps a new server name from being appended to the previous
					// one.
					sb.setLength(0);
					sb.append(s.getText().trim());
				}
			});

			xos.addVisitor("root/runAt/service", new VisitorSupport() {
				public void characters(XMLStreamReader r, Xvs s) {
					sac.add(sb.toString(), r.getText().toString().trim());
				}
			});
			try {
				xos.parse(sac, srin);

			} catch (Exception e) {
				throw new FrameworkRuntimeException("parse servicerun.xml error", e);
			}
			// Attached even when prop.xml was absent, in which case sc is still the empty
			// Configuration made at the start.
			sc.setServiceAssignConf(sac);

		}
		return sc;
	}

	/**
	 * Reads ierp/bin/prop.xml and ierp/bin/servicerun.xml under ncHome; a file that does not exist
	 * or cannot be opened leaves its stream null, so that part is skipped instead of failing.
	 */
	public static Configuration getConfiguration(String ncHome) {
		final Configuration sc;
		File propFile = new File(ncHome, "ierp/bin/prop.xml");
		InputStream propin = null;
		if (propFile.exists()) {
			try {
				propin = new FileInputStream(propFile);
			} catch (FileNotFoundException e) {
			}
		}
		File runAt = new File(ncHome, "ierp/bin/servicerun.xml");
		InputStream srin = null;
		if (runAt.exists()) {
			try {
				srin = new FileInputStream(runAt);
			} catch (FileNotFoundException e) {
			}
		}
		// The streams are closed here, not in the overload, whether parsing succeeds or throws.
		try {
			sc = getConfiguration(propin, srin);
		} finally {
			IOUtil.close(propin);
			IOUtil.close(srin);
		}

		return sc;
	}

	/**
	 * Throws FrameworkRuntimeException at the first broken rule. When encoded is set, it also
	 * replaces each data-source password with its decoded form in place, so it must run only once
	 * per parsed Configuration.
	 */
	public static void verifyConfiguration(Configuration config) {
		if (config.getClusterConf() != null && config.getServerConf() != null) {
			throw new FrameworkRuntimeException("standalone or cluster, but not both");
		}
		if (config.getClusterConf() != null) {
			if (config.getClusterConf().getMaster() == null) {
				throw new FrameworkRuntimeException(" cluster must have one and only one master server");
			}
			// Only the exact string "https" makes every cluster member require an HTTPS endpoint;
			// any other value, including null, requires HTTP.
			boolean https = "https".equals(config.getClusterConf()
					.getProtocol());
			ServerConf masterConf = config.getClusterConf().getMaster();
			verifyServerConf(masterConf, https);
			ServerConf[] scs = config.getClusterConf().getPeers();
			for (int i = 0; i < scs.length; i++) {
				verifyServerConf(scs[i], https);
			}

		} else if (config.getServerConf() != null) {
			ServerConf sc = config.getServerConf();
			// A single server is checked against whichever endpoint it has, HTTP first; with
			// neither endpoint it is not checked at all, not even for a name.
			if (sc.getHttpEndpoint() != null) {
				verifyServerConf(sc, false);
			} else if (sc.getHttpsEndpoint() != null) {
				verifyServerConf(sc, true);
			}
		}
		if (config.isEncoded()) {
			DataSourceConf[] confs = config.getDataSourceConfs();
			Encode encode = new Encode();
			for (DataSourceConf conf : confs) {
				conf.setPassword(encode.decode(conf.getPassword()));
			}
		}

	}

	/**
	 * Requires a name and the endpoint that matches https. A port, when given, must parse with
	 * Integer.valueOf, so "8080" passes and "80a" fails; a blank port is allowed.
	 */
	private static void verifyServerConf(ServerConf sc, boolean https) {
		if (!StringUtil.hasText(sc.getName())) {
			throw new FrameworkRuntimeException("server must be confiured with name");
		}
		if (https) {
			if (sc.getHttpsEndpointConf() == null) {
				throw new FrameworkRuntimeException(" server: " + sc.getName()
						+ " must be configured with https endpoint");
			}
			String port = sc.getHttpsEndpointConf().getPort();
			if (StringUtil.hasText(port)) {
				try {
					Integer.valueOf(port);
				} catch (NumberFormatException exp) {
					throw new FrameworkRuntimeException(" server:" + sc.getName()
							+ " is configured with a illegal port: " + port);
				}
			}

		} else {
			if (sc.getHttpEndpointConf() == null) {
				throw new FrameworkRuntimeException(" server: " + sc.getName()
						+ " must be configured with http endpoint");
			}
			String port = sc.getHttpEndpointConf().getPort();
			if (StringUtil.hasText(port)) {
				try {
					Integer.valueOf(port);
				} catch (NumberFormatException exp) {
					throw new FrameworkRuntimeException(" server:" + sc.getName()
							+ " is configured with a illegal port: " + port);
				}
			}
		}
	}
}
