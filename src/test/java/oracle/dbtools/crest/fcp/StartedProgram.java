package oracle.dbtools.crest.fcp;

import javax.swing.SwingUtilities;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.logical.TVEntity;

/**
 * Starts the program once per test run as the IDE host does (the addin's initialize() on the
 * event thread) and gives tests a new design the way the "New design" menu item makes one, on the event thread.
 */
public final class StartedProgram {

    private static DataModelerAddin addin;

    private StartedProgram() {
    }

    public static synchronized ApplicationView start() throws Exception {
        if (addin == null) {
            final DataModelerAddin a = new DataModelerAddin();
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    a.initialize();
                }
            });
            addin = a;
            ApplicationView.waitLoadFilesThreadToComplete();
        }
        return ApplicationView.getInstance();
    }

    /** A new current design with an empty logical model, its diagram open. */
    public static Design newDesign() throws Exception {
        ApplicationView appView = start();
        if (SwingUtilities.isEventDispatchThread()) {
            addin.openNewDesign();
        } else { // on the event thread, as the menu item runs it: it adds the diagram's tab
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    addin.openNewDesign();
                }
            });
        }
        return appView.getCurrentDesign();
    }

    /** A 1:N relation drawn between two entities of the logical diagram, as the New 1:N Relation tool makes it. */
    public static Relation relation(LogicalDesign ld, Entity source, Entity target) {
        Relation rel = ld.createRelation(LogicalDesign.ONE_TO_MANY);
        rel.setTargetEntity(target);
        rel.setSourceEntity(source);
        rel.setSourceTV((TVEntity) ld.getMainView().getViewFor(source));
        rel.setTargetTV((TVEntity) ld.getMainView().getViewFor(target));
        rel.addToAllDPVs();
        return rel;
    }
}
