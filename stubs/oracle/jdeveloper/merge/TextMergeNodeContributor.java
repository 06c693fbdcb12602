/*
 * Stand-in for the IDE platform's oracle.jdeveloper.merge.TextMergeNodeContributor: one side of
 * a compare whose text is the text buffer of a TextMergeNode.
 */
package oracle.jdeveloper.merge;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.compare.CompareContributor;

public abstract class TextMergeNodeContributor implements CompareContributor {
    private final TextMergeNode node;
    private final String name;

    public TextMergeNodeContributor(TextMergeNode node, String name) {
        this.node = node;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public TextBuffer getTextBuffer() {
        return node.getTextBuffer();
    }
}
