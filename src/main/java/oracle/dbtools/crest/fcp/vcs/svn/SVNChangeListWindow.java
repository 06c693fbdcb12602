package oracle.dbtools.crest.fcp.vcs.svn;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.vcs.DataModelerChangeList;
import oracle.dbtools.crest.fcp.vcs.DataModelerChangeListWindow;
import oracle.ide.controller.IdeAction;
import oracle.jdeveloper.vcs.changelist.ChangeList;

/**
 * The window of pending Subversion changes of the designs. The lists of outgoing (local) and
 * incoming (repository) changes are shared by all windows and commands. The version commands
 * (the Versioning menu) are the popup menu of the list and act on its selection.
 */
public class SVNChangeListWindow extends DataModelerChangeListWindow {

    private static final DataModelerChangeList OUTGOING = new DataModelerChangeList(false);
    private static final DataModelerChangeList INCOMING = new DataModelerChangeList(true);

    /**
     * @param incoming show the incoming changes rather than the outgoing ones
     */
    public SVNChangeListWindow(boolean incoming, String basis) {
        super(new ChangeList[] { incoming ? INCOMING : OUTGOING }, basis);
        JPopupMenu popup = new JPopupMenu();
        JMenu versioning = DataModelerAddin.findOrCreateVersioningMenu(popup);
        for (Component c : versioning.getMenuComponents()) {
            JMenuItem item = (JMenuItem) c;
            String text = item.getText();
            item.setAction(((IdeAction) item.getAction()).newLocalAction(this));
            item.setText(text);
            popup.add(item);
        }
        ((DataModelerChangeList) getContextChangeList()).setPopupMenu(popup);
    }

    public static DataModelerChangeList getSVNOutgoingChangesChangeList() {
        return OUTGOING;
    }

    public static DataModelerChangeList getSVNIncomingChangesChangeList() {
        return INCOMING;
    }
}
