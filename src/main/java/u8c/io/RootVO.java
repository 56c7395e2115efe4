/*
 * A serializable bean that links a name, a ChildVO and a String-to-Boolean map through setters
 * only. Because none of these fields is transient, serializing it also writes the child and the
 * map, so both must be serializable as well.
 */
package u8c.io;

import java.io.Serializable;
import java.util.Map;

/**
 * Root of the object graph that ReadObjectTest writes and reads back.
 */
public class RootVO implements Serializable {
    private String rootName;
    private ChildVO child;
    private Map<String, Boolean> map;

    public void setRootName(String rootName) {
        this.rootName = rootName;
    }

    public void setChild(ChildVO child) {
        this.child = child;
    }

    public void setMap(Map<String, Boolean> map) {
        this.map = map;
    }
}
