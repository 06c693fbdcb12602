/*
 * Reads view definitions from a design repository over JDBC and rebuilds them as views, view
 * columns and triggers in the current design. The extract method lists the views inside each
 * selected folder as ODObject entries. For each folder it uses either the workarea context or the
 * latest version in a branch. The generate method takes those entries and turns each VIEW entry
 * into a TableView. A view gets either hand-written SQL assembled from stored select and where
 * text lines, or one column per repository column plus a bare where condition, and then its
 * triggers. The helper queries live in shared statement fields. These are prepared on first use
 * inside one generate call and closed when it ends, so the helpers are only meant to run from
 * generate.
 */
package oracle.dbtools.crest.imports.oracledesigner.relational;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.oracledesigner.AbstractObjectHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODExtractionHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODObject;
import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.AbstractViewElement;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Import handler for repository views; it relies on inherited helpers such as getDesign,
 * getExtractionHandler, getStorageDesign, setNotesAndComments, createDBSynonyms and
 * getFromTextLines.
 */
public class ODOView extends AbstractObjectHandler {
    /**
     * Type tag that extract puts on every child it creates and that generate matches
     * case-insensitively to pick out the entries it handles.
     */
    public static final String OBJECT_TYPE = "VIEW"; //$NON-NLS-1$

    private static final Logger LOGGER = new Logger(ODOView.class);

    /**
     * These statement fields are prepared lazily by the helper methods and reused with new
     * bindings for every view in one generate call; generate sets them to null first and closes
     * them in its finally block.
     */
    PreparedStatement s_statement;
    PreparedStatement wh_statement;
    PreparedStatement col_statement;
    PreparedStatement tr_statement;
    /**
     * Used only by initViewTriggers for the branch version lookup of a trigger's module; extract
     * declares its own local variable with the same name, so the two never share a statement.
     */
    PreparedStatement vstatement;

    public ODOView(ODExtractionHandler handler, ApplicationView app) {
        super(handler, app);
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    /**
     * Returns the VIEW children of every selected folder, ordered by name within each folder and
     * concatenated in input order. Unselected entries are skipped. A folder with no branches uses
     * the workarea query; a folder with branches uses the branch query only when its branch field
     * is set, and otherwise contributes nothing. A failed query is logged and that folder is
     * skipped instead of aborting the whole extraction.
     */
    public List extract (Connection conn, List selectedObjects) throws Exception {
        PreparedStatement statement = null;
        List<ODObject> result = new ArrayList<ODObject>();
         // branch
        PreparedStatement vstatement = null;

        try {
        for (Object o : selectedObjects) {
            ODObject odo = (ODObject)o;
            if (odo.isSelected()) {
                if (odo.branches.size() == 0) {
                    ResultSet rs = null;
                    // Prepared once, on the first folder that needs it, and then rebound for each
                    // later folder.
                    if (statement == null) {
                        StringBuffer whereSql = new StringBuffer();
                        whereSql.append("select  a.NAME,a.ID,a.ivid,ORACLE_OBJECT_TYPE_REFERENCE,OVERRIDE_SELECT_TEXT_FLAG, a.REMARK ");
                        whereSql.append("from CI_VIEW_DEFINITIONS a,sdd_folder_members b , i$sdd_wa_context cc ");
                        whereSql.append("where ");
                        whereSql.append(" a.ID = b.member_object and b.folder_reference = ? ");
                        whereSql.append(" and b.PARENT_IVID = ? ");
                        // Parameters are the folder IRID, the folder IVID and the workarea IRID;
                        // the join to the workarea context keeps only view versions present in the
                        // workarea and outside the wastebasket.
                        whereSql.append("and cc.workarea_irid = ?  and a.ivid = cc.object_ivid and cc.wastebasket ='N' ");
                        whereSql.append(" order by name ");
                        statement = conn.prepareStatement(whereSql.toString());
                    }
                    try {
                        statement.setString(1, odo.getIrid());
                        statement.setString(2, odo.ivid);
                        statement.setString(3, odo.wa_irid);
                        // If execution throws, rs stays null and the folder yields no children.
                        rs = statement.executeQuery();
                    } catch (SQLException ex) {
                        LOGGER.error("ODOTable.extract(): " +ex.getMessage()); //$NON-NLS-1$
                    }
                    if (rs != null) {
                        while (rs.next()) {
                            String name = rs.getString(1);
                            String id = rs.getString(2);
                            String ivid = rs.getString(3);
                            String objRef = rs.getString(4);
                            String sel = rs.getString(5);
                            String repositoryDescription = rs.getString(6);

                            // Each child inherits the parent folder's name, IRID and
                            // containerType, which later steps use to place it.
                            ODObject object = new ODObject(false, name, OBJECT_TYPE, id);
                            object.ivid = ivid;
                            object.setParentName(odo.getName());
                            object.setParentID(odo.getIrid());
                            object.setDescription(repositoryDescription);
                            object.objectReference = objRef;
                            // Only the exact string "Y" turns on the override; null or any other
                            // flag value leaves the default.
                            if ("Y".equals(sel)) { //$NON-NLS-1$
                                object.overrideSelectText = true;
                            }
                            object.containerType = odo.containerType;
                            result.add(object);
                        }
                        // The result set is closed only after the loop finishes; an exception from
                        // rs.next propagates, and the finally block still closes both statements.
                        rs.close();
                    }
                } else {
                    // Branch path: the folder entry carries the branch whose newest view versions
                    // should be listed.
                    if (odo.branch != null) {
                        ResultSet rs = null;
                        if (vstatement == null) {
                            StringBuffer whereSql = new StringBuffer();
                            whereSql.append("select  a.NAME,a.ID,a.ivid,ORACLE_OBJECT_TYPE_REFERENCE,OVERRIDE_SELECT_TEXT_FLAG, a.REMARK ");
                            whereSql.append("from CI_VIEW_DEFINITIONS a,sdd_folder_members b ");
                            whereSql.append("where ");
                            whereSql.append(" a.ID = b.member_object and b.folder_reference = ? ");
                            whereSql.append(" and b.PARENT_IVID = ? ");
                            // if one of versions of IRID is in the list
                            whereSql.append("AND EXISTS \n");
                            whereSql.append("(SELECT 1 \n");
                            whereSql.append("FROM CI_VIEW_DEFINITIONS F, \n");
                            whereSql.append("  I$sdd_Wa_Context C \n");
                            whereSql.append("WHERE a.Irid        = F.Irid \n");
                            whereSql.append("AND F.Ivid          = C.Object_Ivid \n");
                            whereSql.append("AND C.Workarea_Irid = ? \n");
                            whereSql.append(")");

                            // The returned revision must be the one with the highest non-null
                            // sequence_in_branch among non-wastebasket versions in the branch; for
                            // example with sequences 1, 2 and 3, where 3 is in the wastebasket,
                            // version 2 is chosen.
                            whereSql.append(" and a.ivid = ");
                            whereSql.append(" (select ivid from i$sdd_object_versions v ");
                            whereSql.append("  where ");
                            whereSql.append("  a.id = v.irid and ");
                            whereSql.append("  branch_id = ? ");
                            whereSql.append("  and sequence_in_branch  is not null");
                            whereSql.append("  and wastebasket='N' ");
                            whereSql.append("  and sequence_in_branch = ");
                            whereSql.append("   ( ");
                            whereSql.append("   select max(sequence_in_branch) from i$sdd_object_versions v2 ");
                            whereSql.append("     where ");
                            whereSql.append("     v2.irid = a.id");
                            whereSql.append("     and branch_id = ? ");
                            whereSql.append("     and sequence_in_branch  is not null ");
                            whereSql.append("     and wastebasket='N' ");
                            whereSql.append("   ) ");
                            whereSql.append("  )");

                            whereSql.append(" order by name ");
                            vstatement = conn.prepareStatement(whereSql.toString());
                         }
                        try {
                            // Five placeholders: folder IRID, folder IVID, workarea IRID, and the
                            // branch id twice, once for the outer version query and once for its
                            // max subquery.
                            vstatement.setString(1, odo.getIrid());
                            vstatement.setString(2, odo.ivid);
                            vstatement.setString(3, odo.wa_irid);
                            vstatement.setString(4, odo.branch.getId());
                            vstatement.setString(5, odo.branch.getId());
                            rs = vstatement.executeQuery();
                        } catch (SQLException ex) {
                            LOGGER.error("ODOView.extract(): " +ex.getMessage()); //$NON-NLS-1$
                        }
                        if (rs != null) {
                            while (rs.next()) {
                                String name = rs.getString(1);
                                String id = rs.getString(2);
                                String ivid = rs.getString(3);
                                String objRef = rs.getString(4);
                                String sel = rs.getString(5);
                                String repositoryDescription = rs.getString(6);
                                ODObject object = new ODObject(false, name, OBJECT_TYPE, id);
                                object.ivid = ivid;
                                // The branch is copied onto the child so that generate passes it
                                // to initViewTriggers, which then looks up branch versions of
                                // trigger modules.
                                object.branch = odo.branch;
                                object.setParentName(odo.getName());
                                object.setParentID(odo.getIrid());
                                object.setDescription(repositoryDescription);
                                object.objectReference = objRef;
                                if ("Y".equals(sel)) { //$NON-NLS-1$
                                    object.overrideSelectText = true;
                                }
                                object.containerType = odo.containerType;
                                result.add(object);
                            }
                            rs.close();
                        }
                    }
                }
            }
        }
        } finally {
        // Both statements are closed here even when a query or row read throws.
        if (vstatement!=null) {
            vstatement.close();
        }
        if (statement !=null) {
            statement.close();
        }
        }
        return result;
    }

    /**
     * Builds or updates one TableView per VIEW entry in objects and counts each in importLogger.
     * Entries of other types are ignored, so a mixed list is acceptable.
     */
    public void generate (Connection conn, List objects, ImportLogger importLogger) throws Exception {
        // Clearing the fields makes every helper prepare its statement again on this connection,
        // since the previous call closed the old ones.
        s_statement = null;
        wh_statement = null;
        col_statement = null;
        tr_statement = null;
        vstatement = null;

        try {
        for (Object o : objects) {
            ODObject odo = (ODObject)o;
            if (OBJECT_TYPE.equalsIgnoreCase(odo.getType())) {
                TableView table = null;
                String oldid = odo.getIrid();
                // An existing TableView with the same ID is updated in place. If the ID belongs to
                // some other kind of object, a new view is created and keeps its own generated ID
                // instead of taking oldid.
                DesignObject tmp = getDesign().getDesignObject(oldid);
                if (tmp instanceof TableView) {
                    table = (TableView)tmp;
                }
                if (table == null) {
                    table = getDesign().getRelationalDesign().createTableView();
                    if (tmp == null) {
                        table.setObjectID(oldid);
                    }
                }
                table.setName(odo.getName());
                setNotesAndComments (conn, table, oldid, odo.ivid);

                StructuredType type = null;
                table.setCommentInRDBMS(odo.getDescription());
                createDBSynonyms (conn, odo.getName(), odo.ivid);
                // Registered before the object reference and the columns are resolved, so later
                // lookups by this IRID already find the view.
                getExtractionHandler().addToImportedObjects(oldid, table);
                if (odo.objectReference != null) {
                    // The cast requires that the object imported under this reference is a
                    // StructuredType, so such types have to be imported before views.
                    type = (StructuredType)getExtractionHandler().getImportedObject(odo.objectReference);
                }
                // A view based on a structured type loads no columns or where clause; only an
                // overriding SQL text is kept.
                if (type != null) {
                    table.setBasedOnStructuredType(type);
                    if (odo.overrideSelectText) {
                        // Example: name EMP_V, select "SELECT a\nFROM t" and where "WHERE x=1"
                        // give "CREATE OR REPLACE VIEW EMP_V AS\nSELECT a\nFROM t\nWHERE x=1".
                        // When the select already ends with a newline, no second one is added.
                        String header = "CREATE OR REPLACE VIEW "+odo.getName()+" AS";  //$NON-NLS-1$  //$NON-NLS-2$
                        String sel = getSelectStatement(conn, oldid, odo.ivid);
                        String where = getWhereStatement(conn, oldid, true, odo.ivid);
                        table.setUserDefined(true);
                        if (sel.endsWith("\n")) { //$NON-NLS-1$
                            table.setUserDefinedSQL(header+'\n'+sel+where);
                        } else {
                            table.setUserDefinedSQL(header+'\n'+sel+'\n'+where);
                        }
                    }
                } else {
                    if (odo.overrideSelectText) {
                        // Same SQL assembly as the structured-type branch, used when the view has
                        // no base type.
                        String header = "CREATE OR REPLACE VIEW "+odo.getName()+" AS";  //$NON-NLS-1$  //$NON-NLS-2$
                        String sel = getSelectStatement(conn, oldid, odo.ivid);
                        String where = getWhereStatement(conn, oldid, true, odo.ivid);
                        table.setUserDefined(true);
                        if (sel.endsWith("\n")) { //$NON-NLS-1$
                            table.setUserDefinedSQL(header+'\n'+sel+where);
                        } else {
                            table.setUserDefinedSQL(header+'\n'+sel+'\n'+where);
                        }
                    } else {
                        // columns
                        initViewColumns(conn, table, oldid, odo.ivid);
                        // where
                        String where = getWhereStatement(conn, oldid, false, odo.ivid);
                        // The model keeps the condition without its keyword, so getWhereStatement
                        // is asked to strip it; "WHERE x = 1" becomes "x = 1".
                        table.setWhere(where);
                    }
                }
                // Triggers are loaded for every view, whichever way its body was built.
                initViewTriggers (conn, table, oldid, odo.ivid, odo.branch);
                // Counted once per view entry processed, not per column or trigger.
                importLogger.incrementImportedStatements();
            }
        }
        } finally {
        // All five shared statements are closed here, including ones prepared by the helpers, even
        // when processing fails partway.
        if (s_statement != null) {
            s_statement.close();
        }
        if (wh_statement != null) {
            wh_statement.close();
        }
        if (col_statement != null) {
            col_statement.close();
        }
        if (tr_statement != null) {
            tr_statement.close();
        }
        if (vstatement != null) {
            vstatement.close();
        }
        }
    }

    /**
     * Creates one ColumnView per repository column of the view revision, in SEQUENCE_NUMBER order,
     * links it to the base column when that has already been imported, and registers it under its
     * repository ID.
     */
    private void initViewColumns(Connection conn, TableView table, String id, String ivid) throws Exception {
        if (col_statement == null) {
            StringBuffer whereSql = new StringBuffer();
            whereSql.append("SELECT").append(' ');  //$NON-NLS-1$
            whereSql.append("base_column_reference").append(',');  //$NON-NLS-1$
            // The NAME column is read back under the label alias_in_view, so the alias set on each
            // ColumnView is the repository column name.
            whereSql.append("NAME").append(' ').append("alias_in_view").append(' ').append(", ID, DATATYPE ");  //$NON-NLS-1$  //$NON-NLS-2$
            whereSql.append("FROM").append(' ');  //$NON-NLS-1$
            whereSql.append("ci_columns").append(' ');  //$NON-NLS-1$
            whereSql.append("WHERE").append(' ');  //$NON-NLS-1$
            whereSql.append("TABLE_REFERENCE").append('=').append(" ? ");   //$NON-NLS-1$  //$NON-NLS-2$
            whereSql.append(" and parent_ivid ").append('=').append(" ? "); //$NON-NLS-1$
            whereSql.append(" order by  SEQUENCE_NUMBER"); //$NON-NLS-1$
            col_statement = conn.prepareStatement(whereSql.toString());
        }
        ResultSet rs = null;
        try {
            col_statement.setString(1, id);
            col_statement.setString(2, ivid);
            rs = col_statement.executeQuery();
        } catch (SQLException ex) {
            LOGGER.error("ODOView.initViewColumns(): " +ex.getMessage()); //$NON-NLS-1$
        }
        if (rs != null){
            while (rs.next()) {
                String column = rs.getString("base_column_reference"); //$NON-NLS-1$
                String alias = rs.getString("alias_in_view"); //$NON-NLS-1$
                String irid = rs.getString("ID"); //$NON-NLS-1$
                String dataType = rs.getString("DATATYPE"); //$NON-NLS-1$
                ContainedObject co = null;
                // The base reference is resolved only through objects already imported, so
                // referenced tables and views must be generated before this view for the link to
                // form.
                if (column != null) {
                    co = (ContainedObject)getExtractionHandler().getImportedObject(column);
                }
                ColumnView cView = new ColumnView(table.getDesignPart());
                cView.setDesign(table.getDesign());
                cView.setContainer(table);
                // When resolved, the column takes the referenced object's name and data type.
                if (co != null) {
                    cView.setName(co.getName());
                    // A view element is taken as a column of another view, and its container as
                    // an AbstractView; any other object is treated as a table column.
                    if (!(co instanceof AbstractViewElement)) {
                        cView.setReferencedColumn((ContainedObjectWithDomain)co);
                        cView.setDataType(((ContainedObjectWithDomain)co).getDataType().toString());
                        cView.setTable((Table)co.getContainer());
                    } else {
                        cView.setReferencedColumnView((ColumnView)co);
                        cView.setDataType(((AbstractViewElement)co).getDataType().toString());
                        cView.setView((AbstractView)co.getContainer());
                    }
                    // The referenced table or view is registered as one of this view's sources,
                    // keyed by its name.
                    table.addToContainers(co.getContainer(), co.getContainer().getName());
                } else {
                    // Unresolved references keep only the raw reference ID, and the data type
                    // comes from the repository row when present.
                    cView.setReferencedColumnViewID(column);
                    if (dataType != null)
                        cView.setDataType(dataType);
                }
                // The column is added before the alias is applied; a null alias leaves the name
                // from the referenced column.
                table.add(cView);
                if (alias != null) {
                    cView.setAlias(alias);
                    cView.setHeaderAlias(alias);
                }
                // Registering the column under its repository ID lets a later view whose column
                // references it take the AbstractViewElement path above.
                cView.setObjectID(irid);
                getExtractionHandler().addToImportedObjects(irid, cView);
            }
            rs.close();
        }
    }


    /**
     * Joins the view's LGEXPR text lines in TXT_SEQ order with newlines and ensures the text
     * starts with SELECT. For example, lines "a, b" and "FROM t" become "a, b\nFROM t" and then
     * "SELECT a, b\nFROM t". The result is empty when there are no lines or the query failed.
     */
    private String getSelectStatement (Connection conn, String id, String ivid) throws Exception {
        String result = ""; //$NON-NLS-1$
        if (s_statement == null) {
            StringBuffer whereSql = new StringBuffer();
            whereSql.append("SELECT").append(' ');  //$NON-NLS-1$
            whereSql.append("txt_text").append(' ');  //$NON-NLS-1$
            whereSql.append("FROM").append(' ');  //$NON-NLS-1$
            whereSql.append("rm_text_lines").append(' ');     //$NON-NLS-1$
            whereSql.append("WHERE").append(' ');  //$NON-NLS-1$
            whereSql.append("PAC_REF").append('=').append(" ? ");  //$NON-NLS-1$  //$NON-NLS-2$
            whereSql.append("AND").append(' ');  //$NON-NLS-1$
            whereSql.append("txt_type").append('=').append("'LGEXPR'").append(' ');  //$NON-NLS-1$  //$NON-NLS-2$
            whereSql.append(" and parent_ivid ").append('=').append(" ? ");  //$NON-NLS-1$  //$NON-NLS-2$
            whereSql.append(' ').append("ORDER BY").append(' ').append("TXT_SEQ");  //$NON-NLS-1$  //$NON-NLS-2$
            s_statement = conn.prepareStatement(whereSql.toString());
        }
        ResultSet rs = null;
        try {
            s_statement.setString(1, id);
            s_statement.setString(2, ivid);
            rs = s_statement.executeQuery();
        } catch (SQLException ex) {
            LOGGER.error("ODOView.getSelectStatement(): " +ex.getMessage()); //$NON-NLS-1$
        }
        if (rs != null) {
            while (rs.next()) {
                String line = rs.getString("txt_text"); //$NON-NLS-1$
                // While the accumulated text is still empty, the next line replaces it, so leading
                // empty lines add no newlines.
                if ("".equalsIgnoreCase(result)) { //$NON-NLS-1$
                    result = line;
                } else {
                    result = result + "\n" +line; //$NON-NLS-1$
                }
            }
            rs.close();
        }
        if (!"".equalsIgnoreCase(result)) { //$NON-NLS-1$
            // The check is on the trimmed, upper-cased text, so "select ..." is left alone; adding
            // the prefix also trims any trailing newline, which changes how generate joins it.
            if (!result.trim().toUpperCase().startsWith("SELECT")) { //$NON-NLS-1$
                result = "SELECT "+result.trim(); //$NON-NLS-1$
            }
        }
        return result;
    }

    /**
     * Joins the view's CDWHCL text lines in TXT_SEQ order with newlines. With withKeyWord true it
     * ensures a leading WHERE, for example "x=1" becomes "WHERE x=1". With false it removes one,
     * for example "where a=1" becomes "a=1". Empty text is returned unchanged in both modes.
     */
    private String getWhereStatement (Connection conn, String id, boolean withKeyWord, String ivid) throws Exception {
        String result = ""; //$NON-NLS-1$
        if (wh_statement == null) {
            StringBuffer whereSql = new StringBuffer();
            whereSql.append("SELECT").append(' ');  //$NON-NLS-1$
            whereSql.append("txt_text").append(' ');  //$NON-NLS-1$
            whereSql.append("FROM").append(' ');  //$NON-NLS-1$
            whereSql.append("rm_text_lines").append(' ');     //$NON-NLS-1$
            whereSql.append("WHERE").append(' ');  //$NON-NLS-1$
            whereSql.append("PAC_REF").append('=').append(" ? ");  //$NON-NLS-1$  //$NON-NLS-2$
            whereSql.append("AND").append(' ');  //$NON-NLS-1$
            whereSql.append("txt_type").append('=').append("'CDWHCL'").append(' ');  //$NON-NLS-1$  //$NON-NLS-2$
            whereSql.append(" and parent_ivid ").append('=').append(" ? ");  //$NON-NLS-1$  //$NON-NLS-2$
            whereSql.append(' ').append("ORDER BY").append(' ').append("TXT_SEQ");  //$NON-NLS-1$  //$NON-NLS-2$
            wh_statement = conn.prepareStatement(whereSql.toString());
        }
        ResultSet rs = null;
        try {
            StringBuffer whereSql = new StringBuffer();
            whereSql.append("SELECT").append(' ');  //$NON-NLS-1$
            whereSql.append("txt_text").append(' ');  //$NON-NLS-1$
            whereSql.append("FROM").append(' ');  //$NON-NLS-1$
            whereSql.append("rm_text_lines").append(' ');     //$NON-NLS-1$
            whereSql.append("WHERE").append(' ');  //$NON-NLS-1$
            whereSql.append("PAC_REF").append('=').append(id).append(' '); //$NON-NLS-1$
            whereSql.append("AND").append(' ');  //$NON-NLS-1$
            whereSql.append("txt_type").append('=').append("'CDWHCL'").append(' ');  //$NON-NLS-1$  //$NON-NLS-2$
            whereSql.append(" and parent_ivid ").append('=').append(ivid);  //$NON-NLS-1$  //$NON-NLS-2$
            whereSql.append(' ').append("ORDER BY").append(' ').append("TXT_SEQ");  //$NON-NLS-1$  //$NON-NLS-2$
            // Binds the view IRID and revision IVID to the prepared where-text query.
            wh_statement.setString(1, id);
            wh_statement.setString(2, ivid);
            rs = wh_statement.executeQuery();
        } catch (SQLException ex) {
            LOGGER.error("ODOView.getWhereStatement(): " +ex.getMessage()); //$NON-NLS-1$
        }
        if (rs != null) {
            while (rs.next()) {
                String line = rs.getString("txt_text"); //$NON-NLS-1$
                if ("".equalsIgnoreCase(result)) { //$NON-NLS-1$
                    result = line;
                } else {
                    result = result + "\n" +line; //$NON-NLS-1$
                }
            }
            rs.close();
        }
        if (!"".equalsIgnoreCase(result)) { //$NON-NLS-1$
            if (withKeyWord) {
                if (!result.trim().toUpperCase().startsWith("WHERE")) { //$NON-NLS-1$
                    result = "WHERE "+result.trim(); //$NON-NLS-1$
                }
            } else {
                if (result.trim().toUpperCase().startsWith("WHERE")) { //$NON-NLS-1$
                    // Example: "where a=1" trimmed and upper-cased starts with WHERE, so
                    // substring(5) gives " a=1", trimmed to "a=1".
                    result = result.trim().substring("WHERE".length()).trim(); //$NON-NLS-1$
                }
            }
        }
        return result;
    }


    /**
     * Loads the triggers whose PARENT_IVID is this view revision, finds or creates a TriggerOracle
     * for each in the Oracle storage design, and attaches it to the view's proxy. The proxy is
     * looked up by the view's object ID and cast to TableViewProxyOracle, so a proxy of that kind
     * must already exist for the view.
     */
    private void initViewTriggers(Connection repConnection, TableView table, String id, String ivid, ODExtractionHandler.Branch branch) throws Exception {
        if (tr_statement == null) {
            StringBuffer whereSql = new StringBuffer();
            whereSql.append("select a.ID, a.COMPLETE_FLAG,a.DATABASE_TRIGGER_FOR, ");  //$NON-NLS-1$
            whereSql.append(" a.ELEMENT_TYPE_NAME, a.ENABLED_FLAG, a.EXECUTE_TIME, "); //$NON-NLS-1$
            whereSql.append(" a.IRID, a.IVID, a.NAME, a.NEW_ALIAS,"); //$NON-NLS-1$
            whereSql.append(" a.OLD_ALIAS, a.PARENT_IVID, a.PLSQL_MODULE_REFERENCE as module_id,"); //$NON-NLS-1$
            whereSql.append(" a.TRIGGER_LEVEL, a.TRIGGER_ON_DELETE, a.TRIGGER_ON_INSERT, "); //$NON-NLS-1$
            whereSql.append(" a.TRIGGER_ON_UPDATE ");   //$NON-NLS-1$
            whereSql.append(" from ci_database_triggers a ");  //$NON-NLS-1$
            whereSql.append("where a.PARENT_IVID = ? "); //$NON-NLS-1$
            tr_statement = repConnection.prepareStatement(whereSql.toString());
        }
        ResultSet rs = null;
        try {
            tr_statement.setString(1, ivid);
            rs = tr_statement.executeQuery();
        } catch (Exception ex) {
            LOGGER.error("ODOView.initTableTriggers():", ex); //$NON-NLS-1$
        }
        if (rs != null) {
            StorageDesignOracle store = (StorageDesignOracle)getStorageDesign();
            // The proxy is fetched once per view and shared by all its triggers.
            TableViewProxy proxy = (TableViewProxy)store.getTableViewProxySet().getProxy(table.getObjectID());
            while (rs.next()) {
                String refnew = "NEW"; //$NON-NLS-1$
                String refold = "OLD"; //$NON-NLS-1$
                // Column positions follow the select list: 1 ID, 9 NAME, 10 NEW_ALIAS, 11
                // OLD_ALIAS, 13 module_id, 14 TRIGGER_LEVEL, 15 delete, 16 insert, 17 update.
                String irid = rs.getString(1);
                String name = rs.getString(9);
                String newAlias = rs.getString(10);
                String oldAlias = rs.getString(11);
                String moduleID = rs.getString(13);
                String level = rs.getString(14);
                String del = rs.getString(15);
                String ins = rs.getString(16);
                String upd = rs.getString(17);
                String on = null;
                // The condition text is read only when the trigger references a PL/SQL module.
                if (moduleID != null) {
                    on = getFromTextLines(repConnection, "CDIWHN", irid, ivid); //$NON-NLS-1$
                }
                String def = null;
                // Without a branch, the body comes from the module's text lines directly; with a
                // branch, the module's newest branch version is found first and its text is read
                // for that version.
                if (branch == null) {
                    def = getFromTextLines(repConnection, "CDIPLS", moduleID); //$NON-NLS-1$
                } else {
                    // branch: latest version of the module in this branch
                    if (vstatement == null) {
                        StringBuffer whereSql = new StringBuffer();
                        whereSql.append("select ivid from i$sdd_object_versions v ");
                        whereSql.append("  where ");
                        whereSql.append("  v.irid = ? ");
                        whereSql.append("  and branch_id = ? ");
                        whereSql.append("  and sequence_in_branch  is not null ");
                        whereSql.append("  and wastebasket='N' ");
                        whereSql.append("  and sequence_in_branch = ");
                        whereSql.append("   ( ");
                        whereSql.append("   select max(sequence_in_branch) from i$sdd_object_versions v2 ");
                        whereSql.append("     where ");
                        whereSql.append("     v2.irid = ? ");
                        whereSql.append("     and branch_id = ? ");
                        whereSql.append("     and sequence_in_branch  is not null ");
                        whereSql.append("     and wastebasket='N' ");
                        whereSql.append("   ) ");
                        vstatement = repConnection.prepareStatement(whereSql.toString());
                    }
                    ResultSet vrs = null;
                    try {
                        vstatement.setString(1, moduleID);
                        vstatement.setString(2, branch.getId());
                        vstatement.setString(3, moduleID);
                        vstatement.setString(4, branch.getId());
                        vrs = vstatement.executeQuery();
                    } catch (SQLException ex) {
                        LOGGER.error("ODExtractionHandler.getApplicationSystems(): - get branches for app",ex); //$NON-NLS-1$
                    }
                    if (vrs != null) {
                        while (vrs.next()) {
                            String v = vrs.getString(1);
                            def = getFromTextLines(repConnection, "CDIPLS", moduleID, v); //$NON-NLS-1$
                            break;
                        }
                        vrs.close();
                    }

                }
                TriggerOracle trigger = null;
                // Same reuse rule as for views: an existing TriggerOracle is updated, and a new
                // trigger takes the repository ID only if no other storage object already has it.
                StorageObject st = store.getStorageObject(irid);
                if (st instanceof TriggerOracle) {
                    trigger = (TriggerOracle)st;
                }
                if (trigger == null) {
                    trigger = store.getTriggerSet().createTrigger();
                    if (st == null) {
                        trigger.setObjectID(irid);
                    }
                }
                // The trigger owner is copied from the view proxy's user.
                trigger.setOwner(((TableViewProxyOracle)proxy).getUser());
                trigger.setName(name);
                trigger.setView((TableViewProxyOracle)proxy);
                if (level != null) {
                    // Any level text containing "ROW" selects the first scope type, anything else
                    // the second; a null level leaves the scope unchanged.
                    if (level.indexOf("ROW") > -1) { //$NON-NLS-1$
                        trigger.setScope(TriggerOracle.SCOPE_TYPES[0]);
                    } else {
                        trigger.setScope(TriggerOracle.SCOPE_TYPES[1]);
                    }
                }
                // Every trigger attached to a view is given INSTEAD OF timing, whatever
                // EXECUTE_TIME holds in the repository.
                trigger.setTriggerTime("INSTEAD OF"); //$NON-NLS-1$

                // setActions is called once for each flag that is "Y", in insert, update, delete
                // order.
                if (ins.equalsIgnoreCase("Y")) { //$NON-NLS-1$
                    trigger.setActions(Trigger.ACTION_TYPES[0]);
                }
                if (upd.equalsIgnoreCase("Y")) { //$NON-NLS-1$
                    trigger.setActions(Trigger.ACTION_TYPES[1]);
                }
                if (del.equalsIgnoreCase("Y")) { //$NON-NLS-1$
                    trigger.setActions(Trigger.ACTION_TYPES[2]);
                }
                // Aliases are stored only when they differ from the default NEW or OLD, compared
                // case-insensitively; "new" is not stored.
                if ((newAlias != null) && (!"NEW".equalsIgnoreCase(newAlias))) { //$NON-NLS-1$
                    trigger.setRef_NEW_AS(newAlias);
                }
                if ((oldAlias != null) && (!"OLD".equalsIgnoreCase(oldAlias))) { //$NON-NLS-1$
                    trigger.setRef_OLD_AS(oldAlias);
                }
                // A blank condition is not stored.
                if ((on != null) && (!"".equalsIgnoreCase(on))) { //$NON-NLS-1$
                    trigger.setCondition(on);
                }
                if (def != null) {
                    trigger.setBody(def);
                }
                // Notes and comments are read with the trigger's IRID but the view's revision
                // IVID.
                setNotesAndComments(repConnection, trigger, irid, ivid);

            }
            rs.close();
        }
    }

}
