/*
 * A fluent builder: every setter returns the builder so calls chain. The setters name, export,
 * scope and flag one component, and choose its implementation by class, class name or ready
 * object; bindin ends the chain.
 */
package nc.bs.framework.core;

/**
 * Builds one component and binds it into its container.
 */
public interface LightBuilder {
  LightBuilder alias(String name);

  LightBuilder name(String name);

  LightBuilder export(Class<?> itf);

  LightBuilder export(String itfName);

  LightBuilder export(Class<?>[] itfs);

  LightBuilder export(String[] itfNames);

  LightBuilder scope(Scope scope);

  LightBuilder to(Class<?> impl);

  LightBuilder toClass(String cn);

  LightBuilder to(Object obj);

  LightBuilder pri(int pri);

  LightBuilder asActive(boolean flag);

  LightBuilder asPublic(boolean flag);

  LightBuilder asRemote(boolean flag);

  void bindin();

  void bindin(boolean aliasExport);
}
