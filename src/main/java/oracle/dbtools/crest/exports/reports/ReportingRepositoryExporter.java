/*
 * Publishes a whole design as a new set of repository rows inside one transaction. export switches
 * auto-commit off and calls write, which inserts the design row and then each model with its
 * objects, columns, indexes, keys and diagrams. The connection is then committed or rolled back,
 * and its auto-commit mode is put back. One HashMap from object IDs to OVIDs is created per export
 * and passed through every helper and RS class. An ID gets a new random OVID the first time
 * getOrCreateOVID sees it, while several columns read the map with a plain get, so design and
 * model rows must be written before the rows that point at them.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.DesignPartView;

/**
 * Publishes a design into the reporting repository: one new version of the design (its
 * DMRS_DESIGNS row under a new OVID), the rows of its models, diagrams, tables, entities and data
 * types, and through the other RS classes its columns, indexes, foreign keys, diagram elements,
 * info structures and external data. All rows are committed together.
 */
public class ReportingRepositoryExporter extends RSGeneral {

    /**
     * Writes the design into the repository the connection reaches.
     *
     * @return the OVID of the published version
     */
    public static String export(Design design, Connection con) throws Exception {
        // The caller's auto-commit mode is kept so that finally can restore it whatever happens.
        boolean autoCommit = con.getAutoCommit();
        // With auto-commit off, every insert below, including those of the RS classes on the same
        // connection, belongs to one transaction.
        con.setAutoCommit(false);
        try {
            // Because the map is fresh on each call, objects that were published before get new
            // OVIDs, so the rows form a separate version.
            String ovid = write(design, new HashMap(), con);
            con.commit();
            return ovid;
        } catch (Exception e) {
            // Any failure, SQL or otherwise, undoes every row written so far and is rethrown
            // unchanged.
            con.rollback();
            throw e;
        } finally {
            con.setAutoCommit(autoCommit);
        }
    }

    private static String write(Design design, Map ovidMap, Connection con) throws Exception {
        // The design's OVID is made first, because every later row reads it from the map with a
        // plain get for Design_OVID.
        String designOvid = getOrCreateOVID(ovidMap, design.getObjectID());
        PreparedStatement st = con.prepareStatement("INSERT INTO DMRS_DESIGNS (Design_ID, Design_OVID, Design_Name, "
                + "Date_Published, Published_By, Version_Comments) VALUES (?, ?, ?, ?, ?, ?)");
        try {
            st.setString(1, design.getObjectID());
            st.setString(2, designOvid);
            st.setString(3, design.getName());
            // Date_Published is the time of the export on this machine, and Published_By is the
            // JVM's user.name property.
            st.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
            st.setString(5, System.getProperty("user.name"));
            // No version comment is supplied by this export.
            st.setString(6, null);
            st.executeUpdate();
        } finally {
            st.close();
        }

        if (design.getLogicalDesign() != null) {
            // The model row is written before objects, so the model's OVID is in the map when the
            // entity rows read it for Model_OVID.
            model(design, design.getLogicalDesign(), "Logical", ovidMap, con);
            objects(design, "DMRS_ENTITIES (Entity_Name, Object_ID, OVID, Model_ID, Model_OVID, Model_Name, Design_OVID)",
                    design.getLogicalDesign().getEntitySet().iterator(), design.getLogicalDesign(), ovidMap, con);
        }
        // Each relational model gets its model row first and then its tables, which read the
        // model's OVID the same way.
        for (Iterator it = design.getRelationalDesigns().iterator(); it.hasNext();) {
            RelationalDesign rd = (RelationalDesign) it.next();
            model(design, rd, "Relational", ovidMap, con);
            tables(design, rd, ovidMap, con);
        }
        // The structured, collection and distinct types of the data types model go into three
        // tables through the same seven-column insert of objects.
        DataTypesDesign dt = design.getDataTypesDesign();
        if (dt != null) {
            model(design, dt, "Data Types", ovidMap, con);
            objects(design, "DMRS_STRUCTURED_TYPES (Structured_Type_Name, Structured_Type_ID, Structured_Type_OVID, "
                    + "Model_ID, Model_OVID, Model_Name, Design_OVID)", dt.getStructuredTypeSet().iterator(), dt, ovidMap, con);
            objects(design, "DMRS_COLLECTION_TYPES (Collection_Type_Name, Collection_Type_ID, Collection_Type_OVID, "
                    + "Model_ID, Model_OVID, Model_Name, Design_OVID)", dt.getCollectionTypeSet().iterator(), dt, ovidMap, con);
            objects(design, "DMRS_DISTINCT_TYPES (Distinct_Type_Name, Distinct_Type_ID, Distinct_Type_OVID, "
                    + "Model_ID, Model_OVID, Model_Name, Design_OVID)", dt.getDistinctTypeSet().iterator(), dt, ovidMap, con);
        }
        // By this point every model, table, entity and type written above has its OVID in the
        // shared map.
        RSColumns.export(design, ovidMap, con);
        RSIndexes.export(design, ovidMap, con);
        RSFKeys.export(design, ovidMap, con);
        // The process model row, its info structures and its external data are written only when
        // the design has a process model.
        if (design.getProcessModel() != null) {
            model(design, design.getProcessModel(), "Process Model", ovidMap, con);
            RSInfoStructures.export(design, ovidMap, con);
            RSExternalDatas.export(design, ovidMap, con);
        }
        // Diagrams last: their elements name the OVIDs of the objects written above.
        if (design.getLogicalDesign() != null) {
            diagrams(design, design.getLogicalDesign(), ovidMap, con);
        }
        for (Iterator it = design.getRelationalDesigns().iterator(); it.hasNext();) {
            diagrams(design, (DesignPart) it.next(), ovidMap, con);
        }
        if (dt != null) {
            diagrams(design, dt, ovidMap, con);
        }
        // Returns the design OVID created at the start, which identifies this published version.
        return designOvid;
    }

    /** The DMRS_MODELS row of the model. */
    private static void model(Design design, DesignPart model, String type, Map ovidMap, Connection con) throws SQLException {
        // The model's OVID is created here, while the design's OVID, made at the start of write,
        // is only read.
        PreparedStatement st = con.prepareStatement("INSERT INTO DMRS_MODELS (Model_ID, Model_OVID, Model_Name, Model_Type, "
                + "Design_ID, Design_OVID, Design_Name) VALUES (?, ?, ?, ?, ?, ?, ?)");
        try {
            st.setString(1, model.getObjectID());
            st.setString(2, getOrCreateOVID(ovidMap, model.getObjectID()));
            st.setString(3, model.getName());
            st.setString(4, type);
            st.setString(5, design.getObjectID());
            st.setString(6, (String) ovidMap.get(design.getObjectID()));
            st.setString(7, design.getName());
            st.executeUpdate();
        } finally {
            st.close();
        }
    }

    /**
     * One row each of the objects into the table and columns given: name, ID, OVID, the model's
     * ID, OVID and name, the design's OVID; then their notes, comments and dynamic properties.
     */
    private static void objects(Design design, String tableAndColumns, Iterator objects, DesignPart model, Map ovidMap,
                                Connection con) throws SQLException {
        // The table and column list are joined into the SQL text, so they must name exactly seven
        // columns in the bound order: name, ID, OVID, model ID, model OVID, model name, design
        // OVID.
        PreparedStatement st = con.prepareStatement("INSERT INTO " + tableAndColumns + " VALUES (?, ?, ?, ?, ?, ?, ?)");
        try {
            while (objects.hasNext()) {
                DesignObject object = (DesignObject) objects.next();
                st.setString(1, object.getName());
                st.setString(2, object.getObjectID());
                // The object's OVID is created before its notes, comments and properties are
                // written, so those rows reuse it instead of making another.
                st.setString(3, getOrCreateOVID(ovidMap, object.getObjectID()));
                st.setString(4, model.getObjectID());
                st.setString(5, (String) ovidMap.get(model.getObjectID()));
                st.setString(6, model.getName());
                st.setString(7, (String) ovidMap.get(design.getObjectID()));
                // Each object's row is executed on its own and is followed by its notes, comment
                // and dynamic property rows; empty notes or comments write nothing.
                st.executeUpdate();
                RSObjectNotes.export(ovidMap, con, object);
                RSComments.export(ovidMap, con, object);
                RSDynamicProperties.export(design, ovidMap, con, object);
            }
        } finally {
            st.close();
        }
    }

    /** The DMRS_TABLES rows of the relational model, with their notes and comments. */
    private static void tables(Design design, RelationalDesign rd, Map ovidMap, Connection con) throws SQLException {
        PreparedStatement st = con.prepareStatement("INSERT INTO DMRS_TABLES (Table_Name, Object_ID, OVID, Import_ID, "
                + "Model_ID, Model_OVID, Model_Name, Number_Data_Columns, Engineer, Schema_ID, Schema_OVID, Schema_Name, "
                + "Abbreviation, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try {
            for (Iterator it = rd.getTableSet().iterator(); it.hasNext();) {
                Table table = (Table) it.next();
                st.setString(1, table.getName());
                st.setString(2, table.getObjectID());
                st.setString(3, getOrCreateOVID(ovidMap, table.getObjectID()));
                st.setString(4, table.getImportedId());
                st.setString(5, rd.getObjectID());
                st.setString(6, (String) ovidMap.get(rd.getObjectID()));
                st.setString(7, rd.getName());
                // Number_Data_Columns is the length of the table's elements array.
                st.setInt(8, table.getElements().length);
                st.setString(9, table.getShouldEngineer() ? "Y" : "N");
                // A table without a schema writes NULL into all three schema columns. With a
                // schema, the schema's OVID is created in the map when it has none, so tables of
                // the same schema share it.
                st.setString(10, table.getSchemaObject() != null ? table.getSchemaObject().getObjectID() : null);
                st.setString(11, table.getSchemaObject() != null ? getOrCreateOVID(ovidMap, table.getSchemaObject().getObjectID()) : null);
                st.setString(12, table.getSchemaObject() != null ? table.getSchemaObject().getName() : null);
                st.setString(13, table.getAbbreviation());
                st.setString(14, (String) ovidMap.get(design.getObjectID()));
                st.executeUpdate();
                RSObjectNotes.export(ovidMap, con, table);
                RSComments.export(ovidMap, con, table);
                // Unlike the objects helper, tables also write their comment in the database.
                RSCommentsInRDBMS.export(ovidMap, con, table);
                RSDynamicProperties.export(design, ovidMap, con, table);
            }
        } finally {
            st.close();
        }
    }

    /** The DMRS_DIAGRAMS rows of the model's main diagram and subviews, and their elements. */
    private static void diagrams(Design design, DesignPart model, Map ovidMap, Connection con) throws Exception {
        // The main view is passed on as it is, and diagram returns at once when it is null;
        // subviews are skipped here when their placeholder holds no view.
        diagram(design, model, model.getMainView(), "MainView", ovidMap, con);
        for (Iterator it = model.getDesignSubviews().iterator(); it.hasNext();) {
            DesignPartView dpv = ((DesignPartViewPlaceHolder) it.next()).getDesignPartView();
            if (dpv != null) {
                diagram(design, model, dpv, "Subview", ovidMap, con);
            }
        }
    }

    private static void diagram(Design design, DesignPart model, DesignPartView dpv, String type, Map ovidMap,
                                Connection con) throws Exception {
        if (dpv == null) {
            return;
        }
        PreparedStatement st = con.prepareStatement("INSERT INTO DMRS_DIAGRAMS (Diagram_Name, Object_ID, OVID, Diagram_Type, "
                + "Is_Display, Visible, Model_ID, Model_OVID, Model_Name, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try {
            // The name falls back to the model's name for a diagram without its own name, or to an
            // empty string when there is no design part.
            st.setString(1, RSDiagrams.getDiagramName(dpv));
            // Diagrams are keyed by their DPV id rather than an object ID, and get their OVID
            // under that key.
            st.setString(2, dpv.getDPVId());
            st.setString(3, getOrCreateOVID(ovidMap, dpv.getDPVId()));
            st.setString(4, type);
            // Is_Display is always N, while Visible follows the view's own visibility.
            st.setString(5, "N");
            st.setString(6, dpv.isVisible() ? "Y" : "N");
            st.setString(7, model.getObjectID());
            st.setString(8, (String) ovidMap.get(model.getObjectID()));
            st.setString(9, model.getName());
            st.setString(10, (String) ovidMap.get(design.getObjectID()));
            st.executeUpdate();
        } finally {
            st.close();
        }
        // The elements are exported after the diagram row is written and its statement closed, so
        // the diagram's OVID is already in the map for them.
        RSDiagramElements.export(ovidMap, con, dpv);
    }
}
