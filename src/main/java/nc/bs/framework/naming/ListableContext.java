/*
 * Name lookup over held components, plus listing of their names, either all of them or only those
 * exporting a given type.
 */
package nc.bs.framework.naming;

import nc.bs.framework.common.ComponentMetaVO;
import nc.bs.framework.exception.ComponentException;

/**
 * A naming context that lists the names it holds.
 */
public interface ListableContext {
	Object lookup(String name) throws ComponentException;

	String[] listNames();

	/**
	 * Keeps a name when one of its exported interfaces is the given type or a subtype of it.
	 */
	String[] listNames(Class intfClazz);

	ComponentMetaVO getComponentMetaVO(String name) throws ComponentException;
}
