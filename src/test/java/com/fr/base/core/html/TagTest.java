package com.fr.base.core.html;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class TagTest {

	@Test
	public void testWritesAttributesClassesCssAndChildren() {
		Tag td = new Tag("td").attr("title", "say \"hi\"").cls("celink").cls("linkspan").css("width", "20px")
				.sub(new TextHtml("a&amp;b")).sub(new Tag("img").attr("src", "x.png"));
		assertEquals("<td title=\"say &quot;hi&quot;\" class=\"celink linkspan\" style=\"width:20px;\">"
				+ "a&amp;b<img src=\"x.png\"/></td>", td.toHtml());
	}

	@Test
	public void testNamelessTagWritesOnlyChildren() {
		assertEquals("", new Tag().toHtml());
	}
}
