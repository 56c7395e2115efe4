/*
 * Serializable, so an answer can be sent to the tool as an object.
 */
package nc.bs.framework.mx;

import java.io.Serializable;

/**
 * The mxservlet's answer: rows of text.
 */
public interface IEntry extends Serializable {
  /**
   * True when the rows follow those of earlier answers (the tools append them), false when they
   * replace them.
   */
  boolean reserve();

  String getMessage();
}
