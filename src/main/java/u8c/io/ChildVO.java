/*
 * A serializable bean with a single name field that has a setter but no getter.
 */
package u8c.io;

import java.io.Serializable;

/**
 * Child held by a RootVO.
 */
public class ChildVO implements Serializable {
    private String childName;

    public void setChildName(String childName) {
        this.childName = childName;
    }
}
