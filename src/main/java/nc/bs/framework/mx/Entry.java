/*
 * Three request kinds: JVM data, database connections and the SQL log.
 */
package nc.bs.framework.mx;

/**
 * What a monitor tool asks the mxservlet for.
 */
public enum Entry {
  JVM, DBConnect, SQLLog
}
