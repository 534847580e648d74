package com.fr.report.script;

import antlr.ANTLRException;
import antlr.Token;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.data.impl.RowsTableData;
import com.fr.report.Report;
import com.fr.report.script.core.parser.Expression;
import com.fr.report.script.core.parser.FRLexer;
import com.fr.report.script.core.parser.FRParser;
import com.fr.report.script.core.parser.FRParserTokenTypes;
import com.fr.report.script.core.parser.UtilEvalError;
import com.fr.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * Evaluates formula text. The text is parsed with FRParser; its names are resolved by the name
 * spaces: first the variables set on this calculator, then the pushed name spaces from the last
 * pushed on, then the current report's name space, and last the built-in one, which knows cells of
 * the current report, the keywords true, false, null and nofilter, and the functions of
 * com.fr.report.script.function (and those the FunctionManager registers).
 */
public class Calculator {
	/**
	 * One static calculator per thread; release clears it only when it holds this very calculator.
	 */
	private static final ThreadLocal STATIC_CALCULATOR = new ThreadLocal();

	/**
	 * The access-order map drops the least recently used statement once more than 512 are cached.
	 */
	private static final int PARSED_CACHE_SIZE = 512;

	/**
	 * Parsed formulas by their text; the trees hold no evaluation state, so they are shared.
	 */
	private static final Map PARSED = Collections.synchronizedMap(new LinkedHashMap(64, 0.75f, true) {
		// Called after each put; with access order set, the eldest is the statement read least
		// recently.
		protected boolean removeEldestEntry(Map.Entry eldest) {
			return size() > PARSED_CACHE_SIZE;
		}
	});

	/**
	 * Asked last, after the variables, the pushed name spaces and the report's name space.
	 */
	private final NameSpace builtIn = new AbstractNameSpace() {
		public Object getCellElementAttribute(ColumnRow cr, Object key, Calculator calculator) {
			return null;
		}
	};

	/**
	 * Searched from the end, so the name space pushed last is asked first.
	 */
	private List nameSpaceList = new ArrayList();
	private Map attributes = new HashMap();
	private Map variables = new HashMap();
	private Report currentReport;
	private ColumnRow currentColumnRow;
	private RowsTableData currentRowsTableData;

	protected Calculator() {
	}

	public static Calculator createCalculator() {
		return new Calculator();
	}

	/**
	 * A calculator that is also the current one of this thread (see currentCalculator) until it is
	 * released.
	 */
	public static Calculator createStaticCalculator() {
		// Replaces whatever calculator the thread held; that one is not released here.
		Calculator calculator = new Calculator();
		STATIC_CALCULATOR.set(calculator);
		return calculator;
	}

	/**
	 * The static calculator of this thread, or null.
	 */
	public static Calculator currentCalculator() {
		return (Calculator) STATIC_CALCULATOR.get();
	}

	/**
	 * Drops the name spaces, variables and attributes, and ends the thread's hold on this
	 * calculator when it is the static one.
	 */
	public void release() {
		// Clears the thread slot only when it holds this instance, so releasing a plain calculator
		// leaves the static one in place.
		if (STATIC_CALCULATOR.get() == this) {
			STATIC_CALCULATOR.set(null);
		}
		nameSpaceList.clear();
		attributes.clear();
		variables.clear();
		currentReport = null;
		currentColumnRow = null;
		currentRowsTableData = null;
	}

	/**
	 * Parses formula text (without its leading "=").
	 */
	public static Expression parse(String statement) throws ANTLRException {
		// get and put lock separately, so two threads may parse the same text at once; the later
		// put wins.
		Expression expression = (Expression) PARSED.get(statement);
		if (expression == null) {
			// Text that fails to parse throws before the put, so it is never cached and is parsed
			// again on each call.
			expression = new FRParser(new FRLexer(statement)).parse();
			PARSED.put(statement, expression);
		}
		return expression;
	}

	/**
	 * The value of formula text; one leading "=" is allowed, blank text gives null.
	 *
	 * @throws UtilEvalError when the text does not parse, or for an unknown or failing function
	 */
	public Object eval(String statement) throws UtilEvalError {
		if (statement == null) {
			return null;
		}
		String text = statement.trim();
		// Only one "=" is removed: "==1" goes on as "=1".
		if (text.startsWith("=")) {
			text = text.substring(1).trim();
		}
		// Blank text and a lone "=" give null without being parsed.
		if (text.length() == 0) {
			return null;
		}
		Expression expression;
		try {
			expression = parse(text);
		} catch (ANTLRException e) {
			throw new UtilEvalError("syntax error in formula \"" + text + "\": " + e.getMessage(), e);
		}
		return expression.eval(this);
	}

	/**
	 * Replaces each "${formula}" in the text by the text of its value. A part that fails keeps its
	 * formula text and the error is logged.
	 */
	public String renderTpl(String tpl) {
		if (tpl == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		int from = 0;
		while (true) {
			// A "${" with no later "}" ends the work, and the rest of the text is copied as it is.
			int start = tpl.indexOf("${", from);
			// The formula ends at the first "}" after "${", so braces cannot nest inside it.
			int end = start < 0 ? -1 : tpl.indexOf('}', start + 2);
			if (end < 0) {
				sb.append(tpl.substring(from));
				return sb.toString();
			}
			sb.append(tpl.substring(from, start));
			String formula = tpl.substring(start + 2, end);
			try {
				Object value = eval(formula);
				// The empty value renders as nothing; every other value goes through
				// Utils.objectToString.
				sb.append(value == Primitive.NULL ? "" : Utils.objectToString(value));
			} catch (Exception e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				// A failed part is copied back with its "${" and "}", so the text still shows the
				// formula.
				sb.append(tpl.substring(start, end + 1));
			}
			from = end + 1;
		}
	}

	public void pushNameSpace(NameSpace nameSpace) {
		// Null is ignored, so the lookups never meet a null entry.
		if (nameSpace != null) {
			nameSpaceList.add(nameSpace);
		}
	}

	/**
	 * Removes the last push of this name space.
	 */
	public void removeNameSpace(NameSpace nameSpace) {
		// lastIndexOf undoes only the latest push when the same name space was pushed twice; a
		// name space never pushed is ignored.
		int index = nameSpaceList.lastIndexOf(nameSpace);
		if (index >= 0) {
			nameSpaceList.remove(index);
		}
	}

	/**
	 * Sets a variable of this calculator, found before any name space; name is the text used in
	 * formulas, such as "$$page_number".
	 */
	public void set(String name, Object value) {
		variables.put(name, value);
	}

	/**
	 * The value of a variable (a name text or a reference node), or null when no name space
	 * knows it.
	 */
	public Object resolveVariable(Object var) {
		// Uses containsKey, not a null check, so a variable set to null hides every name space and
		// yields null.
		if (var instanceof String && variables.containsKey(var)) {
			return variables.get(var);
		}
		for (int i = nameSpaceList.size() - 1; i >= 0; i--) {
			Object value = ((NameSpace) nameSpaceList.get(i)).getVariable(var, this);
			// A null answer passes the name on, so a name space gives Primitive.NULL, not null,
			// for an empty value.
			if (value != null) {
				return value;
			}
		}
		NameSpace reportNameSpace = currentReport == null ? null : currentReport.getNameSpace();
		if (reportNameSpace != null) {
			Object value = reportNameSpace.getVariable(var, this);
			if (value != null) {
				return value;
			}
		}
		return builtIn.getVariable(var, this);
	}

	/**
	 * The function of that name, bound to this calculator, or null when none is known.
	 */
	public Function resolveMethod(Object name) {
		Function function = null;
		// Stops at the first name space, newest first, that knows the name.
		for (int i = nameSpaceList.size() - 1; i >= 0 && function == null; i--) {
			function = ((NameSpace) nameSpaceList.get(i)).getMethod(name, this);
		}
		NameSpace reportNameSpace = currentReport == null ? null : currentReport.getNameSpace();
		if (function == null && reportNameSpace != null) {
			function = reportNameSpace.getMethod(name, this);
		}
		if (function == null) {
			function = builtIn.getMethod(name, this);
		}
		if (function != null) {
			// Rebinds on every lookup, so a function shared between calculators uses whichever one
			// resolved it last.
			function.setCalculator(this);
		}
		return function;
	}

	public Object getAttribute(Object key) {
		return attributes.get(key);
	}

	public void setAttribute(Object key, Object value) {
		attributes.put(key, value);
	}

	public Report getCurrentReport() {
		return currentReport;
	}

	public void setCurrentReport(Report currentReport) {
		this.currentReport = currentReport;
	}

	/**
	 * The cell whose formula is being evaluated, or null.
	 */
	public ColumnRow getCurrentColumnRow() {
		return currentColumnRow;
	}

	public void setCurrentColumnRow(ColumnRow currentColumnRow) {
		this.currentColumnRow = currentColumnRow;
	}

	/**
	 * The rows of the data set that the current cell stands for, or null.
	 */
	public RowsTableData getCurrentRowsTableData() {
		return currentRowsTableData;
	}

	public void setCurrentRowsTableData(RowsTableData currentRowsTableData) {
		this.currentRowsTableData = currentRowsTableData;
	}

	/**
	 * The cells the formula refers to, each cell of a range included, in order of appearance.
	 */
	public static ColumnRow[] relatedColumnRowArray(String statement) throws ANTLRException {
		List columnRows = new ArrayList();
		// collectRelated fills a cell list and a parameter list; only the cell list is kept here.
		parse(stripEquals(statement)).collectRelated(columnRows, new ArrayList());
		// Repeats are dropped by equals while the order of first appearance is kept.
		Set distinct = new LinkedHashSet(columnRows);
		return (ColumnRow[]) distinct.toArray(new ColumnRow[distinct.size()]);
	}

	/**
	 * The parameters the formula uses, as written ("$name"), each once.
	 */
	public static String[] relatedParameters(String statement) throws ANTLRException {
		List parameters = new ArrayList();
		parse(stripEquals(statement)).collectRelated(new ArrayList(), parameters);
		return (String[]) parameters.toArray(new String[parameters.size()]);
	}

	private static String stripEquals(String statement) {
		// Null reads as empty text; one "=" is removed and the rest is not trimmed again.
		String text = statement == null ? "" : statement.trim();
		return text.startsWith("=") ? text.substring(1) : text;
	}

	/**
	 * The formula with its cell references moved for rows or columns inserted (a positive gap) at
	 * fromRow/fromColumn or removed (a negative gap) after it; -1 leaves that direction alone.
	 * References to other sheets stay. Text that does not tokenize is returned unchanged.
	 */
	public String onAddDeleteColumnOrRow(String statement, int fromRow, int rowGap, int fromColumn, int columnGap) {
		if (statement == null) {
			return null;
		}
		List tokens;
		try {
			tokens = tokenize(statement);
		} catch (ANTLRException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			return statement;
		}
		StringBuffer sb = new StringBuffer();
		int copied = 0;
		for (int i = 0; i < tokens.size(); i++) {
			FRLexer.FRToken token = (FRLexer.FRToken) tokens.get(i);
			// "&A1" names a cell after its one-character prefix
			int prefix = token.getType() == FRParserTokenTypes.CR_ADRESS ? 1 : 0;
			// Tokens that are not cells are skipped here and copied later with the unchanged text.
			if (prefix == 0 && !isCellReference(tokens, i)) {
				continue;
			}
			ColumnRow cr = ColumnRow.valueOf(token.getText().substring(prefix));
			// A token that does not read as a cell, shown by a negative index, is left as written.
			if (cr.getColumn() < 0 || cr.getRow() < 0) {
				continue;
			}
			int column = move(cr.getColumn(), fromColumn, columnGap);
			int row = move(cr.getRow(), fromRow, rowGap);
			// Only moved references are rewritten; everything else, spacing included, comes from
			// the original text.
			if (column != cr.getColumn() || row != cr.getRow()) {
				// The prefix character goes out with the preceding text, then the new reference
				// replaces the rest of the token.
				sb.append(statement.substring(copied, token.getStart() + prefix));
				sb.append(ColumnRow.valueOf(column, row));
				copied = token.getEnd();
			}
		}
		sb.append(statement.substring(copied));
		return sb.toString();
	}

	private static int move(int index, int from, int gap) {
		// A negative from turns that direction off; a zero gap moves nothing.
		if (from < 0 || gap == 0) {
			return index;
		}
		if (gap > 0) {
			// Inserting 2 at index 5: index 5 becomes 7, index 4 stays 4.
			return index >= from ? index + gap : index;
		}
		// Removing 2 after index 5: 8 becomes 6, the removed 6 and 7 both land on 5, and 5 and
		// below stay.
		return index > from ? Math.max(from, index + gap) : index;
	}

	/**
	 * An identifier in cell form that is no function name, no data set name, no sheet name and no
	 * cell of another sheet.
	 */
	private static boolean isCellReference(List tokens, int i) {
		Token token = (Token) tokens.get(i);
		// Letters followed by a number with no leading zero, like A1 or AB12; A0 and A01 do not
		// match.
		if (token.getType() != FRParserTokenTypes.IDENT || !token.getText().matches("^[a-zA-Z]+[1-9]\\d*$")) {
			return false;
		}
		// tokenize always ends with EOF, so i + 1 is in range for any identifier.
		int next = ((Token) tokens.get(i + 1)).getType();
		// Followed by a left bracket it is a function name, by DOT a data set name, by LNOT a
		// sheet name.
		if (next == FRParserTokenTypes.LPAREN || next == FRParserTokenTypes.DOT || next == FRParserTokenTypes.LNOT) {
			return false;
		}
		int previous = i > 0 ? ((Token) tokens.get(i - 1)).getType() : -1;
		if (previous == FRParserTokenTypes.DOT) {
			return false;
		}
		// An identifier followed by LNOT comes before it, so this is a cell of another sheet and
		// stays.
		return !(previous == FRParserTokenTypes.LNOT && i > 1
				&& ((Token) tokens.get(i - 2)).getType() == FRParserTokenTypes.IDENT);
	}

	private static List tokenize(String statement) throws ANTLRException {
		FRLexer lexer = new FRLexer(statement);
		List tokens = new ArrayList();
		Token token;
		do {
			// The EOF token is kept, since isCellReference looks one token ahead.
			token = lexer.nextToken();
			tokens.add(token);
		} while (token.getType() != FRParserTokenTypes.EOF);
		return tokens;
	}

	/**
	 * The formula as it must read at the cell cr to keep its meaning when it is evaluated again
	 * later (in the browser). Without expanded cells every reference already names the cell it
	 * means, so the text is kept; text that does not parse is kept as well, and logged.
	 */
	public String exStatement(ColumnRow cr, String statement) {
		try {
			// Parsed only so bad text at this cell is logged; the parse also fills the cache, and
			// its result is discarded.
			parse(stripEquals(statement));
		} catch (ANTLRException e) {
			FRContext.getLogger().log(Level.WARNING, "formula at " + cr + ": " + e.getMessage(), e);
		}
		return statement;
	}
}
