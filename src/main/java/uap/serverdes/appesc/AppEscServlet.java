/*
 * Serves the client launch descriptor as XML for both GET and POST. Each request first works out
 * the scheme, host and port the client reached. It then takes the thread's cached bean, reloading
 * it from app.esc under NC home when it is missing or stale. The host, user agent, SSO and IPv6
 * details are written into the bean before JAXB marshals it.
 */
package uap.serverdes.appesc;

import com.cn.bup.CesCilCtl;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXB;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import nc.bs.framework.common.NCLocator;
import nc.bs.framework.common.RuntimeEnv;
import nc.bs.logging.Logger;
import nc.bs.mw.domain.info.DomainInfo;
import nc.bs.mw.domain.info.DomainInfoUtil;

import uap.serverdes.appesc.util.AppESCBean;
import uap.serverdes.appesc.util.ESCBeanUtil;
import uap.serverdes.appesc.util.ESCParamVO;
import uap.serverdes.appesc.util.SysconfigESCFileUtil;
import uap.serverdes.appesc.util.service.IAppescUtil;

public class AppEscServlet extends HttpServlet {

  private static final long serialVersionUID = 1L;

  /**
   * Holds a bean together with the file time it was parsed from. Each request mutates its bean, so
   * per-thread copies keep one thread's host data out of another thread's response.
   */
  private static ThreadLocal<ESCBeanInfo> escBeanLocal =
      new ThreadLocal<ESCBeanInfo>();

  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp)
      throws ServletException, IOException {
    doPost(req, resp);
  }

  @Override
  protected void doPost(HttpServletRequest req, HttpServletResponse resp)
      throws ServletException, IOException {

    // 判断当前的NC是否在包含在webserver中，如果是，需要加上forwarder的端口号
    String protocal = req.getHeader("X-Forwarded-Proto");
    String portstr = null;
    String url = null;
    // Without X-Forwarded-Proto, the request's own scheme, server name and port are used. With it,
    // host and port come from the Host header; for example, "host:8080" gives "host" and "8080".
    // If the Host header is absent, url and portstr stay null.
    if (protocal == null) {
      protocal = req.getScheme();
      url = req.getServerName();
      portstr = Integer.toString(req.getServerPort());
    }
    else {
      String ipPort = req.getHeader("Host");
      if (ipPort != null && ipPort.contains(":")) //$NON-NLS-1$
      {
        url = ipPort.split(":")[0]; //$NON-NLS-1$
        portstr = ipPort.split(":")[1]; //$NON-NLS-1$
      }
      else {
        // 如果第一次请求由webserver获得，没有端口号，可以默认为80
        if (ipPort != null) {
          url = ipPort;
          portstr = "80"; //$NON-NLS-1$
          if ("https".equals(protocal)) { //$NON-NLS-1$
            portstr = "443"; //$NON-NLS-1$
          }
        }
      }
    }

    ESCBeanInfo escInfo = escBeanLocal.get();

    long sinceTime = 0;
    // A new bean is built on the thread's first request, or when app.esc has changed since the
    // cached bean was read.
    if (escInfo == null || isUpdate(escInfo)) {
      escInfo = genNewEscBean();
      escBeanLocal.set(escInfo);
    }
    AppESCBean baseBean = escInfo.getBean();
    sinceTime = escInfo.getLastModified();

    String userAgent = req.getHeader("User-Agent"); //$NON-NLS-1$
    baseBean.updateIPInfo(userAgent, protocal, url, portstr);
    // 增加sso标识
    try {
      boolean isTraining =
          NCLocator.getInstance().lookup(IAppescUtil.class).getSSO();
      boolean isOffline = CesCilCtl.getInstance().isOffline();
      // SSO is on only when the service reports it and the client control is not offline.
      baseBean.setSso(isTraining && !isOffline);
      // 判断IPV6
      File propXml =
          new File(RuntimeEnv.getInstance().getNCHome(),
              "ierp/bin/prop.xml");
      DomainInfo info = DomainInfoUtil.getDomainInfo(propXml.getAbsolutePath());
      // Only the first server listed in prop.xml decides the IPv6 flag.
      baseBean.setIpv6(info.getServers()[0].isIPv6());
    }
    catch (Exception e) {
      Logger.error("获取sso标识失败！");
      baseBean.setSso(false);
    }

    String result = toXML(baseBean);

    // The length is counted in UTF-8 bytes to match the declared charset, since non-ASCII
    // characters take several bytes each.
    resp.setContentLength(result.getBytes("UTF-8").length); //$NON-NLS-1$
    resp.setContentType("text/xml;charset=UTF-8");
    resp.addHeader("Cache-Control", "no-cache"); //$NON-NLS-1$
    resp.addHeader("Cache-Control", "no-store"); //$NON-NLS-1$
    // Carries the file time the bean came from, or the bean's creation time when the default bean
    // was used.
    resp.addDateHeader("Last-Modified", sinceTime); //$NON-NLS-1$

    PrintWriter out = null;

    try {
      out = resp.getWriter();
      out.write(result);
    }
    finally {
      if (out != null) {
        out.close();
      }
    }
  }

  private boolean isUpdate(ESCBeanInfo escInfo) {
    if (escInfo == null) {
      return true;
    }

    File escFile =
        new File(RuntimeEnv.getInstance().getNCHome(),
            "/webapps/u8c_web/Client/app.esc");
    // A missing file never forces a reload, so a cached bean stays until the file exists with a
    // newer time.
    if (escFile.exists()) {
      return escInfo.getLastModified() < escFile.lastModified();
    }
    return false;
  }

  private ESCBeanInfo genNewEscBean() {
    AppESCBean baseBean = null;
    long sinceTime = 0;
    ESCBeanInfo escInfo = null;

    File escFile =
        new File(RuntimeEnv.getInstance().getNCHome(),
            "/webapps/u8c_web/Client/app.esc");

    if (escFile.exists()) {
      baseBean = JAXB.unmarshal(escFile, AppESCBean.class);
      sinceTime = escFile.lastModified();
    }
    else {
      Logger.error("escFile not exit!" + escFile.getAbsolutePath());
      baseBean = getDefaultEscBean();
      sinceTime = System.currentTimeMillis();
    }

    escInfo = new ESCBeanInfo();
    escInfo.setBean(baseBean);
    escInfo.setLastModified(sinceTime);
    return escInfo;
  }

  /**
   * esc文件xml生成
   */
  private String toXML(Object obj) {
    try {
      JAXBContext context = JAXBContext.newInstance(obj.getClass());
      Marshaller marshaller = context.createMarshaller();

      marshaller.setProperty("jaxb.encoding", "UTF-8"); //$NON-NLS-1$
      marshaller.setProperty("jaxb.formatted.output", true); //$NON-NLS-1$
      // With fragment set to false, the marshaller writes the XML declaration ahead of the root
      // element.
      marshaller.setProperty("jaxb.fragment", false); //$NON-NLS-1$
      StringWriter writer = new StringWriter();
      marshaller.marshal(obj, writer);
      return writer.toString();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * 获取默认的bean
   */
  private AppESCBean getDefaultEscBean() {
    String ncHome = RuntimeEnv.getInstance().getNCHome();
    ESCParamVO param = SysconfigESCFileUtil.getDefBaseParam(ncHome);
    param.setNcHome(ncHome);
    param.setMode(1);
    param.setVmParam("");
    return ESCBeanUtil.genAppESCBean(param);
  }
}
