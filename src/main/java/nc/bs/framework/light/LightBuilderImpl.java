/*
 * Builds a component description fluently into a LightMetaImpl bound to the given container. Each
 * setter first calls check, updates the meta and returns this for chaining. Either bindin freezes
 * the builder, validates the meta and registers it with the container. After that, every builder
 * method throws InvalidException with "freezed". Interface names and implementation class names
 * are loaded through the container's class loader. Exported types must be interfaces, and
 * implementations must not be abstract, or InvalidException is thrown before anything is stored.
 */
package nc.bs.framework.light;

import java.lang.reflect.Modifier;

import nc.bs.framework.core.LightBuilder;
import nc.bs.framework.core.LightContainer;
import nc.bs.framework.core.Scope;
import nc.bs.framework.exception.InvalidException;
import nc.bs.framework.instantiator.ConstantInstantiator;
import nc.bs.framework.instantiator.CtorInstantiator;

class LightBuilderImpl implements LightBuilder {

	LightMetaImpl meta;

	/**
	 * Once true, every method fails in check.
	 */
	boolean freezed;

	public LightBuilderImpl(LightContainer impl) {
		check();
		this.meta = new LightMetaImpl(impl);

	}

	@Override
	public LightBuilder alias(String name) {
		check();
		this.meta.addAlia(name);

		return this;
	}

	@Override
	public LightBuilder name(String name) {
		check();
		this.meta.setName(name);
		return this;
	}

	@Override
	public LightBuilder export(Class<?> itf) {
		check();
		if (!itf.isInterface()) {
			// The message uses meta.getName(), so calling name before export gives errors a useful
			// component name.
			throw new InvalidException(this.meta.getName(), String.format(
					"%s is not a interface", itf));
		}
		this.meta.addInterface(itf);
		return this;
	}

	@Override
	public LightBuilder export(String itfName) {
		check();
		Class itf;
		try {
			itf = this.meta.getContainer()
					.getClassLoader().loadClass(
							itfName);
			// This InvalidException is not a ClassNotFoundException, so it escapes the catch below
			// unchanged.
			if (!itf.isInterface()) {
				throw new InvalidException(this.meta.getName(), String.format(
						"%s is not a interface", itf));
			}
			this.meta.addInterface(itf);

		} catch (ClassNotFoundException e) {
			throw new InvalidException(this.meta.getName(),
					" class for interface not found ", e);
		}
		return this;

	}

	@Override
	public void bindin() {
		check();
		// Freezing comes before validate, so a builder whose validation throws cannot be fixed and
		// retried.
		this.freezed = true;
		meta.validate();
		this.meta.getContainer().register(meta);
	}

	@Override
	public LightBuilder scope(Scope scope) {
		check();
		// Only SINGLETON does anything here; any other scope leaves the meta's singleton setting
		// as it was.
		if (scope == Scope.SINGLETON) {
			this.meta.setSingleton(true);
		}
		return this;
	}

	@Override
	public LightBuilder to(Class<?> impl) {
		check();
		// Interfaces also count as abstract through getModifiers, so passing an interface is
		// rejected here too.
		if (Modifier.isAbstract(impl.getModifiers())) {
			throw new InvalidException(this.meta.getName(), impl.getName()
					+ " is abstract ");
		}
		this.meta.setRawInstantiator(new CtorInstantiator(impl, null));
		return this;
	}

	@Override
	public LightBuilder toClass(String cn) {
		check();
		try {
			Class c = this.meta.getContainer()
					.getClassLoader().loadClass(
							cn);
			if (Modifier.isAbstract(c.getModifiers())) {
				throw new InvalidException(this.meta.getName(), cn + " is abstract ");
			}
			this.meta.setRawInstantiator(new CtorInstantiator(c, null));
			return this;
		} catch (ClassNotFoundException e) {
			throw new InvalidException(this.meta.getName(),
					" class for implementation not found ", e);
		}

	}

	@Override
	public LightBuilder to(Object obj) {
		check();
		// The object is handed over as it is, with no check that it implements the exported
		// interfaces.
		this.meta.setRawInstantiator(new ConstantInstantiator(obj));

		return this;
	}

	protected void check() {
		if (this.freezed) {
			throw new InvalidException(this.meta.getName(), "freezed");
		}
	}

	@Override
	public LightBuilder pri(int pri) {
		check();
		this.meta.setPriority(pri);
		return this;
	}

	@Override
	public LightBuilder asActive(boolean flag) {
		check();
		this.meta.setActive(flag);
		return this;
	}

	@Override
	public LightBuilder asPublic(boolean flag) {
		check();
		this.meta.setPublic(flag);
		return this;
	}

	@Override
	public LightBuilder asRemote(boolean flag) {
		check();
		this.meta.setRemote(flag);
		return this;
	}

	@Override
	public void bindin(boolean aliasExport) {
		check();
		this.freezed = true;
		meta.validate();
		// Aliases are added after validate, so they do not take part in validation. Exporting
		// java.lang.Runnable, for example, adds the alias "java.lang.Runnable".
		if (aliasExport) {
			Class[] itfs = meta.getInterfaces();
			if (itfs != null) {
				for (Class itf : itfs) {
					meta.addAlia(itf.getName());
				}
			}
		}
		this.meta.getContainer().register(meta);
	}

	@Override
	public LightBuilder export(Class<?>[] itfs) {
		check();
		if (itfs == null)
			return this;
		// Every element is checked before any is exported, so one non-interface leaves the meta
		// unchanged.
		for (Class<?> itf : itfs) {
			if (!itf.isInterface()) {
				throw new InvalidException(this.meta.getName(), String.format(
						"%s is not a interface", itf));
			}
		}
		for (Class<?> itf : itfs) {
			// export(Class) repeats the frozen check and the interface check for each element.
			this.export(itf);
		}
		return this;
	}

	@Override
	public LightBuilder export(String[] itfNames) {
		check();
		if (itfNames == null)
			return this;
		// All names are resolved before anything is exported; a missing or non-interface name
		// throws and leaves the meta unchanged.
		Class[] itfs = new Class[itfNames.length];
		int i = 0;
		for (String itfName : itfNames) {
			try {
				Class itf = this.meta.getContainer()
						.getClassLoader().loadClass(
								itfName);
				if (!itf.isInterface()) {
					throw new InvalidException(this.meta.getName(), String
							.format("%s is not a interface", itf));
				}
				itfs[i++] = itf;
			} catch (ClassNotFoundException e) {
				throw new InvalidException(this.meta.getName(),
						" class for interface not found ", e);
			}
		}
		this.export(itfs);
		return this;
	}

}
