package oracle.dbtools.crest.fcp.vcs.svn.commands.compare;

import java.io.File;
import java.io.InputStream;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.ide.controller.IdeAction;

import org.tigris.subversion.svnclientadapter.SVNRevision;

/**
 * Compares the selected file of the pending changes with its last local revision (the revision
 * the working copy was updated to), as text side by side; the local text may be edited and saved.
 */
public class SVNCompareWithBaseCommand extends SVNAbstractCompareCommand {
    public static final String COMMAND_ID = SVNCompareWithBaseCommand.class.getName();
    private static final IdeAction ACTION = DataModelerAddin.overrideAction(COMMAND_ID, SVNCompareWithBaseCommand.class.getName());

    public SVNCompareWithBaseCommand() {
        super(COMMAND_ID);
    }

    public static IdeAction getAction() {
        return ACTION;
    }

    @Override
    protected InputStream getLeftText(File file) {
        return SVNClientHelper.getInstance().getContent(file, SVNRevision.BASE);
    }

    @Override
    protected String getLeftTextTitle() {
        return LAST_LOCAL_REVISION;
    }

    @Override
    protected boolean isCompareAsText() {
        return true;
    }
}
