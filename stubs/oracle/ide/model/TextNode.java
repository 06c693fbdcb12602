/* Stand-in for the IDE platform's oracle.ide.model.TextNode: a node whose content is text, held in a TextBuffer that editors edit. */
package oracle.ide.model;

import oracle.javatools.buffer.TextBuffer;

public class TextNode extends Node {

    private final TextBuffer textBuffer = new TextBuffer();

    public TextBuffer getTextBuffer() {
        return textBuffer;
    }
}
