package com.fr.base.xml;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * What XMLPrintWriter writes, XMLableReader gives back: tags, attributes, text, in order.
 */
public class XMLableReaderTest {

	private static XMLableReader parse(String xml) throws Exception {
		return XMLableReader.createXMLableReader(new StringReader(xml));
	}

	@Test
	public void testWrittenTreeReadsBackWithEscapedText() throws Exception {
		StringWriter out = new StringWriter();
		XMLPrintWriter writer = XMLPrintWriter.create(out);
		writer.startTAG("Root").attr("name", "a<b & \"c\"\n2").attr("count", 3);
		writer.startTAG("Item").attr("flag", true).textNode(" x < y && z\n").end();
		writer.startTAG("Empty").attr("skipped", (String) null).end();
		writer.end();
		writer.flush();

		XMLableReader reader = parse(out.toString());
		final List events = new ArrayList();
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (reader.isAttr()) {
					events.add("attr:" + reader.getTagName() + ":" + reader.getAttr("name") + ":" + reader.getAttrAsInt("count", -1));
				} else if (reader.isChildNode()) {
					events.add("child:" + reader.getTagName() + ":" + reader.getAttr("flag") + ":"
							+ reader.getAttr("skipped") + ":" + reader.getElementValue());
				}
			}
		});
		assertEquals(3, events.size());
		assertEquals("attr:Root:a<b & \"c\"\n2:3", events.get(0));
		assertEquals("child:Item:true:null: x < y && z\n", events.get(1));
		assertEquals("child:Empty:null:null:null", events.get(2));
	}

	@Test
	public void testTextOfAMixedElementComesAsCharactersInDocumentOrder() throws Exception {
		StringWriter out = new StringWriter();
		XMLPrintWriter writer = XMLPrintWriter.create(out);
		writer.startTAG("Painter");
		writer.startTAG("IsBackSlash").attr("value", false).end();
		writer.textNode("ab\ncd");
		writer.end();
		writer.flush();

		final List events = new ArrayList();
		parse(out.toString()).readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					events.add("child:" + reader.getTagName());
				} else if (reader.isCharacters()) {
					events.add("text:" + reader.getTagName() + ":" + reader.getContent());
				}
			}
		});
		assertEquals(2, events.size());
		assertEquals("child:IsBackSlash", events.get(0));
		assertEquals("text:Painter:ab\ncd", events.get(1));
	}

	@Test
	public void testUnreadTextChildIsOfferedAsCharactersOnce() throws Exception {
		final List events = new ArrayList();
		parse("<W><noRepeat>false</noRepeat><Disable>true</Disable></W>").readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode() && "Disable".equals(reader.getTagName())) {
					events.add("value:" + reader.getElementValue());
				} else if (reader.isCharacters()) {
					events.add("text:" + reader.getTagName() + ":" + reader.getContent());
				}
			}
		});
		assertEquals(2, events.size());
		assertEquals("text:noRepeat:false", events.get(0));
		assertEquals("value:true", events.get(1));
	}

	@Test
	public void testNestedObjectReadsOnlyItsOwnElement() throws Exception {
		final StringBuffer inner = new StringBuffer();
		final StringBuffer outer = new StringBuffer();
		parse("<A><B x=\"1\"><C/></B><D/></A>").readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (!reader.isChildNode()) {
					return;
				}
				outer.append(reader.getTagName());
				if ("B".equals(reader.getTagName())) {
					Object read = reader.readXMLObject(new XMLReadable() {
						public void readXML(XMLableReader reader) {
							inner.append(reader.isAttr() ? "@" + reader.getAttr("x") : reader.getTagName());
						}
					});
					assertNotNull(read);
				}
			}
		});
		assertEquals("BD", outer.toString());
		assertEquals("@1C", inner.toString());
	}

	@Test
	public void testMalformedXmlIsRefused() {
		try {
			parse("<A><B></A>");
			fail("malformed XML must not parse");
		} catch (Exception e) {
			assertTrue(e instanceof java.io.IOException);
		}
	}

	@Test
	public void testEndWithoutOpenElementIsRefused() {
		XMLPrintWriter writer = XMLPrintWriter.create(new StringWriter());
		try {
			writer.end();
			fail("end() without startTAG must throw");
		} catch (IllegalStateException e) {
			// expected
		}
	}
}
