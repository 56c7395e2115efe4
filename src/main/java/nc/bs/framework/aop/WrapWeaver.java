/*
 * Wraps an object in an instance of a configured Wrapper class, which is loaded by name through
 * the object's own class loader, depending on where the code runs and on side. With side "client"
 * it wraps only outside the server, with "server" only inside it, and with any other non-null
 * value it wraps everywhere.
 */
package nc.bs.framework.aop;

import nc.bs.framework.common.RuntimeEnv;

public class WrapWeaver implements ObjectWeaver{
	
	private String wrapper;
	private String side = "client";
	
	
	public String getSide() {
		return side;
	}

	public void setSide(String side) {
		this.side = side;
	}

	public String getWrapper() {
		return wrapper;
	}

	public void setWrapper(String wrapper) {
		this.wrapper = wrapper;
	}

	public Object weave(Object object){
		// A null side behaves like "client": the object is wrapped only when not running in the
		// server.
		if((side != null && !"client".equals(side)) || !RuntimeEnv.getInstance().isRunningInServer()){
			// server-side wrappers are not applied outside the server
			if("server".equals(side) && !RuntimeEnv.getInstance().isRunningInServer()){
				return object;
			}
			try {
				Class<?> c = object.getClass().getClassLoader().loadClass(getWrapper());
				if(Wrapper.class.isAssignableFrom(c)){
					Wrapper wrapped = (Wrapper)c.newInstance();
					wrapped.setWrapping(object);
					return wrapped;
				}else{
					throw new ProcessException("illegal wrap: " + (object ==null? "null":object) + " not match with class : " + wrapper);
				}
			} catch (ClassNotFoundException e) {
				throw new ProcessException(e);
			} catch (InstantiationException e) {
				throw new ProcessException(e);
			} catch (IllegalAccessException e) {
				throw new ProcessException(e);
			}
			
		}
		return object;
	}
}
