/*
 * Holds a fixed, ordered table of reserved formula words with their descriptions; callers read it
 * by index, with the count as the bound, and each entry only exposes its word and description.
 */
package com.fr.base.core;

/**
 * The words that formulas reserve, each with a short description, as the server console lists them.
 */
public class ReservedWords {

	/**
	 * Callers see the words in this order, at indices 0 to count minus one; adding an entry raises
	 * the count with no other change.
	 */
	private static final ReservedWord[] WORDS = {
		new ReservedWord("null", "The empty value."),
		new ReservedWord("nofilter", "Matches every value, so a filter that meets it is left out."),
		new ReservedWord("true", "The boolean value true."),
		new ReservedWord("false", "The boolean value false."),
		new ReservedWord("$$$", "The value of the current cell."),
		new ReservedWord("$$page_number", "The number of the current page."),
		new ReservedWord("$$totalPage_number", "The number of pages of the report."),
		new ReservedWord("$$group_result_sequence", "The index of the current group's result set.")
	};

	private ReservedWords() {
	}

	public static int getReservedWordsCount() {
		return WORDS.length;
	}

	/**
	 * An index outside 0 to count minus one throws ArrayIndexOutOfBoundsException.
	 */
	public static ReservedWord getReservedWords(int index) {
		return WORDS[index];
	}

	/**
	 * One reserved word and what it stands for.
	 */
	public static class ReservedWord {
		private String keyWords;
		private String description;

		public ReservedWord(String keyWords, String description) {
			this.keyWords = keyWords;
			this.description = description;
		}

		public String getKeyWords() {
			return keyWords;
		}

		public String getDescription() {
			return description;
		}
	}
}
