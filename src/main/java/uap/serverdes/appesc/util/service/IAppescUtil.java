/*
 * Declares one boolean SSO query, which AppescUtilImpl answers from the training-mode state.
 */
package uap.serverdes.appesc.util.service;

public interface IAppescUtil {
	public boolean getSSO();
}
