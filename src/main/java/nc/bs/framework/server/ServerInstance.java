/*
 * Serializable value naming one server instance by name and instance id, with its address carried
 * alongside.
 */
package nc.bs.framework.server;

import java.io.Serializable;

public class ServerInstance implements Serializable {
    private String name;
    private String instanceId;
    private String address;
    public String getAddress(){
        return address;
    }
    public ServerInstance(String name,String instanceId,String address){
        this.name = name;
        this.instanceId = instanceId;
        this.address = address;
    }
    public String getName() {
        return name;
    }

    public String getInstanceId() {
        return instanceId;
    }
    /**
     * For example name "srv" and id "1" give "srv/1".
     */
    public String toString(){
        return name + "/" + instanceId;
    }

    /**
     * Equality and hashCode use only name and instanceId, so instances differing only in address
     * are equal; both fields are dereferenced, so they must be non-null.
     */
    public boolean equals(Object o) {
        if(o instanceof ServerInstance){
            ServerInstance other = (ServerInstance)o;
            return other.name.equals(name) && other.instanceId.equals(instanceId);
        }
        return false;
    }
    public int hashCode(){
        return name.hashCode() * 37 + instanceId.hashCode();
    }
}
