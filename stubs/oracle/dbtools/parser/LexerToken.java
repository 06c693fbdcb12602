/*
 * Stand-in for the maker's SQL parser API class oracle.dbtools.parser.LexerToken: one token of a
 * SQL or PL/SQL text, as the lexer cuts it.
 */
package oracle.dbtools.parser;

import java.util.ArrayList;
import java.util.List;

public class LexerToken {
    private static final String[] OPERATORS = { ":=", "=>", "..", "||", "<=", ">=", "<>", "!=", "^=", "~=", "**", "<<", ">>" };

    /** The token's text as written: a word, a quoted name, a literal or an operator. */
    public String content;

    private LexerToken(String content) {
        this.content = content;
    }

    /**
     * Cuts the text into tokens. Blanks and comments (-- to the end of the line, slash-star to
     * star-slash) are left out. A quoted name ("Emp"), a string literal ('it''s', N'x', q'[x]'),
     * a number, a bind variable (:x) and the two-character operators each make one token.
     */
    public static List<LexerToken> parse(String text) {
        List<LexerToken> tokens = new ArrayList<LexerToken>();
        int n = text.length();
        int i = 0;
        while (i < n) {
            char c = text.charAt(i);
            int start = i;
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            } else if (text.startsWith("--", i)) {
                while (i < n && text.charAt(i) != '\n') {
                    i++;
                }
                continue;
            } else if (text.startsWith("/*", i)) {
                int end = text.indexOf("*/", i + 2);
                i = end < 0 ? n : end + 2;
                continue;
            } else if ((c == 'q' || c == 'Q') && i + 2 < n && text.charAt(i + 1) == '\'') {
                i = quoted(text, i + 1);
            } else if ((c == 'n' || c == 'N') && i + 1 < n && text.charAt(i + 1) == '\'') {
                i = string(text, i + 1);
            } else if (Character.isLetter(c)) {
                while (i < n && isWordPart(text.charAt(i))) {
                    i++;
                }
            } else if (c == '"') {
                int end = text.indexOf('"', i + 1);
                i = end < 0 ? n : end + 1;
            } else if (c == '\'') {
                i = string(text, i);
            } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(text.charAt(i + 1)))) {
                i = number(text, i);
            } else if (c == ':' && i + 1 < n && isWordPart(text.charAt(i + 1))) {
                i++;
                while (i < n && isWordPart(text.charAt(i))) {
                    i++;
                }
            } else {
                i++;
                for (String op : OPERATORS) {
                    if (text.startsWith(op, start)) {
                        i = start + 2;
                        break;
                    }
                }
            }
            tokens.add(new LexerToken(text.substring(start, i)));
        }
        return tokens;
    }

    private static boolean isWordPart(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
    }

    /** 'text' with '' standing for one quote; returns the index after the closing quote. */
    private static int string(String text, int i) {
        i++;
        while (i < text.length()) {
            if (text.charAt(i) == '\'') {
                if (i + 1 < text.length() && text.charAt(i + 1) == '\'') {
                    i += 2;
                    continue;
                }
                return i + 1;
            }
            i++;
        }
        return i;
    }

    /** q'[text]' and the like, where [ is the opening delimiter, closed by its pair ([ ] { } ( ) < >) or itself. */
    private static int quoted(String text, int quote) {
        char open = text.charAt(quote + 1);
        int k = "[{(<".indexOf(open);
        char close = k < 0 ? open : "]})>".charAt(k);
        int end = text.indexOf(close + "'", quote + 2);
        return end < 0 ? text.length() : end + 2;
    }

    private static int number(String text, int i) {
        int n = text.length();
        while (i < n && Character.isDigit(text.charAt(i))) {
            i++;
        }
        // "1..10" is a range: the dots are not a decimal point
        if (i + 1 < n && text.charAt(i) == '.' && text.charAt(i + 1) != '.') {
            i++;
            while (i < n && Character.isDigit(text.charAt(i))) {
                i++;
            }
        }
        if (i + 1 < n && (text.charAt(i) == 'e' || text.charAt(i) == 'E')
                && (Character.isDigit(text.charAt(i + 1)) || "+-".indexOf(text.charAt(i + 1)) >= 0)) {
            i += 2;
            while (i < n && Character.isDigit(text.charAt(i))) {
                i++;
            }
        }
        return i;
    }
}
