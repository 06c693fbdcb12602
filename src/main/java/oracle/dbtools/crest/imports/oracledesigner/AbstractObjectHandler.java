package oracle.dbtools.crest.imports.oracledesigner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SynonymOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Imports one kind of element from a Designer repository: extract lists the elements of the
 * selected application systems, generate makes model objects of the listed ones. Text (comments,
 * notes, code) is read from the repository's text lines.
 */
public abstract class AbstractObjectHandler {

    private static final Logger LOGGER = new Logger(AbstractObjectHandler.class);

    private ODExtractionHandler extractionHandler;
    private ApplicationView view;

    public AbstractObjectHandler(ODExtractionHandler extractionHandler, ApplicationView view) {
        this.extractionHandler = extractionHandler;
        this.view = view;
    }

    /** The repository type name of the elements handled. */
    public abstract String getType();

    /** Makes model objects of the listed elements (ODObject items) of this type. */
    public abstract void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception;

    /**
     * The elements of this type in the selected application systems of the list (ODObject
     * items). Handlers of elements that are not chosen one by one list none.
     */
    public List extract(Connection connection, List objects) throws Exception {
        return new ArrayList();
    }

    public ODExtractionHandler getExtractionHandler() {
        return extractionHandler;
    }

    /** The design imported into: the view's current one. */
    public Design getDesign() {
        return view.getCurrentDesign();
    }

    /** The storage design of the design's selected site. */
    public StorageDesign getStorageDesign() {
        return getDesign().getStorageDesign(getDesign().getSelectedRDBMSSite());
    }

    /**
     * The text lines of that type of the element, joined with line breaks, or null when there are
     * none.
     */
    protected String getFromTextLines(Connection conn, String type, String ref) throws SQLException {
        return readTextLines(conn, "SELECT txt_text FROM rm_text_lines WHERE txt_ref = ? AND txt_type = ? ORDER BY txt_seq",
                new String[] {ref, type});
    }

    /** As getFromTextLines, for the lines of the element's version ivid. */
    protected String getFromTextLines(Connection conn, String type, String ref, String ivid) throws SQLException {
        return readTextLines(conn,
                "SELECT txt_text FROM rm_text_lines WHERE txt_ref = ? AND txt_type = ? AND parent_ivid = ? ORDER BY txt_seq",
                new String[] {ref, type, ivid});
    }

    private String readTextLines(Connection conn, String sql, String[] params) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        try {
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }
            ResultSet rs = ps.executeQuery();
            StringBuffer text = null;
            while (rs.next()) {
                String line = rs.getString(1);
                if (text == null) {
                    text = new StringBuffer(line == null ? "" : line);
                } else {
                    text.append('\n').append(line == null ? "" : line);
                }
            }
            rs.close();
            return text == null ? null : text.toString();
        } finally {
            ps.close();
        }
    }

    /**
     * Sets the comment (description lines, CDIDSC) and notes (CDINOT) of the element of that id
     * in version ivid on the model object.
     */
    protected void setNotesAndComments(Connection conn, ModelIDObject object, String irid, String ivid) {
        try {
            String comment = getFromTextLines(conn, "CDIDSC", irid, ivid);
            if (comment != null) {
                object.setComment(comment);
            }
            String notes = getFromTextLines(conn, "CDINOT", irid, ivid);
            if (notes != null) {
                object.setNotes(notes);
            }
        } catch (SQLException e) {
            LOGGER.error("AbstractObjectHandler.setNotesAndComments(): " + e.getMessage());
        }
    }

    /** As setNotesAndComments, for an element whose text lines are not versioned apart. */
    protected void setNotesAndComments(Connection conn, ModelIDObject object, String irid) {
        try {
            String comment = getFromTextLines(conn, "CDIDSC", irid);
            if (comment != null) {
                object.setComment(comment);
            }
            String notes = getFromTextLines(conn, "CDINOT", irid);
            if (notes != null) {
                object.setNotes(notes);
            }
        } catch (SQLException e) {
            LOGGER.error("AbstractObjectHandler.setNotesAndComments(): " + e.getMessage());
        }
    }

    /**
     * Makes the database synonyms the repository defines for the object of that name and version
     * ivid; a synonym of PUBLIC scope is made public.
     */
    protected void createDBSynonyms(Connection conn, String objectName, String ivid) {
        if (!(getStorageDesign() instanceof StorageDesignOracle)) {
            return;
        }
        StorageDesignOracle sd = (StorageDesignOracle) getStorageDesign();
        try {
            PreparedStatement ps = conn.prepareStatement(
                    "SELECT s.name, s.scope FROM ci_database_synonyms s, i$sdd_object_versions v "
                    + "WHERE v.ivid = ? AND s.database_object_reference = v.irid ORDER BY s.name");
            try {
                ps.setString(1, ivid);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    SynonymOracle synonym = sd.getSynonymSet().createSynonym();
                    synonym.setName(rs.getString(1));
                    synonym.setObject(objectName);
                    synonym.setPublic("PUBLIC".equalsIgnoreCase(rs.getString(2)) ? "YES" : "NO");
                }
                rs.close();
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            LOGGER.error("AbstractObjectHandler.createDBSynonyms(): " + e.getMessage());
        }
    }
}
