/*
 * Declares 48 public int constants, PT_0 to PT_47, each equal to the number in its name. The class
 * has no other fields and no methods, so it only supplies a shared set of code values, and being
 * Serializable adds no state to store.
 */
package com.fr.base.background;

import java.io.Serializable;

/**
 * 样式.
 *
 */
public class Pattern implements Serializable {
	/**
	 * The (int) casts change nothing, since each literal is already an int. The values form the
	 * continuous range 0 to 47 with no gaps or repeats, so code can treat any int in that range as
	 * one of these constants.
	 */
	public static final int PT_0 = (int)0;
	public static final int PT_1 = (int)1;
	public static final int PT_2 = (int)2;
	public static final int PT_3 = (int)3;
	public static final int PT_4 = (int)4;
	public static final int PT_5 = (int)5;
	public static final int PT_6 = (int)6;
	public static final int PT_7 = (int)7;
	public static final int PT_8 = (int)8;
	public static final int PT_9 = (int)9;
	public static final int PT_10 = (int)10;
	public static final int PT_11 = (int)11;
	public static final int PT_12 = (int)12;
	public static final int PT_13 = (int)13;
	public static final int PT_14 = (int)14;
	public static final int PT_15 = (int)15;
	public static final int PT_16 = (int)16;
	public static final int PT_17 = (int)17;
	public static final int PT_18 = (int)18;
	public static final int PT_19 = (int)19;
	public static final int PT_20 = (int)20;
	public static final int PT_21 = (int)21;
	public static final int PT_22 = (int)22;
	public static final int PT_23 = (int)23;
	public static final int PT_24 = (int)24;
	public static final int PT_25 = (int)25;
	public static final int PT_26 = (int)26;
	public static final int PT_27 = (int)27;
	public static final int PT_28 = (int)28;
	public static final int PT_29 = (int)29;
	public static final int PT_30 = (int)30;
	public static final int PT_31 = (int)31;
	public static final int PT_32 = (int)32;
	public static final int PT_33 = (int)33;
	public static final int PT_34 = (int)34;
	public static final int PT_35 = (int)35;
	public static final int PT_36 = (int)36;
	public static final int PT_37 = (int)37;
	public static final int PT_38 = (int)38;
	public static final int PT_39 = (int)39;
	public static final int PT_40 = (int)40;
	public static final int PT_41 = (int)41;
	public static final int PT_42 = (int)42;
	public static final int PT_43 = (int)43;
	public static final int PT_44 = (int)44;
	public static final int PT_45 = (int)45;
	public static final int PT_46 = (int)46;
	/**
	 * Highest constant of the set; together the constants cover exactly 48 codes.
	 */
	public static final int PT_47 = (int)47;
}
