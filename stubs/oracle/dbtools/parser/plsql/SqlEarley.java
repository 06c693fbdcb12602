/*
 * Stand-in for the maker's SQL parser API class oracle.dbtools.parser.plsql.SqlEarley: the
 * SQL and PL/SQL parser. This one is a small recursive-descent parser for the common subset
 * (CREATE PROCEDURE / FUNCTION / PACKAGE [BODY] / TRIGGER, blocks, declarations, control
 * statements, SELECT / INSERT / UPDATE / DELETE / MERGE with subqueries, joins and expressions).
 * It writes each grammar symbol it recognises, over its span of tokens, into the Matrix; forest
 * builds the tree from that chart. A statement it cannot read is skipped up to its ";" (queries
 * inside are still read), so the rest of the text is still parsed.
 */
package oracle.dbtools.parser.plsql;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.ParseNode;

/**
 * Unlike the library's Earley parser, which enters into the chart every symbol of the full grammar
 * that matches a span, this one records just statement, declaration and subprogram spans plus
 * subquery, query_block, table_reference, aliased_dml_table_expression_clause and function_call,
 * never spans for plain expressions. When an attempt fails, it truncates the Matrix back to the
 * size it had when that attempt began, so the attempt leaves no symbols behind. Each call to parse
 * runs a new Parser, and forest only asks the Matrix for the tree.
 */
public class SqlEarley {
    private static final SqlEarley INSTANCE = new SqlEarley();

    /** Words that never name a column, table, alias or function. */
    private static final Set<String> RESERVED = new HashSet<String>(Arrays.asList(
        "SELECT", "FROM", "WHERE", "AND", "OR", "NOT", "IN", "IS", "NULL", "LIKE", "BETWEEN", "EXISTS",
        "CASE", "WHEN", "THEN", "ELSE", "ELSIF", "END", "AS", "ON", "JOIN", "INNER", "LEFT", "RIGHT", "FULL",
        "OUTER", "CROSS", "NATURAL", "USING", "GROUP", "BY", "HAVING", "ORDER", "UNION", "INTERSECT",
        "MINUS", "INTO", "VALUES", "SET", "INSERT", "UPDATE", "DELETE", "MERGE", "BEGIN", "DECLARE",
        "EXCEPTION", "IF", "LOOP", "WHILE", "FOR", "RETURN", "RETURNING", "CONNECT", "START", "WITH",
        "DISTINCT", "ALL", "UNIQUE", "PRIOR", "ESCAPE", "BULK", "FETCH", "OFFSET", "TABLE", "OF",
        "DEFAULT", "CREATE", "ALTER", "DROP", "GRANT", "CONSTANT", "PROCEDURE", "FUNCTION", "CURSOR",
        "TYPE", "PRAGMA", "PACKAGE", "PIVOT", "UNPIVOT", "PARTITION", "SUBPARTITION", "SAMPLE", "LOG"));

    private static final Set<String> BINARY = new HashSet<String>(Arrays.asList(
        "=", "<>", "!=", "^=", "~=", "<", ">", "<=", ">=", "+", "-", "*", "/", "||", "**", "AND", "OR",
        "IN", "LIKE", "LIKE2", "LIKE4", "LIKEC", "BETWEEN", "ESCAPE", "MULTISET"));

    private static final Set<String> INTERVAL_UNITS = new HashSet<String>(Arrays.asList(
        "YEAR", "MONTH", "DAY", "HOUR", "MINUTE", "SECOND", "TO"));

    /** Words that close a list of statements. */
    private static final Set<String> LIST_END = new HashSet<String>(Arrays.asList(
        "END", "EXCEPTION", "ELSE", "ELSIF", "WHEN"));

    public static SqlEarley getInstance() {
        return INSTANCE;
    }

    /** Parses the tokens, writing what it recognises into the matrix. */
    public void parse(List<LexerToken> tokens, Matrix matrix) {
        new Parser(tokens, matrix).sqlStatements();
    }

    /** The parse tree over all tokens, or null when there is nothing to parse. */
    public ParseNode forest(List<LexerToken> tokens, Matrix matrix) {
        return matrix.tree(tokens.size());
    }

    private static final class ParseError extends RuntimeException {
        private static final long serialVersionUID = 1L;

        ParseError() {
            super(null, null, false, false);
        }
    }

    private static final class Parser {
        private final List<LexerToken> tokens;
        private final Matrix m;
        private int pos = 0;

        Parser(List<LexerToken> tokens, Matrix m) {
            this.tokens = tokens;
            this.m = m;
        }

        // ---- tokens

        private String tok(int k) {
            return pos + k < tokens.size() ? tokens.get(pos + k).content : "";
        }

        private String up(int k) {
            return tok(k).toUpperCase();
        }

        private boolean eof() {
            return pos >= tokens.size();
        }

        private boolean at(String s) {
            return up(0).equals(s);
        }

        private boolean accept(String s) {
            if (at(s)) {
                pos++;
                return true;
            }
            return false;
        }

        private void expect(String s) {
            if (!accept(s)) {
                throw new ParseError();
            }
        }

        private boolean isWord(int k) {
            String t = tok(k);
            return t.length() > 0 && Character.isLetter(t.charAt(0)) && t.indexOf('\'') < 0;
        }

        private boolean isName(int k) {
            return tok(k).startsWith("\"") || (isWord(k) && !RESERVED.contains(up(k)));
        }

        private boolean isLiteral(int k) {
            String t = tok(k);
            return t.startsWith("'") || t.indexOf('\'') == 1
                || (t.length() > 0 && Character.isDigit(t.charAt(0)))
                || (t.length() > 1 && t.charAt(0) == '.' && Character.isDigit(t.charAt(1)))
                || (t.length() > 1 && t.charAt(0) == ':' && !t.equals(":="));
        }

        private boolean isQueryStart(int k) {
            return up(k).equals("SELECT")
                || (up(k).equals("WITH") && isName(k + 1) && (up(k + 2).equals("AS") || tok(k + 2).equals("(")));
        }

        private void name() {
            if (!isName(0)) {
                throw new ParseError();
            }
            pos++;
        }

        /** name { "." name } [ "@" link ] */
        private void nameChain() {
            name();
            while (at(".") && (isWord(1) || tok(1).startsWith("\""))) {
                pos += 2;
            }
            if (accept("@")) {
                nameChain();
            }
        }

        /** Skips "( ... )", reading any query inside; never fails. */
        private void skipParens() {
            pos++;
            skipTo(true);
            accept(")");
        }

        /** Skips to the ")" of this level (inside) or the ";" (outside), reading queries met on the way. */
        private void skipTo(boolean inside) {
            while (!eof() && !(inside ? at(")") : at(";"))) {
                if (at("(")) {
                    skipParens();
                } else if (isQueryStart(0)) {
                    int start = pos;
                    int mark = m.size();
                    try {
                        subquery();
                    } catch (ParseError e) {
                        m.truncate(mark);
                        pos = start + 1;
                    }
                } else {
                    pos++;
                }
            }
        }

        // ---- statements

        void sqlStatements() {
            while (!eof()) {
                if (!accept("/")) {
                    statement();
                }
            }
            m.add(0, tokens.size(), "sql_statements");
        }

        /** A statement with its ";"; one that cannot be read is skipped up to its ";". */
        private void statement() {
            int start = pos;
            int mark = m.size();
            String symbol;
            try {
                symbol = statementBody();
            } catch (ParseError e) {
                m.truncate(mark);
                pos = start;
                skipTo(false);
                accept(";");
                if (pos == start) {
                    pos++;
                }
                symbol = "sql_statement";
            }
            m.add(start, pos, symbol);
        }

        private void statements() {
            while (!eof() && !LIST_END.contains(up(0))) {
                if (accept("<<")) {
                    pos += 2;
                } else if (!accept(";")) {
                    statement();
                }
            }
        }

        private String statementBody() {
            String u = up(0);
            String symbol = u.toLowerCase() + "_statement";
            if (isQueryStart(0)) {
                subquery();
                symbol = "select_statement";
            } else if (u.equals("INSERT")) {
                insert();
            } else if (u.equals("UPDATE")) {
                pos++;
                dmlTarget();
                expect("SET");
                exprList();
                where();
                returning();
            } else if (u.equals("DELETE")) {
                pos++;
                accept("FROM");
                dmlTarget();
                where();
                returning();
            } else if (u.equals("MERGE")) {
                merge();
            } else if (u.equals("CREATE")) {
                return create();
            } else if (u.equals("DECLARE") || u.equals("BEGIN")) {
                block();
                return "block";
            } else if (u.equals("IF")) {
                pos++;
                expr();
                expect("THEN");
                statements();
                while (accept("ELSIF")) {
                    expr();
                    expect("THEN");
                    statements();
                }
                if (accept("ELSE")) {
                    statements();
                }
                expect("END");
                expect("IF");
            } else if (u.equals("CASE")) {
                pos++;
                if (!at("WHEN")) {
                    expr();
                }
                while (accept("WHEN")) {
                    expr();
                    expect("THEN");
                    statements();
                }
                if (accept("ELSE")) {
                    statements();
                }
                expect("END");
                expect("CASE");
            } else if (u.equals("LOOP") || u.equals("WHILE") || u.equals("FOR")) {
                loop();
                symbol = "loop_statement";
            } else if (u.equals("FORALL")) {
                pos++;
                while (!eof() && !at("INSERT") && !at("UPDATE") && !at("DELETE") && !at("MERGE") && !at("EXECUTE")) {
                    if (at("(")) {
                        skipParens();
                    } else {
                        pos++;
                    }
                }
                statementBody();
                return symbol;
            } else if (u.equals("RETURN")) {
                pos++;
                if (!at(";")) {
                    expr();
                }
            } else if (u.equals("EXIT") || u.equals("CONTINUE")) {
                pos++;
                label();
                if (accept("WHEN")) {
                    expr();
                }
            } else if (u.equals("OPEN")) {
                pos++;
                name();
                if (at("(")) {
                    args();
                }
                if (accept("FOR")) {
                    if (isQueryStart(0)) {
                        subquery();
                    } else {
                        expr();
                    }
                }
                using();
            } else if (u.equals("FETCH")) {
                pos++;
                nameChain();
                into();
                if (accept("LIMIT")) {
                    expr();
                }
            } else if (u.equals("EXECUTE") && up(1).equals("IMMEDIATE")) {
                pos += 2;
                expr();
                while (at("INTO") || at("BULK") || at("USING") || at("RETURNING") || at("RETURN")) {
                    if (at("USING")) {
                        using();
                    } else if (at("INTO") || at("BULK")) {
                        into();
                    } else {
                        returning();
                    }
                }
            } else if (u.equals("NULL") || u.equals("CLOSE") || u.equals("RAISE") || u.equals("GOTO")) {
                pos++;
                if (!at(";")) {
                    expr();
                }
            } else if (u.equals("PIPE") && up(1).equals("ROW")) {
                pos += 2;
                operand();
            } else if (isName(0) || (isLiteral(0) && tok(0).startsWith(":"))) {
                // assignment or procedure call
                operand();
                if (accept(":=")) {
                    expr();
                    symbol = "assignment_statement";
                } else {
                    symbol = "call_statement";
                }
            } else {
                skipTo(false);
                symbol = "sql_statement";
            }
            expect(";");
            return symbol;
        }

        private String create() {
            expect("CREATE");
            if (accept("OR")) {
                expect("REPLACE");
            }
            if (!accept("EDITIONABLE")) {
                accept("NONEDITIONABLE");
            }
            if (at("PROCEDURE") || at("FUNCTION")) {
                String kind = up(0).toLowerCase();
                subprogram();
                return "create_" + kind;
            } else if (accept("PACKAGE")) {
                boolean body = accept("BODY");
                nameChain();
                while (!eof() && !at("IS") && !at("AS")) {
                    pos++;
                }
                pos++;
                declarations();
                if (accept("BEGIN")) {
                    statements();
                    handlers();
                }
                end();
                return body ? "create_package_body" : "create_package";
            } else if (accept("TRIGGER")) {
                while (!eof() && !at("DECLARE") && !at("BEGIN")) {
                    if (at("(")) {
                        skipParens();
                    } else {
                        pos++;
                    }
                }
                block();
                return "create_trigger";
            }
            skipTo(false);
            expect(";");
            return "create_statement";
        }

        /** [DECLARE declarations] BEGIN statements [EXCEPTION handlers] END [label] ; */
        private void block() {
            if (accept("DECLARE")) {
                declarations();
            }
            expect("BEGIN");
            statements();
            handlers();
            end();
        }

        private void end() {
            expect("END");
            label();
            expect(";");
        }

        /** An optional label or unit name after END LOOP, EXIT, CONTINUE or END. */
        private void label() {
            if ((isWord(0) || tok(0).startsWith("\"")) && !at("WHEN")) {
                pos++;
            }
        }

        private void handlers() {
            if (accept("EXCEPTION")) {
                while (accept("WHEN")) {
                    while (!eof() && !at("THEN")) {
                        pos++;
                    }
                    expect("THEN");
                    statements();
                }
            }
        }

        private void loop() {
            if (accept("WHILE")) {
                expr();
            } else if (accept("FOR")) {
                name();
                expect("IN");
                accept("REVERSE");
                if (at("(") && isQueryStart(1)) {
                    pos++;
                    subquery();
                    expect(")");
                } else {
                    expr();
                    if (accept("..")) {
                        expr();
                    }
                }
            }
            expect("LOOP");
            statements();
            expect("END");
            expect("LOOP");
            label();
        }

        private void declarations() {
            while (!eof() && !at("BEGIN") && !at("END")) {
                int start = pos;
                int mark = m.size();
                try {
                    declaration();
                } catch (ParseError e) {
                    m.truncate(mark);
                    pos = start;
                    skipTo(false);
                    accept(";");
                    if (pos == start) {
                        pos++;
                    }
                }
            }
        }

        private void declaration() {
            int start = pos;
            if (at("PROCEDURE") || at("FUNCTION")) {
                subprogram();
                return;
            } else if (accept("CURSOR")) {
                name();
                if (at("(")) {
                    skipParens();
                }
                if (accept("RETURN")) {
                    typeSpec();
                }
                if (accept("IS")) {
                    subquery();
                }
                expect(";");
                m.add(start, pos, "cursor_declaration");
                return;
            } else if (at("TYPE") || at("SUBTYPE") || at("PRAGMA")) {
                skipTo(false);
            } else {
                name();
                if (!accept("EXCEPTION")) {
                    accept("CONSTANT");
                    typeSpec();
                    if (accept("NOT")) {
                        expect("NULL");
                    }
                    if (accept(":=") || accept("DEFAULT")) {
                        expr();
                    }
                }
            }
            expect(";");
            m.add(start, pos, "declaration");
        }

        /** PROCEDURE|FUNCTION name [(params)] [RETURN type] [options] ( ; | IS|AS body ) */
        private void subprogram() {
            int start = pos;
            String kind = up(0).toLowerCase();
            pos++;
            nameChain();
            if (at("(")) {
                skipParens();
            }
            if (accept("RETURN")) {
                typeSpec();
            }
            while (!eof() && !at("IS") && !at("AS") && !at(";")) {
                if (at("(")) {
                    skipParens();
                } else {
                    pos++;
                }
            }
            if (accept(";")) {
                m.add(start, pos, kind + "_spec");
                return;
            }
            pos++;
            if (at("LANGUAGE") || at("EXTERNAL")) {
                skipTo(false);
                expect(";");
            } else {
                declarations();
                expect("BEGIN");
                statements();
                handlers();
                end();
            }
            m.add(start, pos, kind + "_body");
        }

        /** A type: words, dots, %TYPE and sizes in parentheses. */
        private void typeSpec() {
            while ((isWord(0) && !at("IS") && !at("AS") && !at("NOT") && !at("DEFAULT")) || at(".") || at("%")) {
                pos++;
                if (at("(")) {
                    skipParens();
                }
            }
        }

        // ---- SQL

        private void insert() {
            expect("INSERT");
            if (accept("ALL") || accept("FIRST")) {
                while (!eof() && !isQueryStart(0)) {
                    if (accept("WHEN")) {
                        expr();
                        expect("THEN");
                    } else if (!accept("ELSE")) {
                        expect("INTO");
                        dmlTarget();
                        if (at("(")) {
                            skipParens();
                        }
                        if (accept("VALUES")) {
                            operand();
                        }
                    }
                }
                subquery();
                return;
            }
            expect("INTO");
            dmlTarget();
            if (at("(") && !isQueryStart(1)) {
                skipParens();
            }
            if (accept("VALUES")) {
                operand();
            } else {
                subquery();
            }
            returning();
        }

        private void merge() {
            expect("MERGE");
            expect("INTO");
            dmlTarget();
            expect("USING");
            tableReference();
            expect("ON");
            expr();
            while (accept("WHEN")) {
                accept("NOT");
                expect("MATCHED");
                expect("THEN");
                if (accept("UPDATE")) {
                    expect("SET");
                    exprList();
                    where();
                    if (accept("DELETE")) {
                        where();
                    }
                } else {
                    expect("INSERT");
                    if (at("(")) {
                        skipParens();
                    }
                    expect("VALUES");
                    operand();
                    where();
                }
            }
        }

        /** The table an INSERT, UPDATE, DELETE or MERGE writes: name or (subquery), with alias. */
        private void dmlTarget() {
            int start = pos;
            if (accept("(")) {
                subquery();
                expect(")");
            } else if (at("TABLE") && tok(1).equals("(")) {
                pos++;
                args();
            } else {
                nameChain();
                partition();
            }
            alias();
            m.add(start, pos, "aliased_dml_table_expression_clause");
        }

        private void where() {
            if (accept("WHERE")) {
                if (at("CURRENT") && up(1).equals("OF")) {
                    pos += 3;
                } else {
                    expr();
                }
            }
        }

        private void returning() {
            if (at("RETURNING") || at("RETURN")) {
                pos++;
                exprList();
                into();
            }
        }

        private void into() {
            if (accept("BULK")) {
                expect("COLLECT");
            }
            expect("INTO");
            exprList();
        }

        private void using() {
            if (accept("USING")) {
                do {
                    while (at("IN") || at("OUT")) {
                        pos++;
                    }
                    expr();
                } while (accept(","));
            }
        }

        /** [WITH queries] query { UNION|INTERSECT|MINUS query } [ORDER BY] [FOR UPDATE] */
        private void subquery() {
            int start = pos;
            if (accept("WITH")) {
                do {
                    name();
                    if (at("(")) {
                        skipParens();
                    }
                    expect("AS");
                    expect("(");
                    subquery();
                    expect(")");
                } while (accept(","));
            }
            queryTerm();
            while (at("UNION") || at("INTERSECT") || at("MINUS") || at("EXCEPT")) {
                pos++;
                accept("ALL");
                queryTerm();
            }
            if (at("ORDER")) {
                orderBy();
            }
            if (at("OFFSET") || at("FETCH")) {
                while (!eof() && !at(";") && !at(")") && !at("FOR")) {
                    pos++;
                }
            }
            if (at("FOR") && up(1).equals("UPDATE")) {
                pos += 2;
                if (accept("OF")) {
                    exprList();
                }
                while (at("NOWAIT") || at("WAIT") || at("SKIP") || at("LOCKED") || isLiteral(0)) {
                    pos++;
                }
            }
            m.add(start, pos, "subquery");
        }

        private void queryTerm() {
            if (accept("(")) {
                subquery();
                expect(")");
            } else {
                queryBlock();
            }
        }

        private void queryBlock() {
            int start = pos;
            expect("SELECT");
            if (!accept("DISTINCT") && !accept("UNIQUE")) {
                accept("ALL");
            }
            do {
                if (!accept("*")) {
                    expr();
                    alias();
                }
            } while (accept(","));
            if (at("BULK") || at("INTO")) {
                into();
            }
            expect("FROM");
            do {
                fromItem();
            } while (accept(","));
            where();
            while (at("START") || at("CONNECT")) {
                pos += 2;
                accept("NOCYCLE");
                expr();
            }
            if (at("GROUP")) {
                pos += 2;
                exprList();
            }
            if (accept("HAVING")) {
                expr();
            }
            m.add(start, pos, "query_block");
        }

        private void orderBy() {
            expect("ORDER");
            accept("SIBLINGS");
            expect("BY");
            do {
                expr();
                if (!accept("ASC")) {
                    accept("DESC");
                }
                if (accept("NULLS")) {
                    pos++;
                }
            } while (accept(","));
        }

        /** table_reference { [INNER|CROSS|NATURAL|LEFT|RIGHT|FULL [OUTER]] JOIN table_reference [ON|USING] } */
        private void fromItem() {
            tableReference();
            while (true) {
                int save = pos;
                accept("NATURAL");
                if (!accept("INNER") && !accept("CROSS") && (at("LEFT") || at("RIGHT") || at("FULL"))) {
                    pos++;
                    accept("OUTER");
                }
                if (!accept("JOIN")) {
                    pos = save;
                    return;
                }
                tableReference();
                if (accept("ON")) {
                    expr();
                } else if (at("USING")) {
                    pos++;
                    skipParens();
                }
            }
        }

        private void tableReference() {
            int start = pos;
            if (accept("(")) {
                if (isQueryStart(0)) {
                    subquery();
                    expect(")");
                } else {
                    fromItem();
                    expect(")");
                    return;
                }
            } else if (isWord(0) && tok(1).equals("(")) {
                // TABLE(collection), XMLTABLE(...) and the like: not a stored table
                pos++;
                args();
                alias();
                return;
            } else {
                nameChain();
                partition();
            }
            alias();
            m.add(start, pos, "table_reference");
        }

        private void partition() {
            if (accept("PARTITION") || accept("SUBPARTITION")) {
                accept("FOR");
                skipParens();
            }
        }

        private void alias() {
            if (accept("AS")) {
                pos++;
            } else if (isName(0)) {
                pos++;
            }
        }

        // ---- expressions

        private void exprList() {
            do {
                expr();
            } while (accept(","));
        }

        /** Operands joined by operators; precedence plays no part in what is recorded. */
        private void expr() {
            operand();
            while (true) {
                if (at("NOT") && (up(1).equals("IN") || up(1).equals("LIKE") || up(1).equals("BETWEEN"))) {
                    pos++;
                } else if (BINARY.contains(up(0))) {
                    pos++;
                    operand();
                } else if (accept("IS")) {
                    accept("NOT");
                    if (!accept("NULL")) {
                        operand();
                    }
                } else {
                    return;
                }
            }
        }

        private boolean startsOperand() {
            return isName(0) || isLiteral(0) || at("(") || at("*") || at("-") || at("+") || at("NULL")
                || at("NOT") || at("CASE") || at("EXISTS") || at("PRIOR") || at("DEFAULT");
        }

        private void operand() {
            while (at("NOT") || at("-") || at("+") || at("PRIOR")) {
                pos++;
            }
            String u = up(0);
            if (accept("(")) {
                if (isQueryStart(0)) {
                    subquery();
                } else {
                    exprList();
                }
                expect(")");
            } else if (isLiteral(0)) {
                pos++;
                while (at(".") && isWord(1)) {
                    pos += 2;
                }
            } else if (u.equals("NULL") || u.equals("DEFAULT") || u.equals("*")) {
                pos++;
            } else if (u.equals("CASE")) {
                pos++;
                if (!at("WHEN")) {
                    expr();
                }
                while (accept("WHEN")) {
                    expr();
                    expect("THEN");
                    expr();
                }
                if (accept("ELSE")) {
                    expr();
                }
                expect("END");
            } else if ((u.equals("EXISTS") || u.equals("ANY") || u.equals("SOME") || u.equals("ALL"))
                    && tok(1).equals("(")) {
                pos++;
                operand();
            } else if ((u.equals("DATE") || u.equals("TIMESTAMP") || u.equals("INTERVAL")) && tok(1).startsWith("'")) {
                pos += 2;
                while (u.equals("INTERVAL") && INTERVAL_UNITS.contains(up(0))) {
                    pos++;
                }
            } else if ((u.equals("CAST") || u.equals("TREAT")) && tok(1).equals("(")) {
                pos += 2;
                accept("MULTISET");
                expr();
                expect("AS");
                typeSpec();
                expect(")");
            } else {
                call();
            }
        }

        /** name chain, then "(args)" makes it a function_call; "(+)" is the outer-join mark. */
        private void call() {
            int start = pos;
            nameChain();
            if (at(".") && tok(1).equals("*")) {
                pos += 2;
            }
            if (accept("%")) {
                pos++;
            }
            if (at("(") && tok(1).equals("+") && tok(2).equals(")")) {
                pos += 3;
            } else if (at("(")) {
                args();
                m.add(start, pos, "function_call");
                if (accept("KEEP") || (accept("WITHIN") && accept("GROUP"))) {
                    skipParens();
                }
                if (accept("OVER")) {
                    skipParens();
                }
                while (at(".") && isWord(1)) {
                    pos += 2;
                }
            }
        }

        /** "(" arguments ")": expressions, named ones (p => v), and the keywords some functions take. */
        private void args() {
            expect("(");
            while (!at(")")) {
                if (eof()) {
                    throw new ParseError();
                } else if (isName(0) && tok(1).equals("=>")) {
                    pos += 2;
                } else if (isQueryStart(0)) {
                    subquery();
                } else if (startsOperand()) {
                    expr();
                } else {
                    pos++;
                }
            }
            pos++;
        }
    }
}
