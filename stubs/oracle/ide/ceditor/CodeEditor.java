/* Stand-in for the IDE platform's oracle.ide.ceditor.CodeEditor: a text editor on a TextNode's buffer; edits go straight into the buffer. */
package oracle.ide.ceditor;

import java.awt.Component;
import java.net.URL;

import javax.swing.JScrollPane;

import oracle.ide.editor.Editor;
import oracle.ide.model.Node;
import oracle.ide.model.TextNode;
import oracle.javatools.editor.BasicEditorPane;

public class CodeEditor extends Editor {

    private final BasicEditorPane pane = new BasicEditorPane();
    private final JScrollPane gui = new JScrollPane(pane);

    public void open() {
        Node node = getContext().getNode();
        if (node instanceof TextNode) {
            pane.setDocument(((TextNode) node).getTextBuffer());
        }
        pane.putBooleanProperty("show-line-numbers", true);
    }

    public Component getGUI() {
        return gui;
    }

    public String getTitleName() {
        Node node = getContext() == null ? null : getContext().getNode();
        URL url = node == null ? null : node.getURL();
        if (url == null) {
            return super.getTitleName();
        }
        String path = url.getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
