/*
 * Builds an echo line describing this server from its configuration and the caller's sysid. Each
 * known server instance is then appended on its own line. The message argument does not appear in
 * the result. Failures while reading cluster instances are swallowed, so at least the local line
 * is always returned.
 */
package nc.bs.framework.core.service;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.bs.framework.core.Server;
import nc.bs.framework.core.conf.Configuration;
import nc.bs.framework.server.LiveServerAgent;
import nc.bs.framework.server.ServerInstance;

/**
 * ClusterEchoImpl: 返回当前服务及集群中各服务实例的信息,可用于测试集群环境的连通性
 */
public class ClusterEchoImpl implements IClusterEcho {
  /**
   * Placeholders are filled in order: server name, master flag, single flag, current milliseconds,
   * sysid.
   */
  private static final String clusterMsg = " [server=%s, master=%s, single=%s, time: %s, sysid: %s]";

  /**
   * Echo,用于测试服务连通性.
   */
  @Override
  public String echo(final String message) {
    Configuration cfg = NCLocator
        .getInstance().lookup(Server.class).getConfiguration();
    String result = String.format(clusterMsg, cfg.getServerName(), cfg.isMaster(), cfg.isSingle(), System.currentTimeMillis(), InvocationInfoProxy.getInstance().getSysid());
    
    try {
      LiveServerAgent lsa = NCLocator.getInstance().lookup(LiveServerAgent.class);
      ServerInstance[] instances = lsa.getServerInstances();
      // A null or empty instance array leaves the result as the local line alone.
      if(instances != null && instances.length > 0 ) {
        StringBuffer builder = new StringBuffer(result);
        for(ServerInstance inst : instances) {
          // Entries are separated by CRLF, and each instance is rendered by its toString.
          builder.append("\r\n");
          builder.append(inst);
        }
        result = builder.toString();
      }
    }catch(Exception e) {
      //ignored
    }
    
    return result;
  }
}
