/*
 * Describes one component and makes its instance. A builder fills the fields, validate checks
 * them, isNamed lets a container match the component by name, alias or interface, getInstance
 * produces the object through the raw instantiator, and toVO summarizes it. Because validate fills
 * in a missing name, isNamed and toVO see the interface-derived name only after validate runs.
 */
package nc.bs.framework.light;

import java.util.ArrayList;
import java.util.List;

import nc.bs.framework.common.ComponentMetaVO;
import nc.bs.framework.core.Container;
import nc.bs.framework.core.LightContainer;
import nc.bs.framework.core.Meta;
import nc.bs.framework.exception.InvalidException;
import nc.bs.framework.instantiator.Instantiator;

/**
 * One component of a light container: its names, interfaces, flags and instantiator.
 */
public class LightMetaImpl implements Meta {

	private LightContainer container;

	private String name;

	/**
	 * Aliases keep insertion order and may repeat.
	 */
	private List<String> aliases = new ArrayList<String>();

	private List<Class> interfaces = new ArrayList<Class>();

	private boolean singleton;

	private boolean active;

	private boolean publicFlag;

	private boolean remote;

	private int priority;

	private Instantiator rawInstantiator;

	/**
	 * The cached singleton instance, guarded by this object's monitor.
	 */
	private Object instance;

	public LightMetaImpl(LightContainer container) {
		this.container = container;
	}

	public LightContainer getContainer() {
		return container;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addAlia(String alias) {
		aliases.add(alias);
	}

	public List<String> getAliases() {
		return aliases;
	}

	public void addInterface(Class itf) {
		// Duplicates are dropped by equals, so exporting one interface twice keeps a single entry.
		if (!interfaces.contains(itf)) {
			interfaces.add(itf);
		}
	}

	public Class[] getInterfaces() {
		return interfaces.toArray(new Class[interfaces.size()]);
	}

	public void setSingleton(boolean singleton) {
		this.singleton = singleton;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isPublic() {
		return publicFlag;
	}

	public void setPublic(boolean publicFlag) {
		this.publicFlag = publicFlag;
	}

	public boolean isRemote() {
		return remote;
	}

	public void setRemote(boolean remote) {
		this.remote = remote;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setRawInstantiator(Instantiator rawInstantiator) {
		this.rawInstantiator = rawInstantiator;
	}

	/**
	 * A component needs an implementation, and a name: the first exported interface's when none
	 * is given.
	 */
	public void validate() {
		// The implementation is checked first, so a definition lacking both an implementation and
		// a name reports no implementation under a null name.
		if (rawInstantiator == null) {
			throw new InvalidException(name, "no implementation");
		}
		if (name == null) {
			if (interfaces.isEmpty()) {
				throw new InvalidException(null, "neither name nor interface");
			}
			// For example, no name and interfaces [IFoo, IBar] give IFoo's fully qualified name.
			name = interfaces.get(0).getName();
		}
	}

	/**
	 * Whether this component answers to the name: its own, an alias or an exported interface's.
	 */
	public boolean isNamed(String n) {
		// n must not be null; a null name simply never matches.
		if (n.equals(name) || aliases.contains(n)) {
			return true;
		}
		for (Class itf : interfaces) {
			if (itf.getName().equals(n)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A singleton is made once; otherwise every call makes a new instance.
	 */
	public Object getInstance() {
		if (!singleton) {
			return rawInstantiator.newInstance();
		}
		synchronized (this) {
			// Checked under the lock so concurrent first calls make only one instance; a null
			// result is not cached and is made again on the next call.
			if (instance == null) {
				instance = rawInstantiator.newInstance();
			}
			return instance;
		}
	}

	public ComponentMetaVO toVO() {
		String[] itfs = new String[interfaces.size()];
		for (int i = 0; i < itfs.length; i++) {
			itfs[i] = interfaces.get(i).getName();
		}
		// Only a full Container supplies a module name; a plain LightContainer gives null.
		return new ComponentMetaVO(name,
				container instanceof Container ? ((Container) container).getName() : null, itfs);
	}
}
