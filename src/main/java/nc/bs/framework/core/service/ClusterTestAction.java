/*
 * HTTP action that looks up the service registered as "ClusterEcho" and writes its echo reply
 * after "master: ". It then adds a line describing the current server from its own configuration,
 * separated by <br/>. The request's echo parameter is forwarded to that service.
 */
package nc.bs.framework.core.service;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nc.bs.framework.adaptor.IHttpServletAdaptor;
import nc.bs.framework.common.NCLocator;
import nc.bs.framework.core.Server;
import nc.bs.framework.core.conf.Configuration;

/**
 * ClusterTestAction: 用于集群环境的连通性测试
 * <br>
 * 通过此Action可以检测集群环境中的两服务能否正常调用,即: 当前服务 -&gt; master服务
 */
public class ClusterTestAction implements IHttpServletAdaptor {
  /**
   * Same layout as the echo service's message, without the sysid field.
   */
  private static final String msg = " [server=%s, master=%s, single=%s, time: %s]";

  public void doAction(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    String echoParam = request.getParameter("echo");
    IClusterEcho echo = (IClusterEcho) NCLocator.getInstance().lookup("ClusterEcho");
    StringBuffer sb = new StringBuffer();
    // The echo is called before anything is written, so a failure there ends the action with no
    // output from it.
    sb.append("master: ").append(echo.echo(echoParam));
    Configuration cfg = NCLocator.getInstance().lookup(Server.class)
        .getConfiguration();

    String current = String.format(msg, cfg.getServerName(), cfg.isMaster(), cfg.isSingle(), System.currentTimeMillis());
    sb.append("<br/>");
    sb.append("current: ").append(current);
    response.getWriter().write(sb.toString());
    // The response is flushed so the text is sent before the action returns.
    response.flushBuffer();
  }
}
