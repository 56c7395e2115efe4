// Stand-in for the outside library org.granite (not served by any registry): a reader over the current element only.
package org.granite.stax;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.util.StreamReaderDelegate;

/**
 * Starts on the wrapped reader's current start tag and ends (hasNext false, END_DOCUMENT) after
 * that element's end tag, leaving the wrapped reader on that end tag. A missing prefix is null, as
 * XMLStreamReader documents it (the JDK's reader gives "").
 */
public class ElementXMLStreamReader extends StreamReaderDelegate {
	private final boolean closeParent;
	private int depth = 1;
	private boolean done;

	/**
	 * @param closeParent whether close() also closes the wrapped reader
	 */
	public ElementXMLStreamReader(XMLStreamReader reader, boolean closeParent) {
		super(reader);
		if (!reader.isStartElement()) {
			throw new IllegalStateException("reader is not on a start element");
		}
		this.closeParent = closeParent;
	}

	@Override
	public boolean hasNext() {
		return !done;
	}

	@Override
	public int next() throws XMLStreamException {
		if (done) {
			throw new IllegalStateException("end of element reached");
		}
		if (depth == 0) {
			done = true;
			return END_DOCUMENT;
		}
		int event = super.next();
		if (event == START_ELEMENT) {
			depth++;
		} else if (event == END_ELEMENT) {
			depth--;
		}
		return event;
	}

	@Override
	public int nextTag() throws XMLStreamException {
		int event = next();
		while ((event == CHARACTERS || event == CDATA) && isWhiteSpace() || event == SPACE || event == COMMENT || event == PROCESSING_INSTRUCTION) {
			event = next();
		}
		if (event != START_ELEMENT && event != END_ELEMENT) {
			throw new XMLStreamException("expected start or end tag", getLocation());
		}
		return event;
	}

	@Override
	public String getElementText() throws XMLStreamException {
		String text = super.getElementText();
		depth--;
		return text;
	}

	@Override
	public String getPrefix() {
		String prefix = super.getPrefix();
		return prefix == null || prefix.isEmpty() ? null : prefix;
	}

	@Override
	public String getAttributePrefix(int index) {
		String prefix = super.getAttributePrefix(index);
		return prefix == null || prefix.isEmpty() ? null : prefix;
	}

	@Override
	public int getEventType() {
		return done ? XMLStreamConstants.END_DOCUMENT : super.getEventType();
	}

	@Override
	public void close() throws XMLStreamException {
		done = true;
		if (closeParent) {
			super.close();
		}
	}
}
