/*
 * Stand-in for the IDE platform's oracle.jdevimpl.vcs.svn.op.SVNOperationVersionTree: the
 * Subversion version tree command. Its class name is the id of that command.
 */
package oracle.jdevimpl.vcs.svn.op;

public class SVNOperationVersionTree {
}
