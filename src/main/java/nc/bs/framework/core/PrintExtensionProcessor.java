/*
 * Dumps the XML handed to a deploy-time extension processor to standard output as indented tags
 * and text, for debugging. processAtDeploy wraps the reader and passes it to inspect, which walks
 * the events and keeps a depth counter. The depth rises on each start tag and falls after each end
 * tag. Each writer indents two spaces per level. Checked stream errors are rethrown unchecked.
 */
package nc.bs.framework.core;

import java.io.PrintStream;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.granite.stax.ElementXMLStreamReader;

/**
 * PrintExtensionProcessor: 将解析的XML元素按缩进打印到标准输出, 用于调试
 */
public class PrintExtensionProcessor extends ExtensionProcessorSupport {
  @Override
  public void processAtDeploy(GenericContainer<?> container, Meta meta, XMLStreamReader reader) {
    try {
      reader = new ElementXMLStreamReader(reader, false);
      inspect(System.out, reader);
    } catch (RuntimeException e) {
      // Runtime exceptions pass through unchanged so they are not wrapped twice; only checked ones
      // such as XMLStreamException get the "print processor error" wrapper.
      throw e;
    } catch (Exception e) {
      throw new RuntimeException("print processor error", e);
    }
  }


private static void inspect(PrintStream out, XMLStreamReader reader)
    throws XMLStreamException
{
  // Starting at -1 lets the first start tag raise it to 0 and print flush left; for <a><b/></a>, a
  // prints at 0 spaces and b at 2.
  int indent = -1;
  while(reader.hasNext()) {
    if(reader.isStartElement()) {
      indent ++;
      writeStartElement(out, reader, indent);
    } else if (reader.isEndElement()) {
      // The end tag is written before the decrement, so it lines up with its matching start tag.
      writeEndElement(out, reader, indent);
      indent --;
    } else if(reader.isCharacters()) {
      writeCharacters(out, reader, indent);
    }
      
    
    // The event the reader is on is handled before advancing, so the event current when inspect is
    // called is printed first.
    reader.next();
  }
}

private static void writeStartElement(PrintStream out, XMLStreamReader reader, int indent) {
  StringBuffer sb = new StringBuffer();
  for (int i = 0; i < indent; i ++) {
    sb.append("  ");
  }
  sb.append('<').append(
      reader.getPrefix() == null ? reader.getLocalName() : reader.getPrefix() + ":" + reader.getLocalName());
  // only attributes without a prefix are printed
  for (int i = 0; i < reader.getAttributeCount(); i++) {
    String prefix = reader.getAttributePrefix(i);
    String name = reader.getAttributeLocalName(i);
    // Values go between single quotes exactly as read, with no escaping of quotes inside them.
    String value = reader.getAttributeValue(i);
    if (prefix == null) {
      sb.append(' ').append(name).append("=").append("'").append(value)
          .append("'");
    }
  }
  sb.append('>');
  out.println(sb.toString());
}

private static void writeEndElement(PrintStream out, XMLStreamReader reader, int indent) {
  StringBuffer sb = new StringBuffer();
  for (int i = 0; i < indent; i ++) {
    sb.append("  ");
  }
  sb.append("</").append(
      reader.getPrefix() == null ? reader.getLocalName() : reader.getPrefix() + ":" + reader.getLocalName()).append(">");
  out.println(sb.toString());
}

private static void writeCharacters(PrintStream out, XMLStreamReader reader, int indent) {
  // Whitespace-only text, such as line breaks between tags, trims to empty and is skipped; other
  // text prints at the enclosing element's depth.
  String txt = reader.getText().trim();
  if (txt.length() > 0) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < indent; i ++) {
      sb.append("  ");
    }
    sb.append(reader.getText().trim());
    out.println(sb.toString());
  }
}
 
}
