/*
 * Parses a formula's token stream into an expression tree by recursive descent on ANTLR's
 * LLkParser, deciding every branch from one token of lookahead. parse() enters conditionOr, which
 * descends through the and, comparison, additive, multiplicative, power and unary rules. Each rule
 * gathers its operands into lists, plus operator texts where a level has several operators, and
 * wraps them in one node, so deeper rules bind tighter. unary() dispatches to atom rules, and an
 * identifier may become a function call, a sheet-qualified reference or a cell range with location
 * and condition parts. The inherited token buffer is the only shared state, consumed strictly left
 * to right.
 */
package com.fr.report.script.core.parser;

import com.fr.base.ColumnRow;
import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing FRParserTokenTypes lets the rules name token codes unqualified; LT is both the
 * less-than code and ANTLR's inherited LT(k) lookahead-token method, told apart only by whether it
 * is called.
 */
public class FRParser extends LLkParser implements FRParserTokenTypes {
    /**
     * Indexed by token code, so entry i must name code i from FRParserTokenTypes (EOF is 1 at
     * index 1, WS is 50 at index 50); slots 0 and 2 have no constant and only fill gaps. ANTLR
     * reads this through tokenNames when building error messages, so a new token needs its name at
     * the matching index.
     */
    public static final String _tokenNames[] = new String[] {
            "<0>",
            "EOF",
            "<2>",
            "NULL_TREE_LOOKAHEAD",
            "DOT",
            "FLOT_NUM",
            "LOR",
            "LAND",
            "EQUAL",
            "EQUAL2",
            "NOT_EQUAL",
            "NOT_EQUAL2",
            "GE",
            "GT",
            "LE",
            "LT",
            "PLUS",
            "MINUS",
            "STAR",
            "DIV",
            "MOD",
            "POWER",
            "LNOT",
            "IDENT",
            "LPAREN",
            "COMMA",
            "RPAREN",
            "COLON",
            "LBRACK",
            "SEMI",
            "RBRACK",
            "LCURLY",
            "RCURLY",
            "DCOLON",
            "ALLL",
            "ALLL2",
            "INT_NUM",
            "STRING_LITERAL",
            "CR_ADRESS",
            "SHARP",
            "AT",
            "QUESTION",
            "BOR",
            "BAND",
            "Char",
            "ESC",
            "Exponent",
            "LETTER",
            "DIGIT",
            "XDIGIT",
            "WS"
    };


    /**
     * The depth k goes to ANTLR's lookahead buffer, but the rules only ever inspect LA(1) and
     * LT(1), so a deeper lookahead changes no parsing decision; the public constructors fix k at
     * 1.
     */
    protected FRParser(TokenBuffer tokenBuf, int k) {
        super(tokenBuf,k);
        // Gives inherited error reporting the names to print for token codes.
        tokenNames = _tokenNames;
    }

    public FRParser(TokenBuffer tokenBuf) {
        this(tokenBuf,1);
    }

    /**
     * Same as the buffer constructor, but tokens are pulled from a lexer-side TokenStream through
     * a buffer that ANTLR builds.
     */
    protected FRParser(TokenStream lexer, int k) {
        super(lexer,k);
        tokenNames = _tokenNames;
    }

    public FRParser(TokenStream lexer) {
        this(lexer,1);
    }

    /**
     * Continues from an input state shared with another parser, so parsing starts wherever that
     * state's buffer currently stands, with k fixed at 1.
     */
    public FRParser(ParserSharedInputState state) {
        super(state,1);
        tokenNames = _tokenNames;
    }

//////////////////////////////////////////////////////////////
/////   规则定义
//////////////////////////////////////////////////////////////

    public final Expression parse() throws RecognitionException, TokenStreamException {
        // Entry rule: the result is one Expression wrapping the top-level or-node, and a
        // RecognitionException or TokenStreamException reaches the caller instead of a partial
        // tree.
        Expression e;
        
        e = null;
        
        ConditionalOrExpression or = null;
        or=conditionOr();
        {
            // Requires the whole input to be one expression. In "1 2" the second INT_NUM already
            // fails in relation(), whose list of ending tokens has EOF but not INT_NUM, while a
            // token that every inner rule accepts as an ending, such as a stray RPAREN, is only
            // caught by this match.
            match(EOF);
        }
        e = new Expression(or);
        return e;
    }

    /**
     * Reads one or more and-terms separated by LOR, so x LOR y LOR z yields three parts, and
     * always wraps them in a ConditionalOrExpression, even a single term. Parentheses, array
     * elements, function arguments and the brace and step parts of cell literals all recurse
     * through this one rule.
     */
    protected final ConditionalOrExpression conditionOr() throws RecognitionException, TokenStreamException {
        ConditionalOrExpression e;
        
        e = null;
        
        ConditionalAndExpression a;
        // orparts always holds at least one element because the first conditionAnd() is read
        // unconditionally; an error inside it propagates and no node is built.
        List orparts = new ArrayList();
        a=conditionAnd();
        orparts.add(a);
        {
            // One token of lookahead is enough here: a LOR always means another and-term follows,
            // so the loop never needs to back up.
            while((LA(1)==LOR)){
                match(LOR);
                a=conditionAnd();
                orparts.add(a);
            }
            if (e == null) {
                e = new ConditionalOrExpression(
                        (ConditionalAndExpression[])orparts.toArray(new ConditionalAndExpression[orparts.size()])
                );
            }
        }
        
        return e;
    }

    /**
     * Same shape one level down: relation terms separated by LAND, kept in source order, giving a
     * one-element array when no LAND follows.
     */
    protected final ConditionalAndExpression conditionAnd() throws RecognitionException, TokenStreamException {
        ConditionalAndExpression e;
        
        e = null;
        RelationExpression a;
        List andparts = new ArrayList();
        a=relation();
        andparts.add(a);
        {
            while((LA(1)==LAND)){
                match(LAND);
                a=relation();
                andparts.add(a);
            }
            if (e == null) {
                e = new ConditionalAndExpression(
                        (RelationExpression[])andparts.toArray(new RelationExpression[andparts.size()])
                );
            }
        }
        
        return e;
    }

    /**
     * Parses an additive operand, optionally followed by exactly one comparison operator and a
     * second operand, so comparisons do not chain. For a LT b LT c, relation returns after a LT b,
     * neither the and-loop nor the or-loop accepts the second LT, and parse() then fails at
     * match(EOF), or closure() at match(RPAREN) inside parentheses.
     */
    protected final RelationExpression relation() throws RecognitionException, TokenStreamException {
        RelationExpression e;
        
        e = null;
        Token r_op1 = null;
        Token r_op2 = null;
        Token r_op3 = null;
        Token r_op4 = null;
        Token r_op5 = null;
        Token r_op6 = null;
        Token r_op7 = null;
        Token r_op8 = null;
        // Without a comparison, r_op and a2 both stay null and the node is built as (a1, null,
        // null).
        String  r_op =null;
        AddExpression a1 = null;
        AddExpression a2 = null;
        a1=add();
        {
            // The first group of cases starts the optional right side; the second group lists the
            // tokens that may legally follow a complete relation, ending it with no operator.
            switch ( LA(1)) {
                case EQUAL:
                case EQUAL2:
                case NOT_EQUAL:
                case NOT_EQUAL2:
                case GE:
                case GT:
                case LE:
                case LT:
                {
                    {
                        switch ( LA(1)) {
                            case EQUAL:
                            {
                                // LT(1) here is the inherited call returning the current token,
                                // captured before match() consumes it so its text can still be
                                // read.
                                r_op8 = LT(1);
                                match(EQUAL);
                                // EQUAL is stored as "=" whatever its source text, while every
                                // other operator keeps the token's own text, so whatever evaluates
                                // RelationExpression must recognise those texts.
                                r_op = "=";
                                break;
                            }
                            case EQUAL2:
                            {
                                r_op1 = LT(1);
                                match(EQUAL2);
                                r_op = r_op1.getText();
                                break;
                            }
                            case NOT_EQUAL:
                            {
                                r_op2 = LT(1);
                                match(NOT_EQUAL);
                                r_op = r_op2.getText();
                                break;
                            }
                            case NOT_EQUAL2:
                            {
                                r_op3 = LT(1);
                                match(NOT_EQUAL2);
                                r_op = r_op3.getText();
                                break;
                            }
                            case LT:
                            {
                                r_op7 = LT(1);
                                match(LT);
                                r_op = r_op7.getText();
                                break;
                            }
                            case LE:
                            {
                                r_op6 = LT(1);
                                match(LE);
                                r_op = r_op6.getText();
                                break;
                            }
                            case GT:
                            {
                                r_op4 = LT(1);
                                match(GT);
                                r_op = r_op4.getText();
                                break;
                            }
                            case GE:
                            {
                                r_op5 = LT(1);
                                match(GE);
                                r_op = r_op5.getText();
                                break;
                            }
                            default:
                            {
                                // Reached only if these inner cases ever differ from the outer
                                // ones, because the outer switch already admitted just these eight
                                // codes.
                                throw new NoViableAltException(LT(1), getFilename());
                            }
                        }
                    }
                    a2=add();
                    break;
                }
                case EOF:
                case RPAREN:
                case COMMA:
                case RBRACK:
                case RCURLY:
                case LOR:
                case LAND:
                case DCOLON:
                {
                    break;
                }
                default:
                {
                    // Tokens in neither group are rejected here; for example, a name that is not a
                    // cell, followed by COLON, ends up here, because only ident_cr consumes a
                    // COLON after a cell.
                    throw new NoViableAltException(LT(1), getFilename());
                }
            }
        }
        
        e = new RelationExpression(a1, r_op, a2);
        
        return e;
    }

    /**
     * Builds two parallel lists: as holds n operands and op holds n-1 operator texts, with op[i]
     * standing between as[i] and as[i+1]. For 1 MINUS 2 PLUS 3 that is as=[1,2,3] and op=[text of
     * MINUS, text of PLUS]; how the sequence is folded is left to AddExpression.
     */
    protected final AddExpression add() throws RecognitionException, TokenStreamException {
        AddExpression e;
        
        e = null;
        MultiExpression a1 = null;Token r_op1 = null;
        Token r_op2 = null;
        
        MultiExpression a2 = null;
        List as = new ArrayList();
        List op = new ArrayList();
        
        
        a1=multi();
        as.add(a1);
        {
            // The labelled do/while(true) ends only through the break below, taken as soon as the
            // next token is neither PLUS nor MINUS.
            _loop144:
            do {
                if ((LA(1)==PLUS||LA(1)==MINUS)) {
                    {
                        switch ( LA(1)) {
                            case PLUS:
                            {
                                r_op2 = LT(1);
                                match(PLUS);
                                op.add(r_op2.getText());
                                break;
                            }
                            case MINUS:
                            {
                                r_op1 = LT(1);
                                match(MINUS);
                                op.add(r_op1.getText());
                                break;
                            }
                            default:
                            {
                                throw new NoViableAltException(LT(1), getFilename());
                            }
                        }
                    }
                    a2=multi();
                    as.add(a2);
                } else {
                    break _loop144;
                }
                
            } while (true);
        }
        
        
        // Both arrays are typed copies of the lists, so AddExpression always receives one more
        // operand than operators.
        e = new AddExpression(
                (MultiExpression[])as.toArray(new MultiExpression[as.size()]),
                (String[])op.toArray(new String[op.size()])
        );
        
        
        return e;
    }

    /**
     * Same parallel-list layout as add(), with multiplicative operator texts between power terms.
     */
    protected final MultiExpression multi() throws RecognitionException, TokenStreamException {
        MultiExpression e;
        
        e = null;
        Token    r_op2 = null;
        Token    r_op1 = null;
        Token    r_op3 = null;
        PowerExpression a1, a2;
        List as = new ArrayList();
        List op = new ArrayList();
        
        
        a1=power();
        as.add(a1);
        {
            _loop150:
            do {
                // The range test stands for STAR, DIV or MOD and depends on their codes 18, 19 and
                // 20 being consecutive in FRParserTokenTypes; renumbering tokens would change
                // which operators this loop accepts.
                if (((LA(1) >= STAR && LA(1) <= MOD))) {
                    {
                        switch ( LA(1)) {
                            case STAR:
                            {
                                r_op3 = LT(1);
                                match(STAR);
                                op.add(r_op3.getText());
                                break;
                            }
                            case DIV:
                            {
                                r_op1 = LT(1);
                                match(DIV);
                                op.add(r_op1.getText());
                                break;
                            }
                            case MOD:
                            {
                                r_op2 = LT(1);
                                match(MOD);
                                op.add(r_op2.getText());
                                break;
                            }
                            default:
                            {
                                throw new NoViableAltException(LT(1), getFilename());
                            }
                        }
                    }
                    a2=power();
                    as.add(a2);
                } else {
                    break _loop150;
                }
                
            } while (true);
        }
        
        
        e = new MultiExpression(
                (PowerExpression[])as.toArray(new PowerExpression[as.size()]),
                (String[])op.toArray(new String[op.size()])
        );
        
        
        return e;
    }

    /**
     * Collects unary terms separated by POWER without an operator list, since this level has a
     * single operator; 2 POWER 3 POWER 2 gives parts [2,3,2], and whether they group from the left
     * or the right is up to PowerExpression.
     */
    protected final PowerExpression power() throws RecognitionException, TokenStreamException {
        PowerExpression e;
        
        e = null;
        UnaryExpression a;
        List parts = new ArrayList();
        a=unary();
        parts.add(a);
        {
            _loop155:
            do {
                if ((LA(1)==POWER)) {
                    match(POWER);
                    a=unary();
                    parts.add(a);
                } else {
                    break _loop155;
                }
                
            } while (true);
        }
        
        
        e = new PowerExpression(
                (UnaryExpression[])parts.toArray(new UnaryExpression[parts.size()])
        );
        
        
        return e;
    }

    /**
     * Accepts at most one prefix operator before exactly one atom, leaving op null without one. A
     * doubled prefix such as MINUS MINUS 1 fails because the second MINUS is not an atom start.
     * The prefix binds to its atom alone, so MINUS 2 POWER 2 becomes a power of the unary terms
     * (MINUS 2) and 2.
     */
    protected final UnaryExpression unary() throws RecognitionException, TokenStreamException {
        UnaryExpression e;
        
        e = null;
        Token r_op1 = null;
        Token r_op2 = null;
        Token r_op3 = null;
        String op = null;
        Atom a;
        {
            // Atom-start tokens are listed as the no-prefix case so that an illegal first token is
            // reported before any atom dispatch.
            switch ( LA(1)) {
                case PLUS:
                {
                    r_op1 = LT(1);
                    match(PLUS);
                    op = r_op1.getText();
                    break;
                }
                case MINUS:
                {
                    r_op2 = LT(1);
                    match(MINUS);
                    op = r_op2.getText();
                    break;
                }
                case LNOT:
                {
                    r_op3 = LT(1);
                    match(LNOT);
                    op = r_op3.getText();
                    break;
                }
                case LPAREN:
                case FLOT_NUM:
                case INT_NUM:
                case STRING_LITERAL:
                case CR_ADRESS:
                case SHARP:
                case AT:
                case IDENT:
                case LBRACK:
                {
                    break;
                }
                default:
                {
                    throw new NoViableAltException(LT(1), getFilename());
                }
            }
        }
        // The single lookahead token picks the atom rule, and each atom rule consumes that
        // starting token itself.
        switch ( LA(1)) {
            case IDENT:
            {
                a=ident_prefix();
                break;
            }
            case LPAREN:
            {
                a=closure();
                break;
            }
            case STRING_LITERAL:
            {
                a=str_literal();
                break;
            }
            case FLOT_NUM:
            case INT_NUM:
            {
                a=num_literal();
                break;
            }
            case CR_ADRESS:
            {
                a=columnrow_address();
                break;
            }
            case SHARP:
            {
                a=column_index();
                break;
            }
            case AT:
            {
                a=layer_index();
                break;
            }
            case LBRACK:
            {
                a=array();
                break;
            }
            default:
            {
                throw new NoViableAltException(LT(1), getFilename());
            }
        }
        
        
        // op is null here when no prefix was read.
        e = new UnaryExpression(op, a);
        
        
        return e;
    }

    /**
     * Consumes the identifier, then lets the next token decide. LNOT makes it a sheet name that
     * qualifies a reference, LPAREN or DOT makes it a function or dataset call name, and any token
     * in the long list sends it to ident_cr for cell references, ranges and plain names. COLON,
     * LBRACK and LCURLY are in that list because they open range, location and condition parts
     * that ident_cr and columnrow_literal parse.
     */
    protected final Atom ident_prefix() throws RecognitionException, TokenStreamException {
        Atom a;
        
        a = null;

        Token  r_literal = null;
        String l = null;
        r_literal = LT(1);
        match(IDENT);
        l=r_literal.getText();
        {
            switch ( LA(1)) {
                case LNOT:
                {
                    a=ident_sheet(l);
                    break;
                }
                case LPAREN:
                case DOT:
                {
                    a=ident_fn(l);
                    break;
                }
                case EOF:
                case GT:
                case LT:
                case LAND:
                case EQUAL:
                case NOT_EQUAL:
                case EQUAL2:
                case NOT_EQUAL2:
                case GE:
                case LE:
                case PLUS:
                case MINUS:
                case STAR:
                case DIV:
                case MOD:
                case POWER:
                case RPAREN:
                case COMMA:
                case COLON:
                case LBRACK:
                case RBRACK:
                case LCURLY:
                case RCURLY:
                case LOR:
                case DCOLON:
                {
                    a=ident_cr(l);
                    break;
                }
                default:
                {
                    throw new NoViableAltException(LT(1), getFilename());
                }
            }
        }
        
        return a;
    }

    /**
     * The first and last characters of the token text are dropped and nothing else is changed, so
     * any escape sequences reach StringLiteral exactly as lexed.
     */
    protected final StringLiteral str_literal() throws RecognitionException, TokenStreamException {
        StringLiteral e;
        
        e = null;
        Token  r_literal = null;
        r_literal = LT(1);
        match(STRING_LITERAL);
        
        String l = r_literal.getText();
        e = new StringLiteral(l.substring(1, l.length() - 1));
        
        
        return e;
    }

    /**
     * Integer and decimal tokens both become a NumberLiteral holding the raw token text; no
     * numeric conversion happens here.
     */
    protected final NumberLiteral num_literal() throws RecognitionException, TokenStreamException {
        NumberLiteral e;
        
        e = null;
        Token  r_literal1 = null;
        Token  r_literal2 = null;
        {
            switch ( LA(1)) {
                case INT_NUM:
                {
                    r_literal1 = LT(1);
                    match(INT_NUM);
                    e = new NumberLiteral(r_literal1.getText());
                    break;
                }
                case FLOT_NUM:
                {
                    r_literal2 = LT(1);
                    match(FLOT_NUM);
                    e = new NumberLiteral(r_literal2.getText());
                    break;
                }
                default:
                {
                    throw new NoViableAltException(LT(1), getFilename());
                }
            }
        }
        return e;
    }

    /**
     * Only the text after the token's first character is handed to ColumnRow.valueOf.
     */
    protected final CRAddress columnrow_address() throws RecognitionException, TokenStreamException {
        CRAddress e;
        
        e = null;
        Token  r_literal = null;
        r_literal = LT(1);
        match(CR_ADRESS);
        
        String l = r_literal.getText();
        e = new CRAddress(ColumnRow.valueOf(l.substring(1)));
        
        
        return e;
    }

    /**
     * SHARP must be directly followed by INT_NUM. The text goes through Integer.parseInt, so a
     * value outside the int range throws NumberFormatException, which is unchecked and not a
     * RecognitionException.
     */
    protected final AtomColumnIndex column_index() throws RecognitionException, TokenStreamException {
        AtomColumnIndex e;
        
        e = null;
        Token  r_literal = null;
        
        match(SHARP);
        r_literal = LT(1);
        match(INT_NUM);
        
        e = new AtomColumnIndex(
                Integer.parseInt(r_literal.getText())
        );
        
        
        return e;
    }

    /**
     * Same as column_index with AT as the prefix, including how Integer.parseInt reacts to values
     * outside the int range.
     */
    protected final AtomLayerIndex layer_index() throws RecognitionException, TokenStreamException {
        AtomLayerIndex e;
        
        e = null;
        Token  r_literal = null;
        
        match(AT);
        r_literal = LT(1);
        match(INT_NUM);
        
        e = new AtomLayerIndex(
                Integer.parseInt(r_literal.getText())
        );
        
        
        return e;
    }

    /**
     * The parentheses hold a full or-expression, which is how grouping overrides the level order;
     * the ClosedExpression wrapper keeps the grouping in the tree.
     */
    protected final ClosedExpression closure() throws RecognitionException, TokenStreamException {
        ClosedExpression e;
        
        e = null;
        match(LPAREN);
        ConditionalOrExpression or = null;
        or=conditionOr();
        match(RPAREN);
        return new ClosedExpression(or);
    }

    /**
     * Elements are or-expressions separated by COMMA, and an empty slot is kept as null: the
     * elements 1, empty, 3 give [1,null,3], a trailing COMMA after 1 gives [1,null], and an
     * immediate RBRACK gives an empty array. A leading COMMA is rejected, because the first slot
     * must either start an expression or close the array.
     */
    protected final ArrayExpression array() throws RecognitionException, TokenStreamException {
        ArrayExpression e;
        
        e = null;
        
        ConditionalOrExpression a = null;
        List as = new ArrayList();
        
        match(LBRACK);
        {
            switch ( LA(1)) {
                case STRING_LITERAL:
                case INT_NUM:
                case FLOT_NUM:
                case PLUS:
                case MINUS:
                case LNOT:
                case IDENT:
                case LPAREN:
                case CR_ADRESS:
                case SHARP:
                case AT:
                case LBRACK:
                {
                    a=conditionOr();
                    as.add(a);
                    {
                        _loop178:
                        do {
                            if ((LA(1)==COMMA)) {
                                // Each COMMA first appends a null placeholder, so the slot exists
                                // even when the next token is another COMMA or RBRACK.
                                match(COMMA);
                                
                                as.add(null);//占位
                                
                                {
                                    switch ( LA(1)) {
                                        case STRING_LITERAL:
                                        case INT_NUM:
                                        case FLOT_NUM:
                                        case PLUS:
                                        case MINUS:
                                        case LNOT:
                                        case IDENT:
                                        case LPAREN:
                                        case CR_ADRESS:
                                        case SHARP:
                                        case AT:
                                        case LBRACK:
                                        {
                                            a=conditionOr();
                                            
                                            // Replaces the placeholder that was just appended, so
                                            // each element sits at the index equal to the number
                                            // of commas before it.
                                            as.set(as.size() - 1, a);
                                            
                                            break;
                                        }
                                        case COMMA:
                                        case RBRACK:
                                        {
                                            break;
                                        }
                                        default:
                                        {
                                            throw new NoViableAltException(LT(1), getFilename());
                                        }
                                    }
                                }
                            } else {
                                break _loop178;
                            }
                            
                        } while (true);
                    }
                    break;
                }
                case RBRACK:
                {
                    break;
                }
                default:
                {
                    throw new NoViableAltException(LT(1), getFilename());
                }
            }
        }
        // The closing RBRACK is matched once, after the element loop, for both the empty and the
        // non-empty form.
        match(RBRACK);
        
        e = new ArrayExpression(
                (ConditionalOrExpression[])as.toArray(new ConditionalOrExpression[as.size()])
        );
        
        
        return e;
    }

    /**
     * An optional DOT IDENT after the name supplies a dataset name. The parenthesized argument
     * list is then read with the same null-placeholder scheme as array(), so the arguments 1,
     * empty, 2 arrive as [1,null,2] and empty parentheses give an empty array. A dataset name
     * yields DatasetFunctionCall(ident, ds_name, args); without one the result is
     * FunctionCall(ident, args).
     */
    protected final Atom ident_fn(String ident) throws RecognitionException, TokenStreamException {
        Atom e;
        
        e = null;
        
        Token a = null;
        String ds_name = null;
        ConditionalOrExpression arg = null;
        e = null;
        List l = new ArrayList();
        {
            switch ( LA(1)) {
                case DOT:
                {
                    match(DOT);
                    a = LT(1);
                    match(IDENT);
                    ds_name = a.getText();
                    break;
                }
                case LPAREN:
                {
                    break;
                }
                default:
                {
                    throw new NoViableAltException(LT(1), getFilename());
                }
            }
        }
        // LPAREN is matched whichever branch ran, so ident_prefix can send DOT and LPAREN to this
        // rule alike.
        match(LPAREN);
        {
            switch ( LA(1)) {
                case STRING_LITERAL:
                case INT_NUM:
                case FLOT_NUM:
                case PLUS:
                case MINUS:
                case LNOT:
                case IDENT:
                case LPAREN:
                case CR_ADRESS:
                case SHARP:
                case AT:
                case LBRACK:
                {
                    arg=conditionOr();
                    
                    l.add(arg);
                    
                    {
                        _loop171:
                        do {
                            if ((LA(1)==COMMA)) {
                                match(COMMA);
                                
                                l.add(null);
                                
                                {
                                    switch ( LA(1)) {
                                        case STRING_LITERAL:
                                        case INT_NUM:
                                        case FLOT_NUM:
                                        case PLUS:
                                        case MINUS:
                                        case LNOT:
                                        case IDENT:
                                        case LPAREN:
                                        case CR_ADRESS:
                                        case SHARP:
                                        case AT:
                                        case LBRACK:
                                        {
                                            arg=conditionOr();
                                            
                                            l.set(l.size() - 1 , arg);
                                            
                                            break;
                                        }
                                        case RPAREN:
                                        case COMMA:
                                        {
                                            break;
                                        }
                                        default:
                                        {
                                            throw new NoViableAltException(LT(1), getFilename());
                                        }
                                    }
                                }
                            } else {
                                break _loop171;
                            }
                            
                        } while (true);
                    }
                    break;
                }
                case RPAREN:
                {
                    break;
                }
                default:
                {
                    throw new NoViableAltException(LT(1), getFilename());
                }
            }
        }
        // The separator loop stops at the first token that is not a COMMA, and anything other than
        // RPAREN then fails this match.
        match(RPAREN);
        
        ConditionalOrExpression[] cs = (ConditionalOrExpression[])l.toArray(
                new ConditionalOrExpression[l.size()]
        );
        
        // ds_name is non-null only after the DOT branch, and that alone separates dataset calls
        // from plain calls.
        if (ds_name != null) {
            e = new DatasetFunctionCall(ident, ds_name, cs);
        } else {
            e = new FunctionCall(ident, cs);
        }
        
        
        return e;
    }

    /**
     * The sheet name is the identifier before LNOT. The identifier after it goes through ident_cr,
     * so the wrapped atom is a ColumnRowRange when that text looks like a cell and an Ambiguity
     * otherwise, and any range, location or brace parts after it belong to that atom.
     */
    protected final Atom ident_sheet(String sheet) throws RecognitionException, TokenStreamException {
        Atom e;
        
        e = null;
        Token  r_literal = null;
        
        match(LNOT);
        r_literal = LT(1);
        match(IDENT);
        
        String l = r_literal.getText();
        Atom atom = ident_cr(l);
        e = new SheetIntervalLiteral(sheet, atom);
        return e;
    }

    /**
     * Splits identifiers into cell references and everything else. Text without a row number, or
     * whose row number starts with zero, such as A0, A01 or total, becomes an Ambiguity, and so
     * does text whose ColumnRow has a negative column or row; no further tokens are consumed in
     * that case. Otherwise the start cell and an optional COLON IDENT end are read, so A1 COLON B3
     * gives ColumnRowRange(A1, B3).
     */
    protected final Atom ident_cr(String l) throws RecognitionException, TokenStreamException {
        Atom e;
        
        e = null;
        
        // 验证 A1 \ AA1 \ AA11 格式
        if (!l.matches("^[a-zA-Z]+[1-9]\\d*$")) {
            return new Ambiguity(l);
        }
        ColumnRow cr1 = ColumnRow.valueOf(l);
        if (cr1.getColumn() < 0 || cr1.getRow() < 0) {
            return new Ambiguity(l);
        }
        ColumnRowLiteral l_start = null;
        ColumnRowLiteral l_end = null;
        
        l_start=columnrow_literal(cr1);
        {
            switch ( LA(1)) {
                case COLON:
                {
                    match(COLON);
                    // The end cell is the next IDENT and gets its own location and brace parts
                    // through columnrow_literal, just like the start.
                    Token n = LT(1);
                    match(IDENT);
                    cr1 = ColumnRow.valueOf(n.getText());
                    
                    l_end=columnrow_literal(cr1);
                    break;
                }
                case EOF:
                case GT:
                case LT:
                case LAND:
                case EQUAL:
                case NOT_EQUAL:
                case EQUAL2:
                case NOT_EQUAL2:
                case GE:
                case LE:
                case PLUS:
                case MINUS:
                case STAR:
                case DIV:
                case MOD:
                case POWER:
                case RPAREN:
                case COMMA:
                case RBRACK:
                case RCURLY:
                case LOR:
                case DCOLON:
                {
                    break;
                }
                default:
                {
                    throw new NoViableAltException(LT(1), getFilename());
                }
            }
        }
        
        // A single cell is still returned as a range, with l_end null.
        return new ColumnRowRange(l_start, l_end);
    }

    /**
     * Reads the optional parts that may follow a cell: a bracket with a filter location and, after
     * SEMI, an interval location; then a brace with an optional condition, which may be followed
     * by a bracket holding a step expression and, after DCOLON, an eval expression. For
     * A1[B1;C1]{x} the filter is B1, the interval C1 and ext x; any part left out stays null.
     */
    protected final ColumnRowLiteral columnrow_literal(ColumnRow cr) throws RecognitionException, TokenStreamException {
        ColumnRowLiteral e;
        
        e = null;
        
        ColumnRowLocation filter_location = null;
        ColumnRowLocation interval_cal = null;
        ConditionalOrExpression ext = null;
        ConditionalOrExpression step = null;
        ConditionalOrExpression eval = null;
        
        
        {
            // A bracket directly after the cell is the location part; the step bracket is
            // recognised only after the braces below.
            switch ( LA(1)) {
                case LBRACK:
                {
                    match(LBRACK);
                    {
                        switch ( LA(1)) {
                            case ALLL:
                            case ALLL2:
                            case IDENT:
                            {
                                filter_location=columnrow_location();
                                
                                // A filter of ALL sets the interval to ALL too unless a SEMI
                                // follows, so a bracket holding only ALLL gives both as ALL; the
                                // identity check works because columnrow_location returns the
                                // shared ColumnRowLocation.ALL instance.
                                if(filter_location == ColumnRowLocation.ALL) {
                                    interval_cal = ColumnRowLocation.ALL;
                                }
                                
                                break;
                            }
                            case SEMI:
                            case RBRACK:
                            {
                                break;
                            }
                            default:
                            {
                                throw new NoViableAltException(LT(1), getFilename());
                            }
                        }
                    }
                    {
                        switch ( LA(1)) {
                            case SEMI:
                            {
                                match(SEMI);
                                
                                // Once SEMI is seen, the interval comes only from what follows it:
                                // ALL followed by SEMI and RBRACK leaves the interval null, and
                                // SEMI B1 with no filter gives filter null and interval B1.
                                interval_cal = null;
                                
                                {
                                    switch ( LA(1)) {
                                        case ALLL:
                                        case ALLL2:
                                        case IDENT:
                                        {
                                            interval_cal=columnrow_location();
                                            break;
                                        }
                                        case RBRACK:
                                        {
                                            break;
                                        }
                                        default:
                                        {
                                            throw new NoViableAltException(LT(1), getFilename());
                                        }
                                    }
                                }
                                break;
                            }
                            case RBRACK:
                            {
                                break;
                            }
                            default:
                            {
                                throw new NoViableAltException(LT(1), getFilename());
                            }
                        }
                    }
                    // The bracket must close here; a second SEMI fails this match, because
                    // location_dim accepts SEMI only as an ending.
                    match(RBRACK);
                    break;
                }
                case EOF:
                case GT:
                case LT:
                case LAND:
                case EQUAL:
                case NOT_EQUAL:
                case EQUAL2:
                case NOT_EQUAL2:
                case GE:
                case LE:
                case PLUS:
                case MINUS:
                case STAR:
                case DIV:
                case MOD:
                case POWER:
                case RPAREN:
                case COMMA:
                case COLON:
                case LCURLY:
                case RBRACK:
                case RCURLY:
                case LOR:
                case DCOLON:
                {
                    break;
                }
                default:
                {
                    throw new NoViableAltException(LT(1), getFilename());
                }
            }
        }
        {
            // An empty brace pair leaves ext null, and after RCURLY a bracket may add the step and
            // eval expressions.
            switch ( LA(1)) {
                case LCURLY:
                {
                    match(LCURLY);
                    {
                        switch ( LA(1)) {
                            case STRING_LITERAL:
                            case INT_NUM:
                            case FLOT_NUM:
                            case PLUS:
                            case MINUS:
                            case LNOT:
                            case IDENT:
                            case LPAREN:
                            case CR_ADRESS:
                            case SHARP:
                            case AT:
                            case LBRACK:
                            {
                                ext=conditionOr();
                                break;
                            }
                            case RCURLY:
                            {
                                break;
                            }
                            default:
                            {
                                throw new NoViableAltException(LT(1), getFilename());
                            }
                        }
                    }
                    match(RCURLY);
                    {
                        switch ( LA(1)) {
                            case EOF:
                            case GT:
                            case LT:
                            case LAND:
                            case EQUAL:
                            case NOT_EQUAL:
                            case EQUAL2:
                            case NOT_EQUAL2:
                            case GE:
                            case LE:
                            case PLUS:
                            case MINUS:
                            case STAR:
                            case DIV:
                            case MOD:
                            case POWER:
                            case RPAREN:
                            case COMMA:
                            case COLON:
                            case RBRACK:
                            case RCURLY:
                            case LOR:
                            case DCOLON:
                            {
                                break;
                            }
                            // Inside this bracket the step is required and eval is optional after
                            // DCOLON; an empty bracket here is rejected because conditionOr needs
                            // an expression start.
                            case LBRACK:
                            {
                                match(LBRACK);
                                step=conditionOr();
                                {
                                    switch ( LA(1)) {
                                        case RBRACK:
                                        {
                                            break;
                                        }
                                        case DCOLON:
                                        {
                                            match(DCOLON);
                                            eval=conditionOr();
                                            break;
                                        }
                                        default:
                                        {
                                            throw new NoViableAltException(LT(1), getFilename());
                                        }
                                    }
                                }
                                match(RBRACK);
                                break;
                            }
                            default:
                            {
                                throw new NoViableAltException(LT(1), getFilename());
                            }
                        }
                    }
                    break;
                }
                case EOF:
                case GT:
                case LT:
                case LAND:
                case EQUAL:
                case NOT_EQUAL:
                case EQUAL2:
                case NOT_EQUAL2:
                case GE:
                case LE:
                case PLUS:
                case MINUS:
                case STAR:
                case DIV:
                case MOD:
                case POWER:
                case RPAREN:
                case COMMA:
                case COLON:
                case RBRACK:
                case RCURLY:
                case LOR:
                case DCOLON:
                {
                    break;
                }
                default:
                {
                    throw new NoViableAltException(LT(1), getFilename());
                }
            }
        }
        
        // All six values go in as read, so filter_location and interval_cal may be the same ALL
        // instance.
        e = new ColumnRowLiteral(cr, filter_location, interval_cal, ext, step, eval);
        
        
        return e;
    }

    /**
     * Returns either one or more location dimensions separated by COMMA or, for ALLL and ALLL2
     * alike, the shared ColumnRowLocation.ALL instance rather than a new object.
     */
    protected final ColumnRowLocation columnrow_location() throws RecognitionException, TokenStreamException {
        ColumnRowLocation e;
        
        e = null;
        
        List crs = new ArrayList();
        LocationDim l = null;
        
        {
            switch ( LA(1)) {
                case IDENT:
                {
                    l=location_dim();
                    crs.add(l);
                    {
                        while ((LA(1)==COMMA)) {
                            match(COMMA);
                            l=location_dim();
                            crs.add(l);
                        }
                        if (e == null) {
                            e = new ColumnRowLocation(
                                    (LocationDim[])crs.toArray(new LocationDim[crs.size()])
                            );
                        }
                    }
                    break;
                }
                case ALLL:
                case ALLL2:
                {
                    {
                        switch ( LA(1)) {
                            case ALLL:
                            {
                                match(ALLL);
                                break;
                            }
                            case ALLL2:
                            {
                                match(ALLL2);
                                break;
                            }
                            default:
                            {
                                throw new NoViableAltException(LT(1), getFilename());
                            }
                        }
                    }
                    
                    e = ColumnRowLocation.ALL;
                    
                    break;
                }
                default:
                {
                    throw new NoViableAltException(LT(1), getFilename());
                }
            }
        }
        return e;
    }

    /**
     * Reads a base cell identifier, optionally followed by COLON, an optional LNOT, an optional
     * PLUS or MINUS and a required INT_NUM offset. sign is 0 for no sign, 1 for PLUS and 2 for
     * MINUS, so B2 gives (B2, 0, 0), B2 COLON 3 gives (B2, 0, 3) and B2 COLON MINUS 3 gives (B2,
     * 2, 3).
     */
    protected final LocationDim location_dim() throws RecognitionException, TokenStreamException {
        LocationDim e;
        
        e = null;
        
        Token r_cr = null;
        Token r_int = null;
        e = null;
        byte sign =  0;
        int offset = 0;
        boolean sheet = false;
        
        r_cr = LT(1);
        match(IDENT);
        ColumnRow base = ColumnRow.valueOf(r_cr.getText());
        {
            // Only COMMA, RBRACK or SEMI may end a dimension that has no offset, matching the
            // separators and closers used by columnrow_location and columnrow_literal.
            switch ( LA(1)) {
                case COMMA:
                case RBRACK:
                case SEMI:
                {
                    break;
                }
                case COLON:
                {
                    match(COLON);
                    {
                        switch ( LA(1)) {
                            case PLUS:
                            case MINUS:
                            case INT_NUM:
                            {
                                break;
                            }
                            case LNOT:
                            {
                                match(LNOT);
                                
                                // sheet only records that LNOT appeared, and is read only by the
                                // sign folding below.
                                sheet = true;
                                
                                break;
                            }
                            default:
                            {
                                throw new NoViableAltException(LT(1), getFilename());
                            }
                        }
                    }
                    {
                        switch ( LA(1)) {
                            case PLUS:
                            {
                                match(PLUS);
                                
                                sign = 1;
                                
                                break;
                            }
                            case MINUS:
                            {
                                match(MINUS);
                                
                                sign = 2;
                                
                                break;
                            }
                            case INT_NUM:
                            {
                                break;
                            }
                            default:
                            {
                                throw new NoViableAltException(LT(1), getFilename());
                            }
                        }
                    }
                    r_int = LT(1);
                    match(INT_NUM);
                    
                    offset = Integer.parseInt(r_int.getText());
                    
                    break;
                }
                default:
                {
                    throw new NoViableAltException(LT(1), getFilename());
                }
            }
        }
        // With the '!' marker the sign is folded into the offset and cleared
        if (sheet) {
            if (sign == 2) {
                offset = -offset;
            }
            sign = 0;
        }
        
        // The LNOT flag itself is not passed on: B2 COLON LNOT MINUS 3 gives (B2, 0, -3), and B2
        // COLON LNOT 3 gives the same (B2, 0, 3) as B2 COLON 3.
        e = new LocationDim(base, sign, offset);
        
        return e;
    }

}
