/*
 * Numeric token codes used by the parser: each value is the index of its name in
 * FRParser._tokenNames, and STAR, DIV and MOD must stay consecutive because the multiplicative
 * rule tests them as one range.
 */
package com.fr.report.script.core.parser;

/**
 * Codes 0 and 2 have no constant and match only placeholder entries in the name table.
 */
public interface FRParserTokenTypes {
    int EOF = 1;
    int NULL_TREE_LOOKAHEAD = 3;
    int DOT = 4;
    int FLOT_NUM = 5;
    int LOR = 6;
    int LAND = 7;
    int EQUAL = 8;
    int EQUAL2 = 9;
    int NOT_EQUAL = 10;
    int NOT_EQUAL2 = 11;
    int GE = 12;
    int GT = 13;
    int LE = 14;
    int LT = 15;
    int PLUS = 16;
    int MINUS = 17;
    int STAR = 18;
    int DIV = 19;
    int MOD = 20;
    int POWER = 21;
    int LNOT = 22;
    int IDENT = 23;
    int LPAREN = 24;
    int COMMA = 25;
    int RPAREN = 26;
    int COLON = 27;
    int LBRACK = 28;
    int SEMI = 29;
    int RBRACK = 30;
    int LCURLY = 31;
    int RCURLY = 32;
    int DCOLON = 33;
    int ALLL = 34;
    int ALLL2 = 35;
    int INT_NUM = 36;
    int STRING_LITERAL = 37;
    int CR_ADRESS = 38;
    int SHARP = 39;
    int AT = 40;
    int QUESTION = 41;
    int BOR = 42;
    int BAND = 43;
    int Char = 44;
    int ESC = 45;
    int Exponent = 46;
    int LETTER = 47;
    int DIGIT = 48;
    int XDIGIT = 49;
    int WS = 50;
}
