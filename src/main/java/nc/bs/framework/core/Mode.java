/*
 * Immutable holder of a run-mode name; toString returns the bare name, so String.valueOf gives
 * just that name.
 */
package nc.bs.framework.core;

/**
 * The server's run mode, as nc.server.mode names it (e.g. "outjavaee").
 */
public final class Mode {
  private final String name;

  public Mode(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public String toString() {
    return name;
  }
}
