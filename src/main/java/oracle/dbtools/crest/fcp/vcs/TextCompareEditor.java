/*
 * Shows two text sources side by side in the IDE's compare view, compared as XML, with line
 * numbers and a toolbar for moving between differences. Each side is loaded into an
 * XMLContributor, and the compare model reads the text buffers of these contributors. getLeftText
 * and getRightText return the current buffer contents. A controller bound to this editor's own
 * context serves the toolbar's local actions, so they act on this compare view. Construction
 * failures are logged.
 */
package oracle.dbtools.crest.fcp.vcs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import javax.swing.JPanel;

import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.URLFactory;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.compare.CompareFailedException;
import oracle.javatools.compare.CompareView;
import oracle.javatools.compare.CompareViewFactory;
import oracle.javatools.compare.view.text.TextCompareView;
import oracle.javatools.editor.BasicEditorPane;
import oracle.jdeveloper.compare.StreamType;
import oracle.jdeveloper.merge.TextMergeNode;
import oracle.jdeveloper.merge.TextMergeNodeContributor;
import oracle.jdevimpl.compare.BaseCompareEditor;
import oracle.jdevimpl.compare.CompareAddin;
import oracle.jdevimpl.compare.CompareController;
import oracle.jdevimpl.compare.CompareInvocation;
import oracle.jdevimpl.compare.CompareUtil;

public class TextCompareEditor extends BaseCompareEditor {
    private JPanel gui;
    private CompareView compareView;
    private CompareController compareController;
    private static final Logger LOGGER = new Logger(TextCompareEditor.class);

    private XMLContributor leftContributor;
    private XMLContributor rightContributor;

    public TextCompareEditor(InputStream left, InputStream right, String leftName, String rightName, boolean isLeftReadOnly, boolean isRightReadOnly) {
        // The readers decode the streams as UTF-8.
        this((new InputStreamReader(left, StandardCharsets.UTF_8)), (new InputStreamReader(right, StandardCharsets.UTF_8)), leftName, rightName, isLeftReadOnly, isRightReadOnly);
    }

    /**
     * Order matters here: the controller must exist before createToolbar runs, because each local
     * action is given compareController. The cast expects the factory to return a text compare
     * view.
     */
    public TextCompareEditor(Reader left, Reader right, String leftName, String rightName, boolean isLeftReadOnly, boolean isRightReadOnly) {
        try {
            compareView = createCompareView(left, right, leftName, rightName, isLeftReadOnly, isRightReadOnly);
            BasicEditorPane[] editor = ((TextCompareView) compareView).getEditorPanes();
            for (BasicEditorPane p : editor) {
                p.putBooleanProperty("show-line-numbers", true);
            }
            compareController = createCompareController();
            gui = new JPanel(new BorderLayout());
            gui.add(createToolbar(), BorderLayout.NORTH);
            gui.add(compareView.getGUI(), BorderLayout.CENTER);
        } catch (IOException e) {
            LOGGER.error(e);
        } catch (CompareFailedException e) {
            LOGGER.error(e);
        }
    }

    public String getLeftText() {
        // The buffer holds the text read in at construction plus any edits made in the view;
        // leftContributor must have been created.
        TextBuffer leftBuffer = leftContributor.getTextBuffer();
        return leftBuffer.getString(0, leftBuffer.getLength());
    }

    public String getRightText() {
        TextBuffer rightBuffer = rightContributor.getTextBuffer();
        return rightBuffer.getString(0, rightBuffer.getLength());
    }

    private CompareController createCompareController() {
        // Built once around this editor. Each override below passes this context instead of the
        // one the IDE supplies, so the inherited logic finds this editor's compare view.
        final Context compareContext = Context.newIdeContext(this);
        return new CompareController() {
            @Override
            protected CompareView getCompareView(Context context) {
                return super.getCompareView(compareContext);
            }

            @Override
            public boolean update(IdeAction ideAction, Context context) {
                return super.update(ideAction, compareContext);
            }

            @Override
            public boolean handleEvent(IdeAction ideAction, Context context) {
                return super.handleEvent(ideAction, compareContext);
            }

        };
    }

    public Controller getController() {
        return compareController;
    }

    public CompareView getCompareView() {
        return compareView;
    }

    public void open() {

    }

    public Component getGUI() {
        return gui;
    }

    private Toolbar createToolbar() {

        Toolbar toolBar = new Toolbar();
        toolBar.add(createLocalAction(CompareAddin.GO_FIRST_CMD_ID));
        toolBar.add(createLocalAction(CompareAddin.GO_PREVIOUS_CMD_ID));
        toolBar.add(createLocalAction(CompareAddin.GO_NEXT_CMD_ID));
        toolBar.add(createLocalAction(CompareAddin.GO_LAST_CMD_ID));
        return toolBar;

    }

    protected IdeAction createLocalAction(int id) {
        // Returns null when no action is registered for the id. Otherwise newLocalAction makes a
        // copy tied to this editor, which is given this editor's controller and enabled.
        IdeAction ide = IdeAction.find(id);
        if (ide == null) {
            return null;
        } else {
            IdeAction toRet = ide.newLocalAction(this);
            toRet.addController(compareController);
            toRet.setEnabled(true);
            return toRet;
        }

    }

    public void update(Object object, UpdateMessage updatemessage) {

    }

    private CompareView createCompareView(Reader left, Reader right, String leftName, String rightName, boolean isLeftReadOnly, boolean isRightReadOnly)
                    throws IOException, CompareFailedException {
        leftContributor = new XMLContributor(left, isLeftReadOnly, leftName);
        rightContributor = new XMLContributor(right, isRightReadOnly, rightName);
        // StreamType.XML makes the invocation treat both sides as XML.
        CompareInvocation compareInvocation = CompareUtil.createInvocationContext(leftContributor, rightContributor, StreamType.XML);
        return CompareViewFactory.createCompareView(CompareUtil.createCompareModel(leftContributor, rightContributor, compareInvocation));
    }

    private final static class XMLContributor extends TextMergeNodeContributor {
        private boolean readOnly;

        private XMLContributor(Reader in, boolean isReadOnly, String name) throws IOException {
            // The name serves both as the node's file URL and as the contributor's label.
            super(new TextMergeNode(URLFactory.newFileURL(name)), name);
            this.readOnly = isReadOnly;
            // Reads the whole Reader into the text buffer during construction.
            getTextBuffer().read(in);
        }

        public boolean isEditable() {
            return !readOnly;
        }

        public String getType() {
            return "xml";
        }

    }

}
