/*
 * Named attribute store that, being Externalizable, writes and reads its own content and needs a
 * public no-arg constructor in each implementation.
 */
package nc.bs.framework.common;

import java.io.Externalizable;
import java.util.Iterator;

/**
 * Keeps named attributes, written and read as one external form.
 */
public interface IAttributeManager extends Externalizable {
  void setAttribute(String name, Object value);

  Object getAttribute(String name);

  Iterator getAttributeNames();

  Object removeAttribute(String name);

  void clear();
}
