/*
 * Maps a numeric comparison code to an SQL operator and adjusts the value for LIKE patterns. Codes
 * 6–11 add "%" at the end, start or both ends. For example, code 10 with "ab" gives {" like ",
 * "%ab%"}. Any code outside 0–11 falls back to "=".
 */
package com.fr.data.core.db.dml;

public class SQLUtils {
	private SQLUtils() {

	}

	/**
	 * 根据传入的操作码获得相应的操作字符串, 传入的value值可能因操作码而改变
	 * 
	 * @param operator
	 *            操作码, 0-5为比较运算, 6-11为like/not like匹配
	 * @param value
	 *            字段的值
	 * 
	 */
	public static String[] getOPAndValueString(int operator, String value) {
		String op = "=";

		switch (operator) {
		case 0:
			op = "=";
			break;
		case 1:
			op = "!=";
			break;
		case 2:
			op = ">";
			break;
		case 3:
			op = ">=";
			break;
		case 4:
			op = "<";
			break;
		case 5:
			op = "<=";
			break;
		case 6:
			op = " like ";
			value += "%";
			break;
		case 7:
			op = " not like ";
			value += "%";
			break;
		case 8:
			op = " like ";
			value = "%" + value;
			break;
		case 9:
			op = " not like ";
			value = "%" + value;
			break;
		case 10:
			op = " like ";
			value = "%" + value + "%";
			break;
		case 11:
			op = " not like ";
			value = "%" + value + "%";
			break;
		default:// 默认为 =
			op = "=";
			break;
		}
		return new String[] { op, value };
	}

}
