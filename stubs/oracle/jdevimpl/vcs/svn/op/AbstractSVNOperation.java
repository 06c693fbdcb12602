/*
 * Stand-in for the IDE platform's oracle.jdevimpl.vcs.svn.op.AbstractSVNOperation: a Subversion
 * command. It acts on its context, under its version control profile; doit runs it.
 */
package oracle.jdevimpl.vcs.svn.op;

import oracle.ide.Context;
import oracle.ide.controller.Command;
import oracle.jdeveloper.vcs.generic.VCSActionInfo;
import oracle.jdeveloper.vcs.generic.VCSProfile;

public abstract class AbstractSVNOperation implements Command {
    /** What the command acts on. */
    protected Context context;

    private final String commandId;
    private VCSProfile profile;

    protected AbstractSVNOperation(String commandId) {
        this.commandId = commandId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public VCSProfile getProfile() {
        return profile;
    }

    public void setProfile(VCSProfile profile) {
        this.profile = profile;
    }

    /** The description of this command in its profile, filed under the command id. */
    protected VCSActionInfo getActionInfo() {
        return profile.getActionInfo(commandId);
    }

    /** Whether the command can run now; isAvailableImpl decides. */
    public boolean isAvailable() {
        return isAvailableImpl();
    }

    /** By default a command can run once it has a context. */
    protected boolean isAvailableImpl() {
        return context != null;
    }

    /** Runs the command under its profile; returns the command's result, 0 when done. */
    public int doit() throws Exception {
        return doitImpl(profile);
    }

    protected abstract int doitImpl(VCSProfile profile) throws Exception;
}
