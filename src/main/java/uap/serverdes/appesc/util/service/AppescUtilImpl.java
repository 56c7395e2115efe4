/*
 * Reports SSO as enabled exactly when the shared CesCilCtl instance is not in training mode.
 */
package uap.serverdes.appesc.util.service;

import com.cn.bup.CesCilCtl;

public class AppescUtilImpl implements IAppescUtil {

	@Override
	public boolean getSSO() {
		boolean isTraining = CesCilCtl.getInstance().isTraining();
		if(isTraining) {
			return false;
		}
		return true;
	}

}
