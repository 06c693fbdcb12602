/*
 * Stand-in for the maker's SQL parser API class oracle.dbtools.parser.ParseNode: a node of the
 * parse tree, covering the tokens [from, to) and carrying the grammar symbols recognised there.
 */
package oracle.dbtools.parser;

import java.util.ArrayList;
import java.util.List;

public class ParseNode {
    /** First token of the node. */
    public int from;
    /** One past the last token of the node. */
    public int to;

    final List<String> symbols = new ArrayList<String>();
    final List<ParseNode> children = new ArrayList<ParseNode>();

    ParseNode(int from, int to) {
        this.from = from;
        this.to = to;
    }

    /** This node and all nodes below it, parents before children, in text order. */
    public List<ParseNode> descendants() {
        List<ParseNode> ret = new ArrayList<ParseNode>();
        ret.add(this);
        for (ParseNode child : children) {
            ret.addAll(child.descendants());
        }
        return ret;
    }

    /** The text of the node's tokens, separated by blanks. */
    public String content(List<LexerToken> src) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) {
            if (i > from) {
                sb.append(' ');
            }
            sb.append(src.get(i).content);
        }
        return sb.toString();
    }

    /** The span, then each symbol, all separated by two blanks: "[3,6)  table_reference". */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[" + from + "," + to + ")");
        for (String symbol : symbols) {
            sb.append("  ").append(symbol);
        }
        return sb.toString();
    }
}
