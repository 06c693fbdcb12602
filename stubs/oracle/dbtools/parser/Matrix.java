/*
 * Stand-in for the maker's SQL parser API class oracle.dbtools.parser.Matrix: the chart of a
 * parse, holding each grammar symbol recognised over a span of tokens.
 */
package oracle.dbtools.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.parser.plsql.SqlEarley;

public class Matrix {
    private final List<ParseNode> entries = new ArrayList<ParseNode>();

    /** An empty chart for a parse by the given parser. */
    public Matrix(SqlEarley parser) {
    }

    /** Records that the tokens [from, to) form the grammar symbol. Empty spans are not kept. */
    public void add(int from, int to, String symbol) {
        if (from < to) {
            ParseNode entry = new ParseNode(from, to);
            entry.symbols.add(symbol);
            entries.add(entry);
        }
    }

    /** Number of entries so far; with truncate, an alternative that fails is taken back. */
    public int size() {
        return entries.size();
    }

    public void truncate(int size) {
        entries.subList(size, entries.size()).clear();
    }

    /**
     * Builds the tree from the chart: one node per span with all its symbols, each node under the
     * smallest span that holds it. Returns the node over [0, length), or null if none was recorded.
     */
    public ParseNode tree(int length) {
        Map<Long, ParseNode> spans = new LinkedHashMap<Long, ParseNode>();
        for (ParseNode entry : entries) {
            Long key = Long.valueOf(((long) entry.from << 32) | entry.to);
            ParseNode node = spans.get(key);
            if (node == null) {
                node = new ParseNode(entry.from, entry.to);
                spans.put(key, node);
            }
            if (!node.symbols.contains(entry.symbols.get(0))) {
                node.symbols.add(entry.symbols.get(0));
            }
        }
        List<ParseNode> nodes = new ArrayList<ParseNode>(spans.values());
        Collections.sort(nodes, new Comparator<ParseNode>() {
            public int compare(ParseNode a, ParseNode b) {
                return a.from != b.from ? a.from - b.from : b.to - a.to;
            }
        });
        ParseNode root = null;
        List<ParseNode> open = new ArrayList<ParseNode>();
        for (ParseNode node : nodes) {
            while (!open.isEmpty() && open.get(open.size() - 1).to < node.to) {
                open.remove(open.size() - 1);
            }
            if (open.isEmpty()) {
                if (node.from == 0 && node.to == length) {
                    root = node;
                }
            } else {
                open.get(open.size() - 1).children.add(node);
            }
            open.add(node);
        }
        return root;
    }
}
