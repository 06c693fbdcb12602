package oracle.dbtools.crest.fcp.vcs;

import java.io.File;
import java.util.List;

/**
 * The component of a list of pending changes: the statuses shown, and the nodes selected.
 */
public interface IChangeListPanel {

    /** @return the statuses shown (the live list) */
    List<StorableObjectStatus> getStatuses();

    /** Shows the statuses. */
    void update(List<StorableObjectStatus> statuses);

    /** @return the node selected, or null */
    VersioningTreeNode getSelectedNode();

    /**
     * @param nodes gets the nodes selected
     * @param directoriesToo whether folders selected count
     * @param recursive whether the files below a selected folder count
     * @return the files of the nodes selected
     */
    List<File> getSelectedFilePaths(List<VersioningTreeNode> nodes, boolean directoriesToo, boolean recursive);
}
