package oracle.dbtools.crest.fcp.plSqlSourceEditors;

import java.io.IOException;
import java.io.StringReader;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.dbtools.crest.model.design.storage.oracle.PlSqlSourceStorageObjectOracle;
import oracle.ide.model.TextNode;

/**
 * The node a code editor edits for a PL/SQL object of a physical model (package, procedure,
 * function ...): its text buffer holds the object's source, and edits of the buffer are stored
 * back into the object.
 */
public class PlSqlNode extends TextNode {

    private PlSqlSourceStorageObjectOracle sourceObject;
    private boolean loading;

    public PlSqlNode() {
        getTextBuffer().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                store();
            }

            public void removeUpdate(DocumentEvent e) {
                store();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    /** Binds the node to the object and loads the object's source into the buffer. */
    public void setSourceObject(PlSqlSourceStorageObjectOracle sourceObject) {
        this.sourceObject = sourceObject;
        String source = sourceObject.getSource();
        loading = true;
        try {
            getTextBuffer().read(new StringReader(source == null ? "" : source)); //$NON-NLS-1$
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            loading = false;
        }
    }

    private void store() {
        if (!loading && sourceObject != null) {
            sourceObject.setSource(getTextBuffer().getString(0, getTextBuffer().getLength()));
        }
    }
}
