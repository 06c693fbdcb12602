/*
 * Stand-in for the IDE platform's oracle.jdeveloper.merge.TextMergeNode: a text node, known by
 * its URL, that takes part in a compare or merge.
 */
package oracle.jdeveloper.merge;

import java.net.URL;

import oracle.ide.model.TextNode;

public class TextMergeNode extends TextNode {

    public TextMergeNode(URL url) {
        setURL(url);
    }
}
