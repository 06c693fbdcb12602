/*
 * Base for change-list compare commands. Subclasses supply the other side as a stream with a
 * title, and the base compares it with the local working file, either as plain text or as XML
 * metadata objects. The command is enabled only when the node selected in the context change list
 * has status M or C. When the user accepts a result, the file is updated and marked resolved in
 * Subversion and dropped from the incoming-changes list. If it is a default system definition
 * file, the matching settings are reloaded.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands.compare;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.fcp.vcs.DataModelerChangeList;
import oracle.dbtools.crest.fcp.vcs.IChangeListPanel;
import oracle.dbtools.crest.fcp.vcs.StorableObjectStatus;
import oracle.dbtools.crest.fcp.vcs.VCSTextCompareFrame;
import oracle.dbtools.crest.fcp.vcs.VersioningTreeNode;
import oracle.dbtools.crest.fcp.vcs.svn.SVNChangeListWindow;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.compare.xmlmeta.XMLMetadataComparator;
import oracle.dbtools.crest.util.options.Settings;
import oracle.ide.Ide;
import oracle.jdeveloper.vcs.generic.VCSProfile;
import oracle.jdevimpl.vcs.svn.op.AbstractSVNOperation;

public abstract class SVNAbstractCompareCommand extends AbstractSVNOperation {
	protected static final String CURRENT_REVISION = Messages.getString("SVNAbstractCompareCommand.CurrentRevision"); //$NON-NLS-1$
	protected static final String HEAD_REVISION = Messages.getString("SVNAbstractCompareCommand.HeadRevision"); //$NON-NLS-1$
	protected static final String LAST_LOCAL_REVISION = Messages.getString("SVNAbstractCompareCommand.LastLocalRevision"); //$NON-NLS-1$
	private static final SVNClientHelper SVN_CLIENT_HELPER = SVNClientHelper.getInstance();

	protected SVNAbstractCompareCommand(final String commandId) {
		super(commandId);
	}

	/**
	 * May return null; getComparator and compareAsText then show nothing.
	 */
	protected abstract InputStream getLeftText(File file)
			throws FileNotFoundException;

	protected abstract String getLeftTextTitle();

	/**
	 * Object comparison is the default; subclasses return true to get the text frame.
	 */
	protected boolean isCompareAsText() {
		return false;
	}

	/**
	 * The right side is always the local file titled CURRENT_REVISION. Returns null when the
	 * subclass gives no left stream.
	 */
	public XMLMetadataComparator getComparator(VersioningTreeNode node)
			throws FileNotFoundException {
		File filePath = node.getFilePath();
		InputStream leftText = getLeftText(filePath);
		InputStream rightText = new FileInputStream(filePath);

		if (leftText != null) {
			StorableObjectStatus storableObjectStatus = node.getStorableObjectStatus();
			Design design = storableObjectStatus.getDesign();
			String storableObjectID = storableObjectStatus.getStorableObjectID();
			// The storage design is found from the node's design and storable-object id, and both
			// go to the comparator.
			StorageDesign storageDesign = SVN_CLIENT_HELPER.findStorageDesign(design, storableObjectID);
			return new XMLMetadataComparator(storableObjectStatus.getDesign(), storageDesign,
					leftText, getLeftTextTitle(), rightText, CURRENT_REVISION, true);
		}
		return null;
	}

	@Override
	public boolean isAvailable() {
		if (SVN_CLIENT_HELPER.actionsEnabled(null, context, true, true, true, false, false, true, false, true)) {
			// Assumes the context view is the SVN change-list window and that its list is a
			// DataModelerChangeList, or the casts fail.
			DataModelerChangeList changeList = (DataModelerChangeList) ((SVNChangeListWindow) context.getView()).getContextChangeList();
			VersioningTreeNode node = changeList.getPanel().getSelectedNode();
			StorableObjectStatus storableObjectStatus = node.getStorableObjectStatus();
			if (storableObjectStatus != null) {
				final String status = storableObjectStatus.getTextStatus();
				// Only modified (M) or conflicted (C) entries can be compared; any other status,
				// or none, disables the command.
				return "M".equals(status) || "C".equals(status); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return false;
	}

	@Override
	protected int doitImpl(final VCSProfile vcsProfile) throws Exception {
		DataModelerChangeList changeList = (DataModelerChangeList) ((SVNChangeListWindow) context.getView()).getContextChangeList();
		compare(changeList.getPanel().getSelectedNode());
		return 0;
	}
	
    protected void compare(VersioningTreeNode node) throws FileNotFoundException {
    	if (isCompareAsText()) {
    		compareAsText(node);
    	}
    	else {
    		compareAsObject(node);    		
		}
	}

	protected void compareAsText(VersioningTreeNode selectedNode) throws FileNotFoundException {
    	final File localFile = selectedNode.getFilePath();
    	InputStream leftText = getLeftText(localFile);
    	if (null != leftText) {
        	InputStream rightText = new FileInputStream(localFile);
        	final StorableObjectStatus storableObjectStatus = selectedNode.getStorableObjectStatus();
    		new VCSTextCompareFrame(Ide.getMainWindow(),
    		        localFile, leftText, getLeftTextTitle(),
                    rightText, CURRENT_REVISION, true, false, storableObjectStatus) {
    			// Runs before the frame saves the merged text: the file is updated and marked
    			// resolved first, then system settings are reloaded.
    			@Override
    			public void beforeSave() {
    				resolveConflict(localFile);
    		        reloadIfSystemFile(selectedNode);
    			}
    		}.showModal();
    	}
    }

	protected void compareAsObject(VersioningTreeNode node) throws FileNotFoundException {
		File filePath = node.getFilePath();
		StorableObjectStatus storableObjectStatus = node.getStorableObjectStatus();
		XMLMetadataComparator comparator = getComparator(node);
		if (null != comparator) {
			// A null map means the user closed the comparator without a result, so nothing is
			// changed.
			Map xmlResultMap = comparator.showModal();
			if (!(null == xmlResultMap)) {
				// Resolving before the merge lets the update and resolve run before the merged
				// content is written to the file.
				resolveConflict(filePath);
				SVN_CLIENT_HELPER.merge(storableObjectStatus, filePath, xmlResultMap);
				SVNChangeListWindow.getSVNOutgoingChangesChangeList().refresh();
		        reloadIfSystemFile(node);
			}
		}
	}

    protected void resolveConflict(File file) {
        // Update, then mark resolved, then drop the file from the incoming list, in that order.
        SVN_CLIENT_HELPER.doUpdate(new File[]{file}, true);
        SVN_CLIENT_HELPER.doResolved(file);
        updateChangeLists(file);
    }

    private void updateChangeLists(File file) {
        DataModelerChangeList changeList = SVNChangeListWindow.getSVNIncomingChangesChangeList();
        IChangeListPanel panel = changeList.getPanel();
        List<StorableObjectStatus> statuses = panel.getStatuses();
        if (null != statuses) {
            boolean updated = false;
            // Walks backwards so removals never shift entries not yet visited. Every status with
            // an equal path is removed, and the panel is redrawn only if at least one was.
            for (int i = statuses.size()-1; i >= 0; --i) {
                StorableObjectStatus status = statuses.get(i);
                if (status.getFilePath().equals(file)) {
                    statuses.remove(status);
                    updated = true;
                }
            }
            if (updated) {
                panel.update(statuses);
            }
        }
    }

    private static void reloadIfSystemFile(VersioningTreeNode node) {
        Settings settings = ApplicationView.getInstance().getSettings();
        File file = node.getFilePath();
        // Only files under the default system types folder count; names are matched ignoring case,
        // so DefaultDomains.xml still triggers refreshDefaultDomains.
        if (file.getAbsolutePath().startsWith(settings.getDefaultSystemTypesPath())) {
            if (file.getName().equalsIgnoreCase("defaultdomains.xml")) {
                settings.refreshDefaultDomains();
            }
            if (file.getName().equalsIgnoreCase("defaultRDBMSSites.xml")) {
                settings.refreshDefaultRDBMSSites();
            }
            if (file.getName().equalsIgnoreCase("types.xml")) {
                settings.refreshDefaultTypes();
            }
        }
    }
}
