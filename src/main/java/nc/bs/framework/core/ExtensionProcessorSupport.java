/*
 * Subclasses get the XML reader, the deploying container and the component's meta, and are called
 * at deploy time.
 */
package nc.bs.framework.core;

import javax.xml.stream.XMLStreamReader;

/**
 * Processes an extension element of a component's definition when it is deployed.
 */
public abstract class ExtensionProcessorSupport {
  public abstract void processAtDeploy(GenericContainer<?> container, Meta meta, XMLStreamReader reader);
}
