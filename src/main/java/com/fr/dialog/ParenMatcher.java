/*
 * Highlights brackets in this styled text pane each time run is called. It first resets the whole
 * text to plain black on white, then scans it once, keeping a stack of open-bracket offsets. A
 * closer of the same kind as the top opener pops it, and both get the green background. Any other
 * closer, and any opener still on the stack at the end, gets bold red.
 */
package com.fr.dialog;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * A text pane for code that marks brackets when run: a bracket with its match shows on a light
 * background, one without a match in red.
 */
public class ParenMatcher extends JTextPane implements Runnable {

	/**
	 * OPEN and CLOSE list bracket kinds in the same order, so a pair matches when both indexOf
	 * results are equal: '(' and ')' both give 0.
	 */
	private static final String OPEN = "([{";
	private static final String CLOSE = ")]}";

	private SimpleAttributeSet matched;
	private SimpleAttributeSet unmatched;
	private SimpleAttributeSet plain;

	public ParenMatcher() {
		matched = new SimpleAttributeSet();
		StyleConstants.setBackground(matched, new Color(204, 255, 204));
		unmatched = new SimpleAttributeSet();
		StyleConstants.setForeground(unmatched, Color.red);
		StyleConstants.setBold(unmatched, true);
		plain = new SimpleAttributeSet();
		StyleConstants.setBackground(plain, Color.white);
		StyleConstants.setForeground(plain, Color.black);
		StyleConstants.setBold(plain, false);
	}

	/**
	 * Marks all brackets of the text again.
	 */
	public void run() {
		StyledDocument doc = getStyledDocument();
		String text;
		try {
			text = doc.getText(0, doc.getLength());
		} catch (BadLocationException e) {
			return;
		}
		doc.setCharacterAttributes(0, text.length(), plain, false);
		// Every character could be an opener, so the text length bounds the stack depth.
		int[] stack = new int[text.length()];
		int top = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (OPEN.indexOf(c) >= 0) {
				stack[top++] = i;
			} else if (CLOSE.indexOf(c) >= 0) {
				// Example "(]": '(' is pushed at 0, but ']' has index 1 against the top's 0, so
				// ']' turns red and '(' stays on the stack to turn red in the final loop.
				if (top > 0 && OPEN.indexOf(text.charAt(stack[top - 1])) == CLOSE.indexOf(c)) {
					top--;
					mark(doc, stack[top], matched);
					mark(doc, i, matched);
				} else {
					mark(doc, i, unmatched);
				}
			}
		}
		while (top > 0) {
			mark(doc, stack[--top], unmatched);
		}
	}

	private static void mark(StyledDocument doc, int offset, AttributeSet set) {
		doc.setCharacterAttributes(offset, 1, set, false);
	}
}
