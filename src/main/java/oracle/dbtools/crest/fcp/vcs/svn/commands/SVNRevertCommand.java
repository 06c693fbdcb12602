/*
 * Reverts the files selected in the Subversion outgoing-changes list once the user confirms, then
 * refreshes the affected tree nodes and that list. The revert action info comes from the
 * Subversion profile set in the constructor. Whether the command is enabled is left to the shared
 * client helper, checked against the outgoing list.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.fcp.vcs.VersioningTreeNode;
import oracle.dbtools.crest.fcp.vcs.svn.SVNChangeListWindow;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.util.Extension;
import oracle.ide.controller.IdeAction;
import oracle.jdeveloper.vcs.generic.VCSActionInfo;
import oracle.jdeveloper.vcs.generic.VCSProfile;
import oracle.jdeveloper.vcs.generic.VCSProfiles;
import oracle.jdevimpl.vcs.svn.op.SVNOperationRevert;

public class SVNRevertCommand extends SVNOperationRevert {
    /**
     * Under Data Modeler the command reuses the stock Subversion revert id; otherwise it is keyed
     * by this class's name.
     */
    public static final String COMMAND_ID = (Extension.isDataModeler())?"oracle.jdeveloper.subversion.revert":SVNRevertCommand.class.getName();
    private static final IdeAction ACTION = DataModelerAddin.overrideAction("oracle.jdeveloper.subversion.revert", SVNRevertCommand.class.getName());
    private static final SVNClientHelper SVN_CLIENT_HELPER = SVNClientHelper.getInstance();

    public SVNRevertCommand() {
        super(COMMAND_ID);
        setProfile(VCSProfiles.getInstance().getProfile("oracle.jdeveloper.subversion"));
    }
    
    public static IdeAction getAction() {
        return ACTION;
    }

    @Override
    protected VCSActionInfo getActionInfo() {
		return getProfile().getActionInfo("oracle.jdeveloper.subversion.revert");
    }

    public boolean isAvailableImpl() {
        return SVN_CLIENT_HELPER.actionsEnabled(SVNChangeListWindow.getSVNOutgoingChangesChangeList(), null, false, true, false, false, true, true, false, false);
    }
    
    @Override
    protected int doitImpl(VCSProfile vcsp) throws Exception {
        // Starts empty and is filled by collectFilePaths, so that the same nodes can be refreshed
        // after the revert.
        List<VersioningTreeNode> nodes = new ArrayList<>();
        List<File> filePaths = collectFilePaths(nodes);
        if (!filePaths.isEmpty()) {
            if (JOptionPane.showConfirmDialog(null, Messages.getString("SVNRevertCommand.DiscardChanges"), Messages.getString("SVNRevertCommand.Warning"), JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) {
            // The helper receives the paths in the reverse of the order the panel returned them.
            Collections.reverse(filePaths);
            SVN_CLIENT_HELPER.doRevert(filePaths.toArray(new File[0]), true);
            VersioningTreeNode.refresh(nodes, true);
            SVNChangeListWindow.getSVNOutgoingChangesChangeList().refresh();
        }
    }
        // Returns 0 in every case: nothing selected, the user declined, or the revert ran.
        return 0;
    }

    /**
     * Fills the given list with the selected tree nodes and returns their files; subclasses can
     * override this to draw the selection from elsewhere.
     */
    protected List<File> collectFilePaths(List<VersioningTreeNode> nodes) {
        return SVNChangeListWindow.getSVNOutgoingChangesChangeList().getPanel().getSelectedFilePaths(nodes, false, true);
    }
}
