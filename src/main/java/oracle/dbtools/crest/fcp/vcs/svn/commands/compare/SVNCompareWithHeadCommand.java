package oracle.dbtools.crest.fcp.vcs.svn.commands.compare;

import java.io.File;
import java.io.InputStream;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.ide.controller.IdeAction;

import org.tigris.subversion.svnclientadapter.SVNRevision;

/**
 * Compares the object stored in the selected file of the pending changes with its head revision
 * in the repository; the values taken from the head revision are merged into the local file.
 */
public class SVNCompareWithHeadCommand extends SVNAbstractCompareCommand {
    public static final String COMMAND_ID = SVNCompareWithHeadCommand.class.getName();
    private static final IdeAction ACTION = DataModelerAddin.overrideAction(COMMAND_ID, SVNCompareWithHeadCommand.class.getName());

    public SVNCompareWithHeadCommand() {
        super(COMMAND_ID);
    }

    public static IdeAction getAction() {
        return ACTION;
    }

    @Override
    protected InputStream getLeftText(File file) {
        return SVNClientHelper.getInstance().getContent(file, SVNRevision.HEAD);
    }

    @Override
    protected String getLeftTextTitle() {
        return HEAD_REVISION;
    }
}
