package oracle.dbtools.crest.fcp.vcs.svn;

import oracle.dbtools.crest.fcp.vcs.DataModelerChangeList;
import oracle.dbtools.crest.fcp.vcs.DataModelerChangeListWindow;
import oracle.jdeveloper.vcs.changelist.ChangeList;

/**
 * The window of pending Subversion changes of the designs. The lists of outgoing (local) and
 * incoming (repository) changes are shared by all windows and commands.
 */
public class SVNChangeListWindow extends DataModelerChangeListWindow {

    private static final DataModelerChangeList OUTGOING = new DataModelerChangeList(false);
    private static final DataModelerChangeList INCOMING = new DataModelerChangeList(true);

    /**
     * @param incoming show the incoming changes rather than the outgoing ones
     */
    public SVNChangeListWindow(boolean incoming, String basis) {
        super(new ChangeList[] { incoming ? INCOMING : OUTGOING }, basis);
    }

    public static DataModelerChangeList getSVNOutgoingChangesChangeList() {
        return OUTGOING;
    }

    public static DataModelerChangeList getSVNIncomingChangesChangeList() {
        return INCOMING;
    }
}
