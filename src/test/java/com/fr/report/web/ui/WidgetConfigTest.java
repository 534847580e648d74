/*
 * Each test configures a widget, calls createJSONConfig with a cell value and the shared
 * repository, and checks the keys of the returned JSON. Rules are checked by compiling the sent
 * regex with java.util.regex and matching sample strings, so the page-side pattern is tested as
 * Java reads it. Several assertions check that a key is absent when its setting was never made.
 */
package com.fr.report.web.ui;

import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;

import com.fr.report.js.JavaScriptImpl;
import com.fr.report.web.event.Listener;
import com.fr.report.web.ui.reg.LengthReg;
import com.fr.report.web.ui.reg.MobileReg;
import com.fr.report.web.ui.reg.NoneReg;
import com.fr.web.Repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The configs that cell widgets send to the page: the verify rules of the text fields, the
 * date format, the number limits, and the listeners.
 */
public class WidgetConfigTest {

	/**
	 * One repository, built from two null arguments, is passed to every createJSONConfig call in
	 * these tests.
	 */
	private static final Repository REPO = new Repository(null, null);

	/**
	 * matches() needs the whole value to fit the pattern, not only a part of it, so a too-short or
	 * too-long value fails.
	 */
	private static boolean passes(JSONObject config, String value) throws Exception {
		return Pattern.compile(config.getString("regex")).matcher(value).matches();
	}

	@Test
	public void textEditorSendsTheVerifyRuleThePageChecks() throws Exception {
		TextEditor mobile = new TextEditor();
		mobile.setRegex(new MobileReg());
		mobile.setRegErrorMessage("eleven digits");
		mobile.setAllowBlank(false);
		mobile.setErrorMessage("required");
		// The given value comes back under "value". The eleven-digit number passes the mobile
		// rule, while the ten-digit "1391234567" fails.
		JSONObject config = mobile.createJSONConfig("13912345678", REPO);
		assertEquals("text", config.getString("type"));
		assertEquals("13912345678", config.getString("value"));
		assertTrue(passes(config, "13912345678"));
		assertFalse(passes(config, "1391234567"));
		assertEquals("eleven digits", config.getString("regErrorMsg"));
		assertFalse(config.getBoolean("allowBlank"));
		assertEquals("required", config.getString("blankText"));

		TextEditor code = new TextEditor();
		LengthReg length = new LengthReg();
		// With min 2 and max 4, "abcd" (4 characters) passes, while "abcde" (5) and "a" (1) fail.
		length.setMinLen(2);
		length.setMaxLen(4);
		code.setRegex(length);
		// A null value leaves out "value", and an editor whose blank rule was never set sends no
		// "allowBlank".
		JSONObject lengthConfig = code.createJSONConfig(null, REPO);
		assertTrue(passes(lengthConfig, "abcd"));
		assertFalse(passes(lengthConfig, "abcde"));
		assertFalse(passes(lengthConfig, "a"));
		assertFalse(lengthConfig.has("value"));
		assertFalse(lengthConfig.has("allowBlank"));
	}

	@Test
	public void ruleWithoutPatternSendsNoRegex() throws Exception {
		TextEditor editor = new TextEditor();
		// NoneReg gives no pattern, so neither "regex" nor the rule's error message is sent, even
		// though a message was set.
		editor.setRegex(new NoneReg());
		editor.setRegErrorMessage("never shown");
		JSONObject config = editor.createJSONConfig("x", REPO);
		assertFalse(config.has("regex"));
		assertFalse(config.has("regErrorMsg"));
	}

	@Test
	public void dateEditorSendsTheDateInItsFormat() throws Exception {
		Calendar c = Calendar.getInstance();
		// clear() zeroes every field, including milliseconds, so the date is exactly 5 March 2009,
		// 14:30:00 in local time.
		c.clear();
		c.set(2009, Calendar.MARCH, 5, 14, 30, 0);
		DateEditor date = new DateEditor();
		// With "dd/MM/yyyy" the value is "05/03/2009", and the pattern itself is sent as "format".
		date.setFormatText("dd/MM/yyyy");
		JSONObject config = date.createJSONConfig(c.getTime(), REPO);
		assertEquals("05/03/2009", config.getString("value"));
		assertEquals("dd/MM/yyyy", config.getString("format"));

		// With an empty format, DateEditor sends the date as "2009-03-05". A new DateTimeEditor
		// sends date and time as "2009-03-05 14:30:00".
		date.setFormatText("");
		assertEquals("2009-03-05", date.createJSONConfig(c.getTime(), REPO).getString("value"));
		assertEquals("2009-03-05 14:30:00", new DateTimeEditor().createJSONConfig(c.getTime(), REPO).getString("value"));
	}

	@Test
	public void numberEditorSendsOnlyTheLimitsItSets() throws Exception {
		NumberEditor number = new NumberEditor();
		// A number editor with no limits set sends neither "allowDecimals" nor "minValue".
		JSONObject plain = number.createJSONConfig(new Integer(3), REPO);
		assertEquals("number", plain.getString("type"));
		assertFalse(plain.has("allowDecimals"));
		assertFalse(plain.has("minValue"));

		number.setAllowDecimals(false);
		number.setAllowNegative(false);
		// The max is sent as a number (100.0). "minValue" stays absent because only the limits
		// that were set are written.
		number.setMaxValue(100);
		JSONObject limited = number.createJSONConfig(new Integer(3), REPO);
		assertFalse(limited.getBoolean("allowDecimals"));
		assertFalse(limited.getBoolean("allowNegative"));
		assertEquals(100.0, limited.getDouble("maxValue"), 0);
		assertFalse(limited.has("minValue"));
	}

	@Test
	public void onlyListenersOfSupportedEventsAreSent() throws Exception {
		TextEditor editor = new TextEditor();
		// A "click" listener is not sent, so the config has no "listeners" key at all.
		editor.addListener(new Listener("click", new JavaScriptImpl("never()")));
		assertFalse(editor.createJSONConfig(null, REPO).has("listeners"));

		// An "afteredit" listener is sent; its action text becomes a function body, so
		// "this.check()" arrives as "function(){this.check()}".
		editor.addListener(new Listener("afteredit", new JavaScriptImpl("this.check()")));
		JSONObject listener = editor.createJSONConfig(null, REPO).getJSONArray("listeners").getJSONObject(0);
		assertEquals("afteredit", listener.getString("eventName"));
		assertEquals("function(){this.check()}", listener.get("action").toString());
	}

	@Test
	public void plainMenuButtonIsSentEnabled() throws Exception {
		// A menu button built with a null second argument is not disabled, both in its JSON and on
		// the object.
		MenuButton menu = new MenuButton("More", null);
		JSONObject config = menu.createJSONConfig(null, REPO);
		assertFalse(config.getBoolean("disabled"));
		assertFalse(menu.isDisabled());
	}
}
