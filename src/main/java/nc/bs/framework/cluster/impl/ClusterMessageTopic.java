/*
 * Keeps cluster messages in a bounded in-memory queue that spills to a store directory when busy.
 * publish saves a message to disk and queues a file-backed ClusterMessageProxy in its place when
 * more than maxActiveMessage entries are queued or when the message has the header critical set to
 * "true". consume blocks until an entry is available. start creates the directory and requeues
 * saved files found there, and stop writes every queued entry back to disk.
 */
package nc.bs.framework.cluster.impl;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import nc.bs.framework.cluster.itf.ClusterMessage;
import nc.bs.framework.cluster.itf.ClusterServiceException;
import nc.bs.framework.component.AbstractServiceComponent;
import nc.bs.logging.Log;

public class ClusterMessageTopic extends AbstractServiceComponent {

	private static Log log = Log.getInstance(ClusterMessageTopic.class);
	
	private BlockingQueue<ClusterMessage> onlineMessageStore;

	private int waitTime;
	
	//容量
	private int capacity;
	
	//当消息缓存中的消息数超过此值时，新消息将序列化到磁盘
	private int maxActiveMessage;
	
	//消息序列化保存的目录
	private String storeDir;

	public ClusterMessageTopic(String storeDir,
			int topicCapacity) {
		this.storeDir = storeDir;
		onlineMessageStore = new ArrayBlockingQueue<ClusterMessage>(
				topicCapacity);
		capacity = topicCapacity;
		// The spill threshold is half the capacity. Capacity 10 gives 5, so a message published
		// while 6 or more are queued goes to disk. Capacity 1 gives 0, which is reset to 1.
		maxActiveMessage = topicCapacity / 2;
		if (maxActiveMessage == 0) {
			maxActiveMessage = topicCapacity;
		}
		waitTime = 1000;
	}

	public void publish(ClusterMessage message) {
		try {
			//如果消息数量大于maxActiveMessage或者消息为紧急消息，保存到磁盘并用只含索引的proxy替换
			if (onlineMessageStore.size() > maxActiveMessage || isCriticalMessage(message)) {
				try {
					String location = ClusterUtil.saveClusterMessage(storeDir,
							message);
					File f = new File(ClusterUtil.resolveToFile(storeDir), ClusterUtil.toFileName(location));
					message = new ClusterMessageProxy(f);
				} catch (Exception e) {
					// If saving fails, the original message is queued in memory instead of being
					// dropped.
					log.error("Can't save message to " + storeDir + ", kept in memory only: " + message, e);
				}
			}
			// Waits up to waitTime milliseconds (1000 by default) for space; if the queue stays
			// full the message is logged and lost.
			if (!onlineMessageStore.offer(message, waitTime,
					TimeUnit.MILLISECONDS)) {
				log.error("The topic is full, current capacity is: " + capacity + " message lost:" + message);
			}
		} catch (InterruptedException e) {
			log.error("Thread interrupted, message lost:" + message);
		}
	}

	public ClusterMessage consume() throws InterruptedException{
		return onlineMessageStore.take();
	}

	public int getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(int waitTime) {
		this.waitTime = waitTime;
	}

	@Override
	public void start() throws Exception {
		File sd = ClusterUtil.resolveToFile(storeDir);
		if(!sd.exists()){
			sd.mkdirs();
		}else{
			if(!sd.isDirectory()){
				throw new ClusterServiceException("not a directory: " + storeDir);
			}else{
				//load online message
				File[] fs = sd.listFiles(new FileFilter(){
					public boolean accept(File pathname) {
						if(pathname.isFile()){
							// Only files named the way ClusterUtil.toFileName names them are
							// requeued, sorted by name and wrapped as proxies that load on first
							// use.
							return pathname.getName().startsWith("msg_") && pathname.getName().endsWith(".y");
						}else{
							return false;
						}
					}
				});
				Arrays.sort(fs,new Comparator<File>(){
					public int compare(File o1, File o2) {
						return o1.getName().compareTo(o2.getName());
					}});
				for(File f : fs){
					ClusterMessageProxy pm = new ClusterMessageProxy(f);
					// Non-blocking offer: files that do not fit stay on disk and are not queued.
					if(!onlineMessageStore.offer(pm)){
						log.error("The topic is full, current capacity is: " + capacity + " message left in store: " + f);
					}
				}
			}
		}
	}

	@Override
	public void stop() throws Exception {
		for(ClusterMessage message : onlineMessageStore){
			ClusterUtil.saveClusterMessage(storeDir, message);
		}
	}

	public String getStoreDir() {
		return storeDir;
	}

	public int getMaxActiveMessage() {
		return maxActiveMessage;
	}

	public void setMaxActiveMessage(int maxMessage) {
		this.maxActiveMessage = maxMessage;
	}
	
	private boolean isCriticalMessage(ClusterMessage msg){
		return "true".equals(msg.getHeaderValue("critical"));
	}

}
