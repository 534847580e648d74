package com.fr.report.script.core;

import com.fr.base.core.ComparatorUtils;
import com.fr.report.script.Primitive;
import com.fr.util.Utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.util.Date;

/**
 * The value rules shared by the functions and the operators of the formula language: how a
 * result number is boxed, what counts as true, and the arithmetic and comparison of values.
 * Arithmetic on an FArray works element by element.
 */
public class FunctionHelper {
	private static final double MILLIS_PER_DAY = 24 * 60 * 60 * 1000.0;

	private FunctionHelper() {
	}

	/**
	 * A whole number in int range becomes an Integer, any other value (fractions, NaN, the
	 * infinities, larger numbers) a Double. So 90.0 gives 90 and 0.5 gives 0.5.
	 */
	public static Object parsePrimitiveDouble(double d) {
		if (!Double.isNaN(d) && !Double.isInfinite(d) && d == Math.rint(d)
				&& d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) {
			return new Integer((int) d);
		}
		return new Double(d);
	}

	/**
	 * The truth of a value: Booleans as they are, numbers when not 0, the texts "true" and
	 * numbers other than 0, non-empty arrays; null and the empty value are false.
	 */
	public static boolean toBoolean(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue() != 0;
		}
		if (value instanceof String) {
			String s = ((String) value).trim();
			if ("true".equalsIgnoreCase(s)) {
				return true;
			}
			Number n = Utils.string2Number(s);
			return n != null && n.doubleValue() != 0;
		}
		if (value instanceof FArray) {
			return ((FArray) value).length() > 0;
		}
		return false;
	}

	/**
	 * One of the binary operators + - * / % ^ applied to two values.
	 */
	public static Object binary(String op, Object left, Object right) {
		if (left instanceof FArray || right instanceof FArray) {
			return arrayBinary(op, left, right);
		}
		if (isError(left)) {
			return left;
		}
		if (isError(right)) {
			return right;
		}
		if ("+".equals(op)) {
			return add(left, right);
		}
		if ("-".equals(op)) {
			return subtract(left, right);
		}
		Number a = toNumber(left);
		Number b = toNumber(right);
		if (a == null || b == null) {
			return Primitive.ERROR_VALUE;
		}
		if ("^".equals(op)) {
			return power(a, b);
		}
		return arithmetic(op.charAt(0), a, b);
	}

	/**
	 * The prefix operators: "-" negates, "+" keeps the value, "!" gives the opposite truth.
	 */
	public static Object unary(String op, Object value) {
		if (op == null || "+".equals(op)) {
			return value;
		}
		if (value instanceof FArray) {
			FArray array = (FArray) value;
			FArray result = new FArray();
			for (int i = 0; i < array.length(); i++) {
				result.add(unary(op, array.elementAt(i)));
			}
			return result;
		}
		if ("!".equals(op)) {
			return Boolean.valueOf(!toBoolean(value));
		}
		if (isError(value)) {
			return value;
		}
		Number n = toNumber(value);
		if (n == null) {
			return Primitive.ERROR_VALUE;
		}
		return arithmetic('-', new Integer(0), n);
	}

	/**
	 * A comparison: "=" and "==" for equal, "!=" and "<>" for not equal, and the four orderings.
	 * An FArray is compared element by element, giving an FArray of Booleans.
	 */
	public static Object relation(String op, Object left, Object right) {
		if (left instanceof FArray || right instanceof FArray) {
			return arrayBinary(op, left, right);
		}
		if ("=".equals(op) || "==".equals(op)) {
			return Boolean.valueOf(equalValues(left, right));
		}
		if ("!=".equals(op) || "<>".equals(op)) {
			return Boolean.valueOf(!equalValues(left, right));
		}
		int c = compare(left, right);
		if ("<".equals(op)) {
			return Boolean.valueOf(c < 0);
		}
		if ("<=".equals(op)) {
			return Boolean.valueOf(c <= 0);
		}
		if (">".equals(op)) {
			return Boolean.valueOf(c > 0);
		}
		if (">=".equals(op)) {
			return Boolean.valueOf(c >= 0);
		}
		throw new IllegalArgumentException("unknown operator: " + op);
	}

	/**
	 * Equality of formula values: numbers by value (1 equals 1.0 and the text "1"), the empty
	 * value equals null and "", other values by equals.
	 */
	public static boolean equalValues(Object left, Object right) {
		left = emptyToNull(left);
		right = emptyToNull(right);
		if (left == null || right == null) {
			return left == right;
		}
		if (left instanceof Number || right instanceof Number) {
			Number a = numberOf(left);
			Number b = numberOf(right);
			if (a != null && b != null) {
				return ComparatorUtils.compare(a, b) == 0;
			}
		}
		if (left instanceof Date && right instanceof Date) {
			return ((Date) left).getTime() == ((Date) right).getTime();
		}
		return left.equals(right);
	}

	/**
	 * Order of formula values: numbers (and numeric text against numbers) by value, dates by time,
	 * anything else by its text. The empty value sorts as 0 against a number and as "" otherwise.
	 */
	public static int compare(Object left, Object right) {
		left = emptyToNull(left);
		right = emptyToNull(right);
		if (left == null && right == null) {
			return 0;
		}
		if (left instanceof Number || right instanceof Number) {
			Number a = left == null ? new Integer(0) : numberOf(left);
			Number b = right == null ? new Integer(0) : numberOf(right);
			if (a != null && b != null) {
				return ComparatorUtils.compare(a, b);
			}
		}
		if (left instanceof Date && right instanceof Date) {
			long a = ((Date) left).getTime();
			long b = ((Date) right).getTime();
			return a < b ? -1 : (a == b ? 0 : 1);
		}
		if (left instanceof Boolean && right instanceof Boolean) {
			return ((Boolean) left).compareTo((Boolean) right);
		}
		return Utils.objectToString(left).compareTo(Utils.objectToString(right));
	}

	private static Object emptyToNull(Object value) {
		if (value == Primitive.NULL || "".equals(value)) {
			return null;
		}
		return value;
	}

	private static boolean isError(Object value) {
		return value instanceof Primitive && ((Primitive) value).isError();
	}

	/**
	 * Numbers as they are, numeric text parsed; null for anything else.
	 */
	private static Number numberOf(Object value) {
		if (value instanceof Number) {
			return (Number) value;
		}
		if (value instanceof String) {
			return Utils.string2Number((String) value);
		}
		return null;
	}

	/**
	 * The number an operand of - * / % ^ stands for: the empty value counts 0, Booleans 1 and 0,
	 * numeric text its number; null when the value is no number.
	 */
	private static Number toNumber(Object value) {
		if (value == null || value == Primitive.NULL) {
			return new Integer(0);
		}
		if (value instanceof Boolean) {
			return new Integer(((Boolean) value).booleanValue() ? 1 : 0);
		}
		return numberOf(value);
	}

	private static Object add(Object left, Object right) {
		if (left instanceof Date && (right instanceof Number || right == null || right == Primitive.NULL)) {
			return shiftDate((Date) left, toNumber(right));
		}
		if (right instanceof Date && (left instanceof Number || left == null || left == Primitive.NULL)) {
			return shiftDate((Date) right, toNumber(left));
		}
		if (left instanceof String || right instanceof String || left instanceof Date || right instanceof Date) {
			return textOf(left) + textOf(right);
		}
		Number a = toNumber(left);
		Number b = toNumber(right);
		if (a == null || b == null) {
			return textOf(left) + textOf(right);
		}
		return arithmetic('+', a, b);
	}

	private static Object subtract(Object left, Object right) {
		if (left instanceof Date && right instanceof Date) {
			double days = (((Date) left).getTime() - ((Date) right).getTime()) / MILLIS_PER_DAY;
			return parsePrimitiveDouble(days);
		}
		if (left instanceof Date) {
			Number n = toNumber(right);
			if (n == null) {
				return Primitive.ERROR_VALUE;
			}
			return shiftDate((Date) left, (Number) arithmetic('-', new Integer(0), n));
		}
		Number a = toNumber(left);
		Number b = toNumber(right);
		if (a == null || b == null) {
			return Primitive.ERROR_VALUE;
		}
		return arithmetic('-', a, b);
	}

	private static Date shiftDate(Date date, Number days) {
		long millis = Math.round(days.doubleValue() * MILLIS_PER_DAY);
		return new Date(date.getTime() + millis);
	}

	private static String textOf(Object value) {
		return value == Primitive.NULL ? "" : Utils.objectToString(value);
	}

	private static boolean isIntegral(Number n) {
		return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
	}

	private static boolean isDecimal(Number n) {
		return n instanceof BigDecimal || n instanceof BigInteger;
	}

	private static BigDecimal toBigDecimal(Number n) {
		if (n instanceof BigDecimal) {
			return (BigDecimal) n;
		}
		if (n instanceof BigInteger) {
			return new BigDecimal((BigInteger) n);
		}
		if (isIntegral(n)) {
			return BigDecimal.valueOf(n.longValue());
		}
		return new BigDecimal(n.toString());
	}

	private static Number integral(long value) {
		if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
			return new Integer((int) value);
		}
		return new Long(value);
	}

	/**
	 * + - * / % on two numbers. Whole numbers stay whole while the result is whole and fits in a
	 * long; division by zero gives the infinities or NaN as in double arithmetic.
	 */
	private static Object arithmetic(char op, Number a, Number b) {
		if (isIntegral(a) && isIntegral(b)) {
			long x = a.longValue();
			long y = b.longValue();
			try {
				switch (op) {
					case '+':
						return integral(Math.addExact(x, y));
					case '-':
						return integral(Math.subtractExact(x, y));
					case '*':
						return integral(Math.multiplyExact(x, y));
					case '/':
						if (y != 0 && x % y == 0) {
							return integral(x / y);
						}
						break;
					case '%':
						if (y != 0) {
							return integral(x % y);
						}
						break;
					default:
						break;
				}
			} catch (ArithmeticException overflow) {
				// falls back to double arithmetic below
			}
		} else if ((isDecimal(a) || isDecimal(b)) && !(a instanceof Double || a instanceof Float
				|| b instanceof Double || b instanceof Float)) {
			BigDecimal x = toBigDecimal(a);
			BigDecimal y = toBigDecimal(b);
			switch (op) {
				case '+':
					return x.add(y);
				case '-':
					return x.subtract(y);
				case '*':
					return x.multiply(y);
				case '/':
					if (y.signum() != 0) {
						return x.divide(y, MathContext.DECIMAL64);
					}
					break;
				case '%':
					if (y.signum() != 0) {
						return x.remainder(y);
					}
					break;
				default:
					break;
			}
		}
		double x = a.doubleValue();
		double y = b.doubleValue();
		switch (op) {
			case '+':
				return new Double(x + y);
			case '-':
				return new Double(x - y);
			case '*':
				return new Double(x * y);
			case '/':
				return new Double(x / y);
			case '%':
				return new Double(x % y);
			default:
				throw new IllegalArgumentException("unknown operator: " + op);
		}
	}

	private static Object power(Number a, Number b) {
		double result = Math.pow(a.doubleValue(), b.doubleValue());
		if (isIntegral(a) && isIntegral(b) && b.longValue() >= 0) {
			return parsePrimitiveDouble(result);
		}
		return new Double(result);
	}

	/**
	 * An operator with an FArray on one side: a plain value on the other side meets every element;
	 * two arrays are paired by position, the shorter one padded with null.
	 */
	private static Object arrayBinary(String op, Object left, Object right) {
		FArray result = new FArray();
		int len;
		if (left instanceof FArray && right instanceof FArray) {
			len = Math.max(((FArray) left).length(), ((FArray) right).length());
		} else if (left instanceof FArray) {
			len = ((FArray) left).length();
		} else {
			len = ((FArray) right).length();
		}
		for (int i = 0; i < len; i++) {
			Object l = elementOf(left, i);
			Object r = elementOf(right, i);
			if (isRelation(op)) {
				result.add(relation(op, l, r));
			} else {
				result.add(binary(op, l, r));
			}
		}
		return result;
	}

	private static Object elementOf(Object value, int index) {
		if (value instanceof FArray) {
			FArray array = (FArray) value;
			return index < array.length() ? array.elementAt(index) : null;
		}
		return value;
	}

	private static boolean isRelation(String op) {
		return "=".equals(op) || "==".equals(op) || "!=".equals(op) || "<>".equals(op)
				|| "<".equals(op) || "<=".equals(op) || ">".equals(op) || ">=".equals(op);
	}
}
