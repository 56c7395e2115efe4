/*
 * Holds per-thread attributes in a HashMap that each thread gets on first use, keyed by name. The
 * map can be carried across a serialization boundary. writeExternal writes the current thread's
 * pairs as one byte block preceded by its length. readExternal restores those pairs into the
 * reading thread's map, resolving classes with the business class loader.
 */
package nc.bs.framework.core.service;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nc.bs.framework.common.IAttributeManager;
import nc.bs.framework.common.RuntimeEnv;
import nc.bs.framework.io.CustomObjectInputStream;

public class ThreadLocalAttributeManager implements IAttributeManager {
  /**
   * One map per thread; clear empties it but keeps it bound to the thread.
   */
  private ThreadLocal env = new ThreadLocal() {
    protected Object initialValue() {
      return new HashMap();
    }
  };

  private Map getEnv() {
    return (Map)env.get();
  }

  public void setAttribute(String name, Object value) {
    getEnv().put(name, value);
  }

  public Object getAttribute(String name) {
    return getEnv().get(name);
  }

  public Iterator getAttributeNames() {
    // Live view of the keys; modifying the map while iterating may raise
    // ConcurrentModificationException.
    return getEnv().keySet().iterator();
  }

  public Object removeAttribute(String name) {
    return getEnv().remove(name);
  }


  /**
   * @param out ObjectOutput
   * @throws IOException
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
    // Writing into a byte buffer lets the byte count be written before the data, which the reading
    // side needs to know where the attributes end.
    ObjectOutputStream objOutput = new ObjectOutputStream(byteOut);

    Iterator itrKey = getEnv().keySet().iterator();
    while (itrKey.hasNext()) {
      // The cast holds because setAttribute accepts only String names.
      String key = (String) itrKey.next();
      objOutput.writeObject(key);
      objOutput.writeObject(getEnv().get(key));
    }

    byte[] bytes = byteOut.toByteArray();
    out.writeInt(bytes.length);
    out.write(bytes);
  }

  public void readExternal(ObjectInput in) throws IOException,
      ClassNotFoundException {
    int length = in.readInt();
    // The array length comes from the prefix written by writeExternal.
    byte[] bytes = new byte[length];
    in.readFully(bytes);

    ByteArrayInputStream byteInput = new ByteArrayInputStream(bytes);
    ObjectInputStream oinput = new CustomObjectInputStream(byteInput, RuntimeEnv.getInstance()
        .getBizClassLoader());
    try {
      // Pairs are read until the buffer is exhausted. Each pair is put into the existing map,
      // replacing any value already stored under the same name.
      while (true) {
        String key = (String) oinput.readObject();
        Object value = oinput.readObject();
        getEnv().put(key, value);
      }
    } catch (EOFException exp) {
      // end of the attribute stream
    }
  }
  public void clear() {
    getEnv().clear();
  }
}
