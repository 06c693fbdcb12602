package oracle.dbtools.crest.imports.oracledesigner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.oracledesigner.logical.ODLogicalDiagram;
import oracle.dbtools.crest.imports.oracledesigner.logical.ODOEntity;
import oracle.dbtools.crest.imports.oracledesigner.logical.ODORelation;
import oracle.dbtools.crest.imports.oracledesigner.physical.ODOCluster;
import oracle.dbtools.crest.imports.oracledesigner.physical.ODOSequence;
import oracle.dbtools.crest.imports.oracledesigner.relational.ODOView;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Runs an import from a Designer repository into the view's current design: the application
 * systems of a workarea are listed into the extraction handler, and for the selected ones the
 * element handlers run in their order, first each listing its elements, then each making model
 * objects of all listed elements.
 */
public class ODImporter {

    private final ODExtractionHandler extractionHandler = new ODExtractionHandler();
    private final List handlers = new ArrayList();
    private final ApplicationView view;

    public ODImporter(ApplicationView view) {
        this.view = view;
        // Types before the views, relations and diagrams that refer to them; entities before relations.
        handlers.add(new ODOType(extractionHandler, view));
        handlers.add(new ODOCluster(extractionHandler, view));
        handlers.add(new ODOSequence(extractionHandler, view));
        handlers.add(new ODOView(extractionHandler, view));
        handlers.add(new ODOEntity(extractionHandler, view));
        handlers.add(new ODORelation(extractionHandler, view));
        handlers.add(new ODLogicalDiagram(extractionHandler, view));
        handlers.add(new ODDataTypeDiagram(extractionHandler, view));
    }

    public ODExtractionHandler getExtractionHandler() {
        return extractionHandler;
    }

    /** The workareas of the repository (ODObject items of type WORKAREA). */
    public static List getWorkareas(Connection conn) throws Exception {
        List workareas = new ArrayList();
        PreparedStatement ps = conn.prepareStatement("SELECT name, irid FROM i$sdd_workareas ORDER BY name"); //$NON-NLS-1$
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            workareas.add(new ODObject(false, rs.getString(1), "WORKAREA", rs.getString(2))); //$NON-NLS-1$
        }
        rs.close();
        ps.close();
        return workareas;
    }

    /**
     * Lists the application systems of the workarea, unselected and read from the workarea's
     * versions, into the extraction handler's application systems, and returns them.
     */
    public List readAppSystems(Connection conn, ODObject workarea) throws Exception {
        List apps = extractionHandler.getAppSystems();
        apps.clear();
        PreparedStatement ps = conn.prepareStatement("SELECT a.name, a.id, a.ivid FROM ci_application_systems a, i$sdd_wa_context cc " //$NON-NLS-1$
                + "WHERE cc.workarea_irid = ? AND a.ivid = cc.object_ivid AND cc.wastebasket = 'N' ORDER BY a.name"); //$NON-NLS-1$
        ps.setString(1, workarea.getIrid());
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            ODObject app = new ODObject(false, rs.getString(1), "APPLICATION SYSTEM", rs.getString(2)); //$NON-NLS-1$
            app.ivid = rs.getString(3);
            app.wa_irid = workarea.getIrid();
            apps.add(app);
        }
        rs.close();
        ps.close();
        return apps;
    }

    /**
     * Imports all elements of the selected application systems into the current design (which
     * must have a relational model); when the selected site is not an Oracle one, the Oracle 11g
     * site is selected. Returns the log of the run.
     */
    public ImportLogger importSelected(Connection conn) throws Exception {
        Design design = view.getCurrentDesign();
        if (!(design.getStorageDesign(design.getSelectedRDBMSSite()) instanceof StorageDesignOracle)) {
            design.setSelectedRDBMSSite(design.getRDBMSSiteSet().get(StorageDesignOraclev11g.RDBMS_TYPE));
        }
        List objects = new ArrayList();
        for (Iterator it = handlers.iterator(); it.hasNext();) {
            objects.addAll(((AbstractObjectHandler) it.next()).extract(conn, extractionHandler.getAppSystems()));
        }
        ImportLogger log = new ImportLogger();
        for (Iterator it = handlers.iterator(); it.hasNext();) {
            ((AbstractObjectHandler) it.next()).generate(conn, objects, log);
        }
        return log;
    }
}
