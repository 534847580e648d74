package com.fr.base.xml;

import java.io.IOException;
import java.io.Reader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Walks a parsed XML document for XMLReadable objects.
 * <p>
 * {@link #readXMLObject(XMLReadable)} hands the object the element this reader stands on as
 * a sequence of events, in document order: first the attribute event ({@link #isAttr()}),
 * then one child event per child element ({@link #isChildNode()}, the reader then stands on
 * the child) and one characters event per run of text ({@link #isCharacters()}). A child
 * that holds only text and that the object neither read with {@link #getElementValue()} nor
 * walked with readXMLObject is offered once more as a characters event under the child's tag.
 */
public class XMLableReader {

	private static final int ATTR = 0;
	private static final int CHILD = 1;
	private static final int CHARACTERS = 2;

	private Element element;
	private int state;
	private String content;
	// true once the element's text or children have been read through this reader
	private boolean consumed = false;

	private XMLableReader(Element element, int state, String content) {
		this.element = element;
		this.state = state;
		this.content = content;
	}

	/**
	 * Parses the whole input and returns a reader standing on the root element (attribute
	 * event), or null when the input holds no element.
	 */
	public static XMLableReader createXMLableReader(Reader reader) throws IOException {
		Document doc;
		try {
			doc = createBuilder().parse(new InputSource(reader));
		} catch (SAXException e) {
			// Parse errors reach the caller as IOException, with the SAX exception kept as cause.
			IOException ioe = new IOException("Invalid XML: " + e.getMessage());
			ioe.initCause(e);
			throw ioe;
		}
		// Callers must handle a null reader.
		if (doc == null || doc.getDocumentElement() == null) {
			return null;
		}
		return new XMLableReader(doc.getDocumentElement(), ATTR, null);
	}

	/**
	 * Parses the given XML text, see {@link #createXMLableReader(Reader)}.
	 */
	public static XMLableReader createXMLableReader(String xml) throws IOException {
		return createXMLableReader(new java.io.StringReader(xml));
	}

	private static DocumentBuilder createBuilder() throws IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(false);
		factory.setValidating(false);
		// CDATA is merged into adjacent text, so one run of text arrives as one node.
		factory.setCoalescing(true);
		factory.setIgnoringComments(true);
		factory.setExpandEntityReferences(true);
		try {
			// never fetch a DTD: files are read offline
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// the parser does not know the feature, it then loads no DTD anyway
		}
		try {
			// never read external entities; bound entity expansion
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			throw new IOException(e.getMessage());
		}
		try {
			// Secure processing bounds entity expansion and other parser limits.
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		} catch (ParserConfigurationException e) {
			throw new IOException(e.getMessage());
		}
		factory.setXIncludeAware(false);
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			// errors are thrown to the caller, not printed
			builder.setErrorHandler(new ErrorHandler() {
				public void warning(SAXParseException e) {
				}

				public void error(SAXParseException e) throws SAXException {
					throw e;
				}

				public void fatalError(SAXParseException e) throws SAXException {
					throw e;
				}
			});
			return builder;
		} catch (ParserConfigurationException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Reads the current element into the object and returns the object.
	 */
	public Object readXMLObject(XMLReadable readable) {
		if (readable == null) {
			return null;
		}
		// Marks the element as read, so the parent does not offer its text again as a characters
		// event.
		this.consumed = true;

		// The attribute event always comes first, on a new reader, so the object cannot alter this
		// reader's state.
		readable.readXML(new XMLableReader(element, ATTR, null));

		// Only with child elements are whitespace-only runs between them skipped, in
		// fireCharacters.
		boolean mixed = hasChildElement(element);
		StringBuffer text = null;
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			short type = node.getNodeType();
			if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) {
				if (text == null) {
					text = new StringBuffer();
				}
				text.append(node.getNodeValue());
			} else if (type == Node.ELEMENT_NODE) {
				// Text gathered before this child is handed over first, keeping document order.
				fireCharacters(readable, text, mixed);
				text = null;

				Element child = (Element) node;
				XMLableReader childReader = new XMLableReader(child, CHILD, null);
				readable.readXML(childReader);
				// A text-only child the object ignored is offered again as a characters event
				// standing on the child. For example, <name>A</name> gives content "A" with tag
				// name "name".
				if (!childReader.consumed && !hasChildElement(child)) {
					// The child has no element children, so all its whitespace is content.
					String childText = textOf(child, false);
					if (childText != null) {
						readable.readXML(new XMLableReader(child, CHARACTERS, childText));
					}
				}
			}
		}
		// Text after the last child, or all the text when there is no child.
		fireCharacters(readable, text, mixed);

		return readable;
	}

	private void fireCharacters(XMLReadable readable, StringBuffer text, boolean mixed) {
		if (text == null || text.length() == 0) {
			return;
		}
		String s = text.toString();
		// between child elements, whitespace only is layout, not content
		if (mixed && s.trim().length() == 0) {
			return;
		}
		readable.readXML(new XMLableReader(element, CHARACTERS, s));
	}

	private static boolean hasChildElement(Element el) {
		for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The direct text of the element, null when it has none. Whitespace-only runs beside
	 * child elements are dropped.
	 */
	private static String textOf(Element el, boolean dropLayout) {
		// Whitespace-only runs are dropped only with dropLayout and element children; otherwise
		// all whitespace is kept.
		boolean mixed = dropLayout && hasChildElement(el);
		StringBuffer sb = null;
		for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
			short type = n.getNodeType();
			if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) {
				String v = n.getNodeValue();
				if (mixed && v.trim().length() == 0) {
					continue;
				}
				if (sb == null) {
					sb = new StringBuffer();
				}
				sb.append(v);
			}
		}
		// An element with no text, or only empty text, gives null, never "".
		if (sb == null || sb.length() == 0) {
			return null;
		}
		return sb.toString();
	}

	/**
	 * True on the event for the element's own attributes.
	 */
	public boolean isAttr() {
		return state == ATTR;
	}

	/**
	 * True on the event for a child element; the reader then stands on the child.
	 */
	public boolean isChildNode() {
		return state == CHILD;
	}

	/**
	 * True on the event for a run of text; see {@link #getContent()}.
	 */
	public boolean isCharacters() {
		return state == CHARACTERS;
	}

	/**
	 * The tag name of the element the reader stands on.
	 */
	public String getTagName() {
		return element.getTagName();
	}

	/**
	 * The value of the attribute of the current element, or null when it is absent.
	 */
	public String getAttr(String name) {
		// getAttributeNode tells an absent attribute (null) from an empty one ("").
		Attr attr = element.getAttributeNode(name);
		return attr == null ? null : attr.getValue();
	}

	/**
	 * The attribute as an int, or the default when it is absent or no number.
	 */
	public int getAttrAsInt(String name, int defaultValue) {
		String value = getAttr(name);
		if (value == null) {
			return defaultValue;
		}
		try {
			// Surrounding whitespace is allowed: " 12 " reads as 12, while "1.5" gives the
			// default.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * The attribute as a double, or the default when it is absent or no number.
	 */
	public double getAttrAsDouble(String name, double defaultValue) {
		String value = getAttr(name);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * The attribute as a boolean ("true" in any case), or the default when it is absent.
	 */
	public boolean getAttrAsBoolean(String name, boolean defaultValue) {
		String value = getAttr(name);
		if (value == null) {
			return defaultValue;
		}
		// Any value other than "true", in any case, gives false, not the default.
		return Boolean.valueOf(value.trim()).booleanValue();
	}

	/**
	 * The text of the current element, or null when it holds no text.
	 */
	public String getElementValue() {
		this.consumed = true;
		// Marks the element consumed, so the parent does not fire its text a second time.
		return textOf(element, true);
	}

	/**
	 * The text of a characters event; on other events the text of the current element.
	 */
	public String getContent() {
		// On other events this goes through getElementValue and so marks the element consumed.
		if (state == CHARACTERS) {
			return content;
		}
		return getElementValue();
	}
}
