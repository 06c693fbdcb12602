/*
 * Stand-in for the IDE platform's oracle.jdevimpl.vcs.svn.op.SVNOperationRevert: the Subversion
 * revert command; a subclass gives what to revert and how (doitImpl).
 */
package oracle.jdevimpl.vcs.svn.op;

public abstract class SVNOperationRevert extends AbstractSVNOperation {

    protected SVNOperationRevert(String commandId) {
        super(commandId);
    }
}
