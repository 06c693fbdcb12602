/*
 * Gathers version-control statuses for every open design and shows them in a Swing tree. reload
 * walks the designs of the application view and skips those with a null or empty path. It asks the
 * shared version control helper for the statuses under each design folder, passing the incoming
 * flag, and hands the combined list to the panel. The panel keeps that list and rebuilds one node
 * per status under a hidden root, and getSelectedFilePaths turns the tree's selection back into
 * files and nodes for commands.
 */
package oracle.dbtools.crest.fcp.vcs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.jdeveloper.vcs.changelist.ChangeList;

/**
 * The pending changes of the files of the open designs: the local changes (outgoing), or the
 * changes in the repository not yet in the working copy (incoming). reload() reads them through
 * the version control helper; the panel shows one node per changed file.
 */
public class DataModelerChangeList extends ChangeList {

    /**
     * Fixed at construction and passed to every getStatuses call, choosing repository-side changes
     * over local ones.
     */
    private final boolean incoming;
    /**
     * One panel per list, and getPanel and getGUI both return this same object.
     */
    private final Panel panel = new Panel();

    public DataModelerChangeList(boolean incoming) {
        this.incoming = incoming;
    }

    public IChangeListPanel getPanel() {
        return panel;
    }

    protected void reload() {
        List<StorableObjectStatus> statuses = new ArrayList<StorableObjectStatus>();
        ApplicationView appView = ApplicationView.getInstance();
        for (Iterator it = appView.getDesigns().iterator(); it.hasNext();) {
            Design design = (Design) it.next();
            if (design.getDesignPath() != null && design.getDesignPath().length() > 0) {
                // Statuses are appended design by design without any duplicate check, so a file
                // lying under two designs' folders is listed twice.
                statuses.addAll(DataModelerAddin.getVCSClientHelper().getStatuses(new File(design.getDesignPath()), incoming));
            }
        }
        // update replaces the whole list, so a design closed since the last reload drops out.
        panel.update(statuses);
    }

    public Component getGUI() {
        return panel;
    }

    /** The menu shown on the list's tree. */
    public void setPopupMenu(JPopupMenu popup) {
        // The menu is attached to the tree, not the panel, so it opens over the rows.
        panel.tree.setComponentPopupMenu(popup);
    }

    /** A tree with a node per status. */
    private static class Panel extends JPanel implements IChangeListPanel {
        private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        private final JTree tree = new JTree(root);
        private final List<StorableObjectStatus> statuses = new ArrayList<StorableObjectStatus>();

        Panel() {
            super(new BorderLayout());
            // With the root hidden, each status shows as a top-level row.
            tree.setRootVisible(false);
            add(new JScrollPane(tree), BorderLayout.CENTER);
        }

        public List<StorableObjectStatus> getStatuses() {
            return statuses;
        }

        public void update(List<StorableObjectStatus> newStatuses) {
            // The copy is taken first so that passing in this panel's own live list, as returned
            // by getStatuses, is not emptied by the clear before addAll.
            List<StorableObjectStatus> copy = new ArrayList<StorableObjectStatus>(newStatuses);
            statuses.clear();
            statuses.addAll(copy);
            // The tree is rebuilt flat: one level of nodes directly under the root.
            root.removeAllChildren();
            for (StorableObjectStatus s : statuses) {
                root.add(new VersioningTreeNode(s));
            }
            ((DefaultTreeModel) tree.getModel()).reload();
        }

        public VersioningTreeNode getSelectedNode() {
            Object node = tree.getLastSelectedPathComponent();
            // Null when nothing is selected or the selected node is not a VersioningTreeNode.
            return node instanceof VersioningTreeNode ? (VersioningTreeNode) node : null;
        }

        public List<File> getSelectedFilePaths(List<VersioningTreeNode> nodes, boolean directoriesToo, boolean recursive) {
            List<File> files = new ArrayList<File>();
            // Null when nothing is selected, giving an empty result.
            TreePath[] paths = tree.getSelectionPaths();
            if (paths != null) {
                for (TreePath p : paths) {
                    if (p.getLastPathComponent() instanceof VersioningTreeNode) {
                        VersioningTreeNode node = (VersioningTreeNode) p.getLastPathComponent();
                        File f = node.getFilePath();
                        // A folder node is left out unless directoriesToo is set, but its children
                        // are still added when recursive is set.
                        if (directoriesToo || !f.isDirectory()) {
                            // Nodes and files are appended together, so index i of each list
                            // refers to the same entry.
                            nodes.add(node);
                            files.add(f);
                        }
                        if (recursive) {
                            for (int i = 0; i < node.getChildCount(); i++) {
                                // The cast assumes every child is a VersioningTreeNode.
                                VersioningTreeNode child = (VersioningTreeNode) node.getChildAt(i);
                                nodes.add(child);
                                files.add(child.getFilePath());
                            }
                        }
                    }
                }
            }
            return files;
        }
    }
}
