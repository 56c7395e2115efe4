/*
 * Forwards every proxied call to the component that NCLocator finds by name, looking it up again
 * on each call; server is kept only for getServer.
 */
package nc.bs.framework.comn.cli;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import nc.bs.framework.common.NCLocator;

/**
 * The handler of a component proxy bound to a named server: each call looks the component up
 * by its name and hands the call on.
 */
public class ClientProxyImpl implements InvocationHandler {

	private String server;

	private String name;

	public ClientProxyImpl(String server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getServer() {
		return server;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		Object target = NCLocator.getInstance().lookup(name);
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			// Unwrapping lets callers see the component's own exception instead of the reflection
			// wrapper.
			throw e.getCause();
		}
	}
}
