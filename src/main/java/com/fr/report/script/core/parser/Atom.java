package com.fr.report.script.core.parser;

/**
 * The operand of a unary expression: a literal, a name, a reference, a call, an array or a
 * parenthesised expression.
 */
public abstract class Atom extends Node {
}
