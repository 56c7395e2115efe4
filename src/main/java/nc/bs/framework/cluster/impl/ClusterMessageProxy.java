/*
 * Stands in for a cluster message kept in a file and does not read the file until a read method
 * needs it. Each read calls loadMessage, which tries the file once and deletes it after a
 * successful load. Afterwards reads answer from the loaded message, or return null or fall back to
 * Object behaviour if the load failed. Serializing the proxy writes the real message, so the
 * receiving side holds it in memory with no file at all. The header and id setters always throw.
 */
package nc.bs.framework.cluster.impl;

import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import nc.bs.framework.cluster.itf.ClusterMessage;
import nc.bs.framework.cluster.itf.ClusterMessageHeader;
import nc.bs.logging.Log;

public class ClusterMessageProxy implements ClusterMessage, Externalizable {

	private static final long serialVersionUID = -6358864975642088958L;

	private static Log log = Log.getInstance(ClusterMessageProxy.class);
	
	private transient ClusterMessage message;
	
	//已经尝试加载过一次
	private transient boolean loaded = false;
	
	private transient File msgFile;

	public ClusterMessageProxy() {
	}
	
	public ClusterMessageProxy(File f){
		msgFile = f;
	}
	
	public boolean addHeader(ClusterMessageHeader header) {
		throw new UnsupportedOperationException("ProxyClusterMessag.addHeader");
	}

	public ClusterMessageHeader getHeader(String headerName) {
		loadMessage();
		return message == null ? null : message.getHeader(headerName);
	}

	public ClusterMessageHeader[] getHeaders() {
		loadMessage();
		return message == null ? null : message.getHeaders();
	}

	public String getMessageId() {
		loadMessage();
		return message == null ? null : message.getMessageId();
	}
	
	private void loadMessage(){
		if(message==null && !loaded){
			try{
				message = ClusterUtil.loadClusterMessage(msgFile);
				// The file is removed only after a successful read; if reading fails the file
				// stays on disk.
				msgFile.delete();
			}catch(Exception e){
				log.error("can't load message: " + msgFile,e);
			}finally{
				// Set in finally so a failed load is never retried; later calls then treat the
				// message as absent.
				loaded = true;
			}
		}
			
	}

	public boolean checkValid() {
		loadMessage();
		return message !=null;
	}

	

	public boolean addHeader(String name, String value) {
		throw new UnsupportedOperationException("ProxyClusterMessag.addHeader");
	}
	
	public String toString(){
		loadMessage();
		return message == null? super.toString() : message.toString();
	}

    public boolean equals(Object obj){
    	loadMessage();
        return message == null? super.equals(obj) : message.equals(obj);
    }

    public int hashCode(){
    	loadMessage();
        return message == null?super.hashCode() : message.hashCode();
    }

	public String getHeaderValue(String name) {
		loadMessage();
		return message == null ? null : message.getHeaderValue(name);
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Restores the real message written by writeExternal; msgFile stays null, but loadMessage
		// never touches it because message is already set.
		message = (ClusterMessage)in.readObject();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		if(message == null){
			try {
				// Not yet loaded: reads the file directly without deleting it or caching the
				// result, so the proxy can still load it later.
				Object msg = ClusterUtil.loadClusterMessage(msgFile);
				out.writeObject(msg);
			} catch (Exception e) {
				throw new IOException("load message error: " + e.getMessage());
			}
		}else{
			out.writeObject(message);
		}
	}

	public void setMessateId(String messageId) {
		throw new UnsupportedOperationException("ProxyClusterMessag.setMessageId");
	}

}
