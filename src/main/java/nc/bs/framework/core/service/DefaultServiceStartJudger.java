/*
 * Decides from configuration whether a bean may start on a named server. The one-argument form
 * fills in the running server's own name. Outside standalone mode a server name is required.
 */
package nc.bs.framework.core.service;

import nc.bs.framework.common.NCLocator;
import nc.bs.framework.core.Server;
import nc.bs.framework.core.conf.Configuration;
import nc.bs.framework.exception.FrameworkRuntimeException;
import nc.bs.framework.server.BusinessAppServer;

/**
 * DefaultServiceStartJudger 通过配置判断服务是否可在指定的服务器上启动
 */
public class DefaultServiceStartJudger implements IServiceStartJudge {

	public boolean canRun(String beanName,String modeName) {
		Configuration config = NCLocator.getInstance().lookup(Server.class).getConfiguration();
	
		// In standalone (single) mode a null or empty name is passed on to the configuration;
		// otherwise it is rejected.
		if (!config.isSingle() && (modeName == null || "".equals(modeName))) {
	
			throw new FrameworkRuntimeException("You can't specify null serverName at non-standalone server instance");
	
		}
		
		return config.isServiceConfigAt(beanName, modeName);
	
	}
	
	public boolean canRun(String serviceName){
		// Here the configuration comes from BusinessAppServer, not from the NCLocator lookup of
		// Server used in the two-argument form.
		Configuration config = BusinessAppServer.getInstance().getConfiguration();
		return this.canRun(serviceName, config.getServerName());
	}

}
