package oracle.dbtools.crest.fcp.vcs;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.fcp.DisplayableLocatableNode;
import oracle.ide.Context;
import oracle.ide.view.View;
import oracle.jdeveloper.vcs.changelist.ChangeList;
import oracle.jdeveloper.vcs.changelist.ChangeListWindow;

/**
 * The version control system as the commands see it: the status of files, and whether a command
 * can act on the files selected.
 */
public abstract class VCSClientHelper {

    /** @return the text status letter of the file (see StorableObjectStatus) */
    public abstract String getTextStatus(File file);

    /**
     * @return the statuses of the changed files under the folder: local changes, or with
     *         incoming the changes in the repository not yet in the working copy
     */
    public abstract List<StorableObjectStatus> getStatuses(File folder, boolean incoming);

    /**
     * The files a command acts on: the selection of the list of changes given, else the selection
     * of the window of pending changes of the context.
     */
    protected static List<File> getSelectedFiles(ChangeList changeList, Context context) {
        ChangeList list = changeList;
        if (list == null && context != null && context.getView() instanceof ChangeListWindow) {
            list = ((ChangeListWindow) context.getView()).getContextChangeList();
        }
        if (list instanceof DataModelerChangeList) {
            return ((DataModelerChangeList) list).getPanel().getSelectedFilePaths(new ArrayList<VersioningTreeNode>(), true, false);
        }
        return new ArrayList<File>();
    }

    /**
     * Whether a command can act on the files selected now.
     *
     * @param changeList the list of changes whose selection counts; null for the context's
     * @param context the context of the command
     * @param single exactly one file must be selected
     * @param versioned the files must be under version control
     * @param changed the files must be modified or in conflict
     * @param added the files must be added
     * @param several more than one file may be selected
     * @param notEmpty at least one file must be selected
     * @param folders folders may be selected
     * @param fromContext the selection is taken from the context even when a list is given
     */
    public boolean actionsEnabled(ChangeList changeList, Context context, boolean single, boolean versioned, boolean changed,
                                  boolean added, boolean several, boolean notEmpty, boolean folders, boolean fromContext) {
        List<File> files = getSelectedFiles(fromContext ? null : changeList, context);
        if ((notEmpty && files.isEmpty()) || (single && files.size() != 1) || (!several && files.size() > 1)) {
            return false;
        }
        for (File f : files) {
            String status = getTextStatus(f);
            if ((versioned && "?".equals(status)) || (changed && !"M".equals(status) && !"C".equals(status)) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                || (added && !"A".equals(status)) || (!folders && f.isDirectory())) { //$NON-NLS-1$
                return false;
            }
        }
        return true;
    }

    /** The files selected in the view (a window of pending changes) as nodes. */
    public static DisplayableLocatableNode[] getSelection(View view) {
        List<File> files = getSelectedFiles(null, Context.newIdeContext(view));
        DisplayableLocatableNode[] nodes = new DisplayableLocatableNode[files.size()];
        for (int i = 0; i < nodes.length; i++) {
            try {
                nodes[i] = new DisplayableLocatableNode(files.get(i).toURI().toURL());
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return nodes;
    }
}
