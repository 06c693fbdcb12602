/*
 * Opens the version history view for the first selected node when its file is under Subversion.
 * Otherwise it shows a notice naming the file's folder, which the user can turn off with a
 * checkbox. The query, version-path and customizer overrides supply the Subversion parts: an SVN
 * history query, the URL's external form as the path, and the compare-previous and compare-other
 * command ids.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import java.io.File;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.DisplayableLocatableNode;
import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.fcp.vcs.VCSClientHelper;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.util.Extension;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.Locatable;
import oracle.ide.vhv.VHVCommand;
import oracle.ide.vhv.VHVCustomizer;
import oracle.ide.vhv.VHVQuery;
import oracle.jdeveloper.vcs.versiontree.VersionTreeCommand;
import oracle.jdevimpl.vcs.svn.op.SVNOperationVHVCompareOther;
import oracle.jdevimpl.vcs.svn.op.SVNOperationVHVComparePrevious;
import oracle.jdevimpl.vcs.svn.op.SVNOperationVersionTree;
import oracle.jdevimpl.vcs.svn.versiontree.SVNVHVQuery;

public class SVNVersionTreeCommand extends VersionTreeCommand {
	public static final String COMMAND_ID = (Extension.isDataModeler())?SVNOperationVersionTree.class
			.getName():SVNVersionTreeCommand.class.getName();
	/**
	 * Numeric command id looked up or registered for COMMAND_ID and handed to the superclass
	 * constructor.
	 */
	public static final int TREE_CMD_ID = Ide.findOrCreateCmdID(COMMAND_ID);	
	
    private static final Logger LOGGER = new Logger(SVNVersionTreeCommand.class);
    
	private final static IdeAction ACTION = DataModelerAddin.overrideAction
			(SVNOperationVersionTree.class.getName(), SVNVersionTreeCommand.class.getName());
	
	/**
	 * An instance field, so its ticked state lasts across runs of the same command object; once
	 * ticked, later unversioned selections return 1 with no dialog.
	 */
	private JCheckBox chbSkipMessage = new JCheckBox(Messages
			.getString("SVNVersionTreeCommand.SkipMessage"));

	public SVNVersionTreeCommand() {
		super(TREE_CMD_ID);
	}

	public static IdeAction getAction() {
		return ACTION;
	}

	public boolean isAvailable() {
		return DataModelerAddin.getVCSClientHelper().actionsEnabled(null, getContext(), true, true, false, false, false, true, false, true);
	}

	@Override
	public int doitImpl() throws Exception {
		DisplayableLocatableNode[] nodes = VCSClientHelper.getSelection(getContext().getView());
		// An empty or null selection ends quietly with 0 and shows no dialog.
		if (null == nodes || nodes.length == 0) {
			return 0;
		}
		// Only the first selected node is checked, and it is cast to Locatable, so each selected
		// node type must implement it.
		if (SVNClientHelper.getInstance().isVersioned(((Locatable) nodes[0]).getURL().getFile())) {
			if (null != nodes && nodes.length > 0) {
				URL url = ((Locatable) nodes[0]).getURL();
				VHVQuery query = createQuery();
				String versionPath = getVersionPath(url);
				try {
					VHVCommand.show(url, query, null, versionPath);					
				} catch (Exception e) {
					// Logged and then rethrown, so the caller still sees the failure.
					LOGGER.error(e);
					throw e;
				}				
			}
			return 0;
		}
		// Names the parent folder of the selected file, so /work/model/a.xml gives /work/model as
		// an absolute path.
		String msg = MessageFormat.format(Messages
				.getString("SVNVersionTreeCommand.NotWorkingCopy"),
				new File(new File(((Locatable) nodes[0]).getURL().getFile())
						.getParent()).getAbsoluteFile());

		Object[] message = { msg, chbSkipMessage };
		if (!chbSkipMessage.isSelected()) {
			JOptionPane.showConfirmDialog(null, message, Messages
					.getString("SVNVersionTreeCommand.Error"),
					JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
		}
		
		// Returns 1 for an unversioned file, whether or not the dialog was shown.
		return 1;
	}

	@Override
	protected VHVQuery createQuery() {
		return new SVNVHVQuery();
	}

	@Override
	protected String getVersionPath(URL url) {
		// A null URL gives an empty path rather than an exception.
		return null == url ? "" : url.toExternalForm();
	}

	@Override
	protected VHVCustomizer createCustomizer() {
		VHVCustomizer customizer = new VHVCustomizer();
		customizer.setComparePreviousCommand(SVNOperationVHVComparePrevious.COMMAND_ID);
		customizer.setCompareOtherCommand(SVNOperationVHVCompareOther.COMMAND_ID);
		return customizer;
	}
}
