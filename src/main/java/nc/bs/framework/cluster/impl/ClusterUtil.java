/*
 * Stores cluster messages as files in a store directory and finds the server behind a broker. A
 * message is saved under a location string, which toFileName maps to a file name, and the same
 * location later loads or deletes that file. Both refuse locations that would point outside the
 * directory. Store paths may start with ${NC_HOME}/ and contain ${server}, and resolveToFile
 * expands both.
 */
package nc.bs.framework.cluster.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import nc.bs.framework.cluster.itf.ClusterBroker;
import nc.bs.framework.cluster.itf.ClusterMessage;
import nc.bs.framework.common.RuntimeEnv;
import nc.bs.framework.comn.NetObjectInputStream;
import nc.bs.framework.comn.NetObjectOutputStream;
import nc.bs.framework.comn.cli.ClientProxyImpl;
import nc.bs.framework.server.BusinessAppServer;

public class ClusterUtil {
	
	/**
	 * One serial shared by all saves, so fallback locations written in the same millisecond stay
	 * distinct.
	 */
	private static AtomicInteger atomicFileSerial = new AtomicInteger(0);

	public static String getBrokderServer(ClusterBroker r) {
		String server = null;
		// A JDK dynamic proxy whose handler is a ClientProxyImpl names the remote server; in every
		// other case the local server name is used.
		if (Proxy.isProxyClass(r.getClass())) {
			InvocationHandler handler = Proxy.getInvocationHandler(r);
			if (handler instanceof ClientProxyImpl) {
				server = ((ClientProxyImpl) handler).getServer();
			}
		}
		if (server == null)
			server = BusinessAppServer.getInstance().getServerName();
		return server;
	}

	
	/**
	 * 将cluster message序列化到指定目录
	 * 
	 * @param storeDir
	 * @param message
	 * @return 存放文件名
	 * @throws Exception
	 */
	public static String saveClusterMessage(String storeDir, ClusterMessage message)throws Exception{
		File f = resolveToFile(storeDir);
		return saveClusterMessage(f,message);
	}
	
	/**
	 * 将cluster message序列化到指定目录
	 * 
	 * @param storeDir
	 * @param message
	 * @return 存放文件名
	 * @throws Exception
	 */
	public static String saveClusterMessage(File storeDir, ClusterMessage message) throws Exception {
		
		//写消息对象
		String location = null;
		if (message.getMessageId() != null) {
			// Example: id abc saved at millis 1000 gives location abc_1000 and file
			// msg_abc_1000.y.
			location = message.getMessageId() + "_" + System.currentTimeMillis();
		}
		// A null id, or an id whose file name contains a path separator, falls back to
		// millis_serial, such as 1000_7.
		if (location == null || !isSingleFileName(toFileName(location))) {
			location = System.currentTimeMillis() + "_" + atomicFileSerial.incrementAndGet();
		}
		File f = new File(storeDir, toFileName(location));
		NetObjectOutputStream objOut = null;
		FileOutputStream fout = null;
		try{
			fout = new FileOutputStream(f);
			objOut = new NetObjectOutputStream(fout,true,true);
			objOut.writeObject(message);
			objOut.finish();
			objOut.flush();
		}finally{
			if(fout!=null)
				fout.close();
			if(objOut!=null)
				objOut.close();
		}
		// Returns the location, not the file name; callers rebuild the file name with toFileName.
		return location;
	}
	
	/**
	 * 加载指定索引的cluster message
	 * 
	 * @param storeDir
	 * @param location
	 * @throws Exception
	 */
	public static ClusterMessage loadClusterMessage(String storeDir, String location)
	throws Exception{
		File sd = ClusterUtil.resolveToFile(storeDir);
		return loadClusterMessage(sd,location);
	}
	
	/**
	 * Reads one serialized message from exactly the file given and leaves the file in place.
	 */
	public static ClusterMessage loadClusterMessage(File f ) throws Exception {
		NetObjectInputStream objIn = null;
		FileInputStream fin = null;
		ClusterMessage msg = null;
		try {
			fin = new FileInputStream(f);
			objIn = new NetObjectInputStream(fin);
			msg = (ClusterMessage)objIn.readObject();
		} finally {
			if (fin != null)
				fin.close();
			if (objIn != null)
				objIn.close();
		}  
		return msg;
	}
	
	/**
	 * 加载指定索引的cluster message
	 * 
	 * @param storeDir
	 * @param location
	 * @throws Exception
	 */
	public static ClusterMessage loadClusterMessage(File storeDir, String location)
			throws Exception {
		// A location containing a separator would put the file in another directory, so it is
		// rejected here and silently ignored by deleteClusterMessage.
		if (!isSingleFileName(toFileName(location))) {
			throw new IllegalArgumentException("illegal message location: " + location);
		}
		File f = new File(storeDir, toFileName(location));
		return loadClusterMessage(f);
	}
	
	/**
	 * 删除指定索引的cluster message
	 * 
	 * @param storeDir
	 * @param location
	 */
	public static void deleteClusterMessage(File storeDir, String location){
		if (!isSingleFileName(toFileName(location))) {
			return;
		}
		File f = new File(storeDir, toFileName(location));
		if(f.exists()){
			f.delete();
		}
	}
	
	/**
	 * 将索引名称转化为文件名
	 * 
	 * @param location
	 */
	public static String toFileName(String location){
		return "msg_" + location + ".y";
	}
	
	private static boolean isSingleFileName(String name){
		// True only when the name has no directory part: msg_a/b.y yields b.y and fails.
		return name.equals(new File(name).getName());
	}
	
	/**
	 * 将路径转换为文件对象，支持${NC_HOME}
	 * 
	 * @param location
	 */
	public static File resolveToFile(String location){
		// Only a prefix at index 0 is expanded; any other path, relative ones included, is used as
		// given.
		int index = location.indexOf("${NC_HOME}/");
		String subLocation = null;
		if(index == 0 ){
			subLocation = location.substring("${NC_HOME}/".length());
			
			String ncHome = RuntimeEnv.getInstance().getCanonicalNCHome();
			
			HashMap<String, String> varMap = new HashMap<String, String>();
			String server = System.getProperty("nc.server.name");
			// If nc.server.name is unset, ${server} becomes empty, leaving a double slash that
			// replaceVar later collapses.
			varMap.put("server", server== null ? "" : server);
			
			subLocation = replaceVar(subLocation, varMap);
			
			return new File(ncHome, subLocation);
		}else{
			return new File(location);
		}
	}
	
	private static String replaceVar(String path, Map map){
		Iterator itr = map.keySet().iterator();
		String newPath = path;
		// The pattern is greedy: after the named variables are replaced, it removes everything
		// from the first remaining ${ to the last }.
		String pattern = "\\$\\{.*\\}";
		
		while(itr.hasNext()){
			String key = (String) itr.next();
			String tp = "\\$\\{" + key + "\\}";
			newPath = newPath.replaceAll(tp, (String)map.get(key));
		}
		
		newPath = newPath.replaceAll(pattern, "");
		// Example: temp/${server}/msg with an empty server becomes temp//msg and then temp/msg.
		newPath = newPath.replaceAll("//","/");
		
		return newPath;
	}
}
