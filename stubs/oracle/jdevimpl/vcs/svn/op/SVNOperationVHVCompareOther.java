/*
 * Stand-in for the IDE platform's oracle.jdevimpl.vcs.svn.op.SVNOperationVHVCompareOther: the
 * version history command that compares two chosen versions.
 */
package oracle.jdevimpl.vcs.svn.op;

public class SVNOperationVHVCompareOther {
    public static final String COMMAND_ID = SVNOperationVHVCompareOther.class.getName();
}
