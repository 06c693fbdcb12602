package oracle.dbtools.crest.imports;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers for reading SQL statements. A token is a word separated by white space; keywords
 * are matched without regard to case, and a keyword made of several words matches any white
 * space between them. A keyword that starts or ends with a word character only matches as a
 * whole word, so CACHE is not found in NOCACHE.
 */
public class Token {

    /** Stand-ins used by encodeQuotedString for separators inside double quotes. */
    private static final char SPACE_CODE = '\u0001';
    private static final char DOT_CODE = '\u0002';
    private static final char COMMA_CODE = '\u0003';

    private Token() {
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#' || c == '.' || c == '"' || c == '@';
    }

    private static Matcher find(String s, String token) {
        return find(s, token, null);
    }

    /** The first match of the keyword whose preceding word is not the given one (if given). */
    private static Matcher find(String s, String token, String notAfter) {
        if (s == null || token == null || token.trim().length() == 0) {
            return null;
        }
        StringBuilder regex = new StringBuilder();
        if (isWordChar(token.charAt(0))) {
            regex.append("(?<![\\w$#.\"@])");
        }
        String[] words = token.trim().split("\\s+");
        for (int i = 0; i < words.length; i++) {
            if (i > 0) {
                regex.append("\\s+");
            }
            regex.append(Pattern.quote(words[i]));
        }
        if (token.endsWith(" ")) {
            regex.append("\\s");
        } else if (isWordChar(token.charAt(token.length() - 1))) {
            regex.append("(?![\\w$#.\"@])");
        }
        Matcher m = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE).matcher(s);
        while (m.find()) {
            if (notAfter == null || !getLastWord(s.substring(0, m.start())).equalsIgnoreCase(notAfter)) {
                return m;
            }
        }
        return null;
    }

    private static String getLastWord(String s) {
        String t = s.trim();
        return t.length() == 0 ? "" : getLastToken(t);
    }

    private static boolean isTokenEnd(char c) {
        return Character.isWhitespace(c) || c == ',' || c == ';' || c == '(' || c == ')';
    }

    /** Whether the keyword appears in the text as a whole word. */
    public static boolean hasToken(String s, String token) {
        return find(s, token) != null;
    }

    /** Whether the keyword appears as a whole word not preceded by the word notAfter. */
    public static boolean hasToken(String s, String token, String notAfter) {
        return find(s, token, notAfter) != null;
    }

    /** Whether the text contains the string, as a token where it begins or ends with a word. */
    public static boolean hasString(String s, String str) {
        return find(s, str) != null;
    }

    /** The first word after the keyword, or "" when the keyword is absent. */
    public static String getTokenAfter(String s, String token) {
        Matcher m = find(s, token);
        if (m == null) {
            return "";
        }
        String rest = s.substring(m.end()).trim();
        int i = 0;
        while (i < rest.length() && !isTokenEnd(rest.charAt(i))) {
            i++;
        }
        return rest.substring(0, i);
    }

    /** The last word before the keyword, or "" when there is none. */
    public static String getTokenBefore(String s, String token) {
        Matcher m = find(s, token);
        if (m == null) {
            return "";
        }
        String before = s.substring(0, m.start()).trim();
        int i = before.length();
        while (i > 0 && !isTokenEnd(before.charAt(i - 1))) {
            i--;
        }
        return before.substring(i);
    }

    /** The text after the first occurrence of the string (any case), trimmed, or "" when absent. */
    public static String getStringAfter(String s, String str) {
        if (s == null || str == null) {
            return "";
        }
        int i = s.toUpperCase().indexOf(str.toUpperCase());
        return i < 0 ? "" : s.substring(i + str.length()).trim();
    }

    /**
     * The text after the first occurrence of the keyword that is not preceded by the word
     * notAfter, trimmed, or "" when there is none.
     */
    public static String getStringAfter(String s, String token, String notAfter) {
        Matcher m = find(s, token, notAfter);
        return m == null ? "" : s.substring(m.end()).trim();
    }

    /** The text before the first occurrence of the string (any case), or the whole text. */
    public static String getStringBefore(String s, String str) {
        if (s == null || str == null) {
            return s;
        }
        int i = s.toUpperCase().indexOf(str.toUpperCase());
        return i < 0 ? s : s.substring(0, i);
    }

    /** The text after the keyword, leading space removed, or "" when the keyword is absent. */
    public static String getStringAfterToken(String s, String token) {
        Matcher m = find(s, token);
        return m == null ? "" : s.substring(m.end()).trim();
    }

    /** The text before the keyword, trimmed, or "" when the keyword is absent. */
    public static String getStringBeforeToken(String s, String token) {
        Matcher m = find(s, token);
        return m == null ? "" : s.substring(0, m.start()).trim();
    }

    /** The text before the first of the given keywords, or the whole text when none appears. */
    public static String getStringToFirstMatch(String s, String[] tokens) {
        int end = s.length();
        for (int i = 0; i < tokens.length; i++) {
            Matcher m = find(s, tokens[i]);
            if (m != null && m.start() < end) {
                end = m.start();
            }
        }
        return s.substring(0, end);
    }

    /** Whether the trimmed text begins with the keyword. */
    public static boolean startsWithString(String s, String token) {
        Matcher m = find(s, token);
        return m != null && s.substring(0, m.start()).trim().length() == 0;
    }

    /** Removes the keyword from the front of the text; the text is returned trimmed. */
    public static String cutTokenFromFront(String s, String token) {
        Matcher m = find(s, token);
        if (m != null && s.substring(0, m.start()).trim().length() == 0) {
            return s.substring(m.end()).trim();
        }
        return s.trim();
    }

    /** Removes the first word; the rest is returned trimmed. */
    public static String cutFirstToken(String s) {
        String t = s.trim();
        return t.substring(getFirstToken(t).length()).trim();
    }

    /** The first white-space separated word. */
    public static String getFirstToken(String s) {
        return getToken(s, 1);
    }

    /** The last white-space separated word. */
    public static String getLastToken(String s) {
        String[] tokens = s.trim().split("\\s+");
        return tokens[tokens.length - 1];
    }

    /** The n-th white-space separated word, counted from 1, or "" when there are fewer. */
    public static String getToken(String s, int n) {
        String t = s.trim();
        if (t.length() == 0) {
            return "";
        }
        String[] tokens = t.split("\\s+");
        return n >= 1 && n <= tokens.length ? tokens[n - 1] : "";
    }

    /** Whether the n-th word, counted from 1, is the given one (any case). */
    public static boolean isTokenEqualTo(String s, int n, String token) {
        return getToken(s, n).equalsIgnoreCase(token);
    }

    /** How often the string occurs in the text. */
    public static int tokenNumber(String s, String str) {
        int count = 0;
        int i = s.indexOf(str);
        while (i > -1) {
            count++;
            i = s.indexOf(str, i + str.length());
        }
        return count;
    }

    /** Whether the text holds an opening bracket and, after it, a closing one. */
    public static boolean hasCloseAndOpenBrackets(String s) {
        int open = s.indexOf('(');
        return open > -1 && s.indexOf(')', open) > -1;
    }

    /** Whether more brackets are opened than closed. */
    public static boolean hasOpenBracket(String s) {
        return tokenNumber(s, "(") > tokenNumber(s, ")");
    }

    /** Whether a bracket is opened that is not closed again. */
    public static boolean hasOpenBracketNoClose(String s) {
        return hasOpenBracket(s);
    }

    private static int[] bracketGroup(String s, int n) {
        int depth = 0;
        int count = 0;
        int start = -1;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '(') {
                if (depth == 0) {
                    count++;
                    start = i;
                }
                depth++;
            } else if (c == ')' && depth > 0) {
                depth--;
                if (depth == 0 && count == n) {
                    return new int[] {start, i};
                }
            }
        }
        if (count == n && start > -1) {
            return new int[] {start, s.length()};
        }
        return null;
    }

    /** The text inside the first pair of brackets, nested brackets kept. */
    public static String getValBetweenBrackets(String s) {
        return getValBetweenBrackets(s, 1);
    }

    /** The text inside the n-th outer pair of brackets, or "" when there is none. */
    public static String getValBetweenBrackets(String s, int n) {
        int[] g = bracketGroup(s, n);
        return g == null ? "" : s.substring(g[0] + 1, g[1]);
    }

    /** The text after the n-th outer pair of brackets, or the whole text when there is none. */
    public static String getValAfterBrackets(String s, int n) {
        int[] g = bracketGroup(s, n);
        if (g == null) {
            return s;
        }
        return g[1] < s.length() ? s.substring(g[1] + 1) : "";
    }

    private static String between(String s, char open, char close, boolean wholeIfAbsent) {
        int i = s.indexOf(open);
        int j = i < 0 ? -1 : s.indexOf(close, i + 1);
        if (j < 0) {
            return wholeIfAbsent ? s : "";
        }
        return s.substring(i + 1, j);
    }

    /** The text between the first pair of double quotes, or the text itself when unquoted. */
    public static String getValBetweenDoubleQuotes(String s) {
        return between(s, '"', '"', true);
    }

    /** The text between the first pair of single quotes, or "" when there is none. */
    public static String getValBetweenQuotes(String s) {
        return between(s, '\'', '\'', false);
    }

    /** The text between the first pair of single quotes, or the text itself when unquoted. */
    public static String getValBetweenQuotationMarks(String s) {
        return between(s, '\'', '\'', true);
    }

    /** The text between the first pair of square brackets, or the text itself without them. */
    public static String getValBetweenSquareBrackets(String s) {
        return between(s, '[', ']', true);
    }

    /** The text before the first given character, or "" when it does not occur. */
    public static String getValBeforeCharacter(String s, char c) {
        int i = s.indexOf(c);
        return i < 0 ? "" : s.substring(0, i);
    }

    /** The text after the first given character, or the whole text when it does not occur. */
    public static String getValAfterCharacter(String s, char c) {
        int i = s.indexOf(c);
        return i < 0 ? s : s.substring(i + 1);
    }

    /** The text without its double quotes, trimmed. */
    public static String removeQuotes(String s) {
        return s.replace("\"", "").trim();
    }

    /** A name without its double quotes; an unquoted name is returned as written. */
    public static String getName(String s) {
        return removeQuotes(s);
    }

    /**
     * The first name of the text: everything up to white space, a comma, a semicolon or a bracket outside
     * the quote characters, the quote characters themselves removed. "\"HR\".\"EMP\" X" gives HR.EMP.
     */
    public static String getFirstName(String s, char open, char close) {
        String t = s.trim();
        StringBuilder name = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            if (!quoted && c == open) {
                quoted = true;
            } else if (quoted && c == close) {
                quoted = false;
            } else if (!quoted && isTokenEnd(c)) {
                break;
            } else {
                name.append(c);
            }
        }
        return name.toString();
    }

    /** The first name after the keyword, quote characters removed, or "" when absent. */
    public static String getNameAfterToken(String s, String token, char open, char close) {
        return getFirstName(getStringAfterToken(s, token), open, close);
    }

    /**
     * The name after the keyword with its double quotes kept; it ends at white space, a comma, a
     * semicolon or a bracket outside quotes. "" when the keyword is absent.
     */
    public static String getQuotedNameAfterToken(String s, String token) {
        String t = getStringAfterToken(s, token);
        boolean quoted = false;
        int i = 0;
        for (; i < t.length(); i++) {
            char c = t.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && isTokenEnd(c)) {
                break;
            }
        }
        return t.substring(0, i);
    }

    /** A text literal ('...', doubled quotes kept) at the front of the text, or "". */
    public static String getFirstTextLiteral(String s) {
        String t = s.trim();
        if (!t.startsWith("'")) {
            return "";
        }
        int i = 1;
        while (i < t.length()) {
            if (t.charAt(i) == '\'') {
                if (i + 1 < t.length() && t.charAt(i + 1) == '\'') {
                    i += 2;
                    continue;
                }
                return t.substring(0, i + 1);
            }
            i++;
        }
        return t;
    }

    /** Hides spaces, dots and commas inside double quotes so that they don't split the text. */
    public static String encodeQuotedString(String s) {
        StringBuilder b = new StringBuilder(s.length());
        boolean quoted = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (quoted && c == ' ') {
                c = SPACE_CODE;
            } else if (quoted && c == '.') {
                c = DOT_CODE;
            } else if (quoted && c == ',') {
                c = COMMA_CODE;
            }
            b.append(c);
        }
        return b.toString();
    }

    /** Undoes encodeQuotedString. */
    public static String decodeQuotedString(String s) {
        return s.replace(SPACE_CODE, ' ').replace(DOT_CODE, '.').replace(COMMA_CODE, ',');
    }

    /** Replaces every occurrence of the string, taken literally. */
    public static String replaceAll(String s, String str, String replacement) {
        return s.replace(str, replacement);
    }
}
