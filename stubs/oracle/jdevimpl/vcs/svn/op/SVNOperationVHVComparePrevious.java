/*
 * Stand-in for the IDE platform's oracle.jdevimpl.vcs.svn.op.SVNOperationVHVComparePrevious: the
 * version history command that compares a version with the one before it.
 */
package oracle.jdevimpl.vcs.svn.op;

public class SVNOperationVHVComparePrevious {
    public static final String COMMAND_ID = SVNOperationVHVComparePrevious.class.getName();
}
