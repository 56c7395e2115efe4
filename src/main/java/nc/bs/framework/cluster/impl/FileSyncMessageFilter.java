/*
 * Accepts a cluster message only when it has both a fileName header and a fileSync header; the
 * header values are not checked.
 */
package nc.bs.framework.cluster.impl;

import nc.bs.framework.cluster.itf.ClusterMessage;
import nc.bs.framework.cluster.itf.ClusterMessageFilter;
import nc.bs.framework.cluster.itf.ClusterMessageHeader;

public class FileSyncMessageFilter implements ClusterMessageFilter{
	
	public boolean accept(ClusterMessage message){
		final ClusterMessageHeader header = message.getHeader("fileName");
		final ClusterMessageHeader funcHeader = message.getHeader("fileSync");
		if((null != header) && (funcHeader != null)){
			return true;
		}
		return false;
	}
}
