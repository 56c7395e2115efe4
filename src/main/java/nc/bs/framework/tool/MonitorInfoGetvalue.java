package nc.bs.framework.tool;

//获取配置参数
public class MonitorInfoGetvalue {

	// 获取服务器url
	String getUrl() {
		return System.getProperty("nc.monitor.url");
	}

	// 获取采集次数
	int getCount() {
		return new Integer(System.getProperty("nc.monitor.count")).intValue();
	}

	// 获取采集的信息类型
	String getObj() {
		return System.getProperty("nc.monitor.obj");
	}

	// 获取采集的间隔时间
	long getSleepTime() {
		return new Long(System.getProperty("nc.monitor.interval")).longValue();
	}

}
