/*
 * Keeps named attributes in a synchronized map and serializes them through Externalizable by
 * packing every key/value pair into one length-prefixed byte block. writeExternal writes each
 * pair, key then value, into an in-memory object stream, then emits the byte count followed by the
 * bytes. readExternal reads exactly that many bytes and decodes pairs from them with a stream
 * bound to the business class loader, so value classes resolve against business code.
 */
package nc.bs.framework.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nc.bs.framework.common.IAttributeManager;
import nc.bs.framework.common.RuntimeEnv;
import nc.bs.framework.io.CustomObjectInputStream;

public class NakeAttributeManager implements IAttributeManager, Externalizable {

    private static final long serialVersionUID = 4502876161353498378L;
    /**
     * Transient because writeExternal and readExternal carry the content themselves; the
     * initializer still runs on deserialization, since Externalizable builds the object through
     * its public no-arg constructor before calling readExternal, so the map is never null there.
     */
    private transient Map<String , Object> hashMap = Collections.synchronizedMap(new HashMap<String , Object>());


    @Override
    public void setAttribute(String name, Object value) {
        hashMap.put(name, value);
    }

    @Override
    public Object getAttribute(String name) {
        return hashMap.get(name);
    }

    @Override
    public Iterator getAttributeNames() {
        return hashMap.keySet().iterator();
    }

    @Override
    public Object removeAttribute(String name) {
        return hashMap.remove(name);
    }

    @Override
    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream objOutput = new ObjectOutputStream(byteOut);
        // Iterating a synchronized map's key set must hold the map's own lock, otherwise a
        // concurrent setAttribute or removeAttribute could change the map mid-iteration.
        synchronized (hashMap) {
            Iterator itrKey = hashMap.keySet().iterator();
            while (itrKey.hasNext()) {
                String key = (String) itrKey.next();
                objOutput.writeObject(key);
                objOutput.writeObject(hashMap.get(key));
            }
        }
        byte[] bytes = byteOut.toByteArray();
        // The prefix tells readExternal how many bytes belong to this object, e.g. a 120-byte
        // block is written as writeInt(120) followed by those 120 bytes, and nothing after it is
        // consumed.
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    @Override
    public void readExternal(java.io.ObjectInput in) throws java.io.IOException, ClassNotFoundException {
        int length = in.readInt();
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        ByteArrayInputStream byteInput = new ByteArrayInputStream(bytes);
        ObjectInputStream oinput = new CustomObjectInputStream(byteInput,
                RuntimeEnv.getInstance().getBizClassLoader());
        // key/value pairs are read until the buffered stream is exhausted
        while (true) {
            try {
                String key = (String) oinput.readObject();
                Object value = oinput.readObject();
                hashMap.put(key, value);
            } catch (EOFException exp) {
                break;
            }
        }
    }

    @Override
    public void clear() {
        hashMap.clear();
    }
}
