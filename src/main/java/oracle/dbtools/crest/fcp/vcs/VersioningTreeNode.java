package oracle.dbtools.crest.fcp.vcs;

import java.io.File;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.fcp.DataModelerAddin;

/**
 * A node of the tree of pending changes: the status of one stored file.
 */
public class VersioningTreeNode extends DefaultMutableTreeNode {

    public VersioningTreeNode(StorableObjectStatus status) {
        super(status);
    }

    public StorableObjectStatus getStorableObjectStatus() {
        return (StorableObjectStatus) getUserObject();
    }

    public File getFilePath() {
        return getStorableObjectStatus().getFilePath();
    }

    /**
     * Reads the status of the nodes' files again (after a revert or an update).
     *
     * @param recursive also the nodes below them
     */
    public static void refresh(List<VersioningTreeNode> nodes, boolean recursive) {
        VCSClientHelper helper = DataModelerAddin.getVCSClientHelper();
        for (VersioningTreeNode node : nodes) {
            StorableObjectStatus old = node.getStorableObjectStatus();
            node.setUserObject(new StorableObjectStatus(old.getDesign(), old.getFilePath(),
                                                        helper.getTextStatus(old.getFilePath())));
            if (recursive) {
                for (int i = 0; i < node.getChildCount(); i++) {
                    refresh(java.util.Collections.singletonList((VersioningTreeNode) node.getChildAt(i)), true);
                }
            }
        }
    }
}
