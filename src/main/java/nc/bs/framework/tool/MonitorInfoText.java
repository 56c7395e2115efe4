package nc.bs.framework.tool;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;

import nc.bs.framework.mx.Entry;
import nc.bs.framework.mx.IEntry;

public class MonitorInfoText {
	
	public static void main(String[] args) throws Exception{
	
		monitor();
	}
	
	public static void monitor(){
		try{
			MonitorInfoGetvalue getvalue=new MonitorInfoGetvalue();
			String monitorobj=getvalue.getObj();
			int count=getvalue.getCount();
			long interval=getvalue.getSleepTime();
			Entry entry=null;
			if (monitorobj.trim().toUpperCase().equals("JVM")) {
				entry = Entry.JVM;
			} else if (monitorobj.trim().toUpperCase().equals("CONN")) {
				entry = Entry.DBConnect;
			} else if(monitorobj.trim().toUpperCase().equals("SQLLOG")){
				entry = Entry.SQLLog;
			}
			
			
			getMessage(true);
			// 次数为-1时持续采集
			if(count == -1){
				for(int i = 0;i > count;i++) {	
					IEntry message = getMessage(entry);
					
					if (i % 20 == 0) {
						System.out.println();
						if (monitorobj.trim().toUpperCase().equals("JVM")) {
							System.out.println("JVM Log:(" + interval + ")");
							System.out.print(String.format(
									"%-20s\t%-10s\t%-10s\t%-10s\t%-10s\r\n",
									"Time", "MaxMem", "TotalMem", "FreeMem", "FMR"));

						} else if (monitorobj.trim().toUpperCase().equals("CONN")) {
							System.out.println("CONN Log:(" + interval + ")");
							System.out
									.print(String
											.format(
													"%-20s\t%-5s\t%-50s\t%-10s\t%-10s\t%-10s\t%-10s\t%-10s\t%-10s\r\n",
													"Time", "dsname",
													"driverClassName",
													"maxConn", "minConn",
													"usedXAConn",
													"usedNoXAConn",
													"xaPoolSize",
													"noXAPoolSize"));

						} else if (monitorobj.trim().toUpperCase()
								.equals("SQLLOG")) {
							SimpleDateFormat sdf = new SimpleDateFormat("",
									Locale.SIMPLIFIED_CHINESE);
							sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
							System.out.println("SQL Log:(" + interval + ")\t"
									+ sdf.format(System.currentTimeMillis()));
						}
					}
					if (message.reserve()) {
						System.out.print(message.getMessage().toString());
					}
					Thread.sleep(interval);
				}
			} else {
				for(int i = 0;i<count;i++) {	
					IEntry message = getMessage(entry);

					if (i % 20 == 0) {
						System.out.println();
						if (monitorobj.trim().toUpperCase().equals("JVM")) {
							System.out.println("JVM Log:(" + interval + ")");
							System.out.print(String.format(
									"%-20s\t%-10s\t%-10s\t%-10s\t%-10s\r\n",
									"Time", "MaxMem", "TotalMem", "FreeMem", "FMR"));

						} else if (monitorobj.trim().toUpperCase().equals("CONN")) {
							System.out.println("CONN Log:(" + interval + ")");
							System.out
									.print(String
											.format(
													"%-20s\t%-5s\t%-50s\t%-10s\t%-10s\t%-10s\t%-10s\t%-10s\t%-10s\r\n",
													"Time", "dsname",
													"driverClassName",
													"maxConn", "minConn",
													"usedXAConn",
													"usedNoXAConn",
													"xaPoolSize",
													"noXAPoolSize"));

						} else if (monitorobj.trim().toUpperCase()
								.equals("SQLLOG")) {
							SimpleDateFormat sdf = new SimpleDateFormat("",
									Locale.SIMPLIFIED_CHINESE);
							sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
							System.out.println("SQL Log:(" + interval + ")\t"
									+ sdf.format(System.currentTimeMillis()));
						}
					}
					if (message.reserve()) {
						System.out.print(message.getMessage().toString());
					}
					Thread.sleep(interval);
				}

			}
			
			getMessage(false);

		}catch(Exception ex){
			ex.printStackTrace();
			// the trace turned on above is turned off again
			try{
				getMessage(false);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
private static IEntry getMessage(Object entry) throws MalformedURLException,
			IOException, ClassNotFoundException {
		MonitorInfoGetvalue getvalue=new MonitorInfoGetvalue();
		HttpURLConnection conn = getConnect(getvalue.getUrl());
		ObjectOutputStream output=new ObjectOutputStream(conn.getOutputStream());
		
		output.writeObject(entry);
	
		output.flush();
		output.close();
		Object obj;
		try(ObjectInputStream input=new ObjectInputStream(conn.getInputStream())){
			obj=input.readObject();
		}
		if(obj instanceof IEntry){
			return (IEntry)obj;
		}
		return null;		
	
	}
	
	
	static HttpURLConnection getConnect(String url) throws MalformedURLException, IOException{
		 HttpURLConnection conn = (HttpURLConnection)new URL(url + "/service/mxservlet").openConnection();
		conn.setDoOutput(true);
		return conn;
		
	}

	
}
