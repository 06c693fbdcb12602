/*
 * Stand-in for the IDE platform's oracle.jdeveloper.vcs.versiontree.VersionTreeCommand: the
 * command that opens the version tree (history) of the file in its context.
 */
package oracle.jdeveloper.vcs.versiontree;

import java.net.URL;

import oracle.ide.Context;
import oracle.ide.controller.Command;
import oracle.ide.vhv.VHVCustomizer;
import oracle.ide.vhv.VHVQuery;

public abstract class VersionTreeCommand implements Command {
    private final int id;
    private Context context;

    protected VersionTreeCommand(int id) {
        this.id = id;
    }

    /** The command id the command's action runs it under. */
    public int getId() {
        return id;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** It can run once it has a context. */
    public boolean isAvailable() {
        return context != null;
    }

    public int doit() throws Exception {
        return doitImpl();
    }

    /** Shows the version history of the context's node. Returns 0 when done. */
    public abstract int doitImpl() throws Exception;

    /** The query that lists the file's versions. */
    protected abstract VHVQuery createQuery();

    /** The path the history view is shown under. */
    protected abstract String getVersionPath(URL url);

    /** The compare commands the history view offers. */
    protected abstract VHVCustomizer createCustomizer();
}
