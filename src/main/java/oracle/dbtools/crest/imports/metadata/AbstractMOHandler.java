package oracle.dbtools.crest.imports.metadata;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.DBConnectionStamp;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports one kind of object from a data dictionary: extract lists the objects of the selected
 * schemas, generate makes model objects of the listed ones the user selected.
 */
public abstract class AbstractMOHandler {

    private AbstractDBMExtractionHandler dbmeHandler;
    private ApplicationView view;
    private List handledObjects = new ArrayList();

    public AbstractMOHandler(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        this.dbmeHandler = dbmeHandler;
        this.view = view;
    }

    /** The dictionary type name of the objects handled, e.g. SEQUENCE. */
    public abstract String getType();

    /**
     * The objects of this type in the selected schemas of the list (DBObject items), as DBObject
     * items with type and schema. Handlers of objects that are not chosen one by one list none.
     */
    public List extract(Connection connection, List dbObjectList) throws Exception {
        return new ArrayList();
    }

    /** Makes model objects of the listed objects of this type. */
    public abstract void generate(Connection connection, List dbObjectList, ImportLogger importLogger)
            throws Exception;

    public AbstractDBMExtractionHandler getDbmeHandler() {
        return dbmeHandler;
    }

    public ApplicationView getView() {
        return view;
    }

    /** The design imported into: the view's current one. */
    public Design getDesign() {
        return view.getCurrentDesign();
    }

    /** The storage design of the site of the connected database. */
    public StorageDesign getStorageDesign() {
        return getDesign().getStorageDesign(dbmeHandler.getRDBMSSite());
    }

    /** Records an object as imported by this handler. */
    protected void addToHandledObjects(DBObject dbObject) {
        handledObjects.add(dbObject);
    }

    /** The objects imported by this handler (DBObject items). */
    public List getHandledObjects() {
        return handledObjects;
    }

    /**
     * Marks a model object with its source: the selected import connection, the schema (the
     * connection user when empty) and the object name.
     */
    protected void stampModelObject(ModelObject object, String schema, String name) {
        RelationalDesign design = getDesign().getRelationalDesign();
        int index = design.getImportConnectionStampIndex();
        if (!design.getImportConnectionStamps().isEmpty() && index > -1) {
            DBConnectionStamp stamp = design.getImportConnectionStamp(index);
            object.setSourceConnName(stamp.getConnName());
            object.setSourceObjSchema("".equals(schema) ? stamp.getConnUser() : schema);
            object.setSourceObjName(name);
        }
    }

    /** Marks a model object with the schema and name of the dictionary object. */
    protected void stampModelObject(ModelObject object, DBObject dbObject) {
        stampModelObject(object, dbObject.getSchema(), dbObject.getName());
    }

    /**
     * Marks a model object found through another one (a tablespace of a table, a trigger of a
     * table) with the other one's schema and the given name.
     */
    protected void stampModelObject(ModelObject object, ModelObject owner, String name) {
        String schema = owner.getSourceObjSchema();
        stampModelObject(object, schema == null ? "" : schema, name);
    }

    /** The dictionary view of that name for all objects (dba_) or the visible ones (all_). */
    protected static String dictionaryView(boolean dbaUser, String name) {
        return (dbaUser ? "dba_" : "all_") + name;
    }

    /**
     * Lists the objects of this handler's type: the query's first column names them. With
     * perSchema the query takes the owner as its first parameter and runs for each selected
     * schema; otherwise it runs once and its objects belong to no schema. The values given are
     * the query's further parameters.
     */
    protected List extractObjects(Connection connection, List schemas, String sql, boolean perSchema, String... values)
            throws SQLException {
        List extracted = new ArrayList();
        PreparedStatement ps = connection.prepareStatement(sql);
        try {
            for (int i = 0; i < values.length; i++) {
                ps.setString(perSchema ? i + 2 : i + 1, values[i]);
            }
            if (!perSchema) {
                readNames(ps, "", extracted);
            } else {
                for (Iterator it = schemas.iterator(); it.hasNext();) {
                    DBObject schema = (DBObject) it.next();
                    if (schema.isSelected()) {
                        ps.setString(1, schema.getName());
                        readNames(ps, schema.getName(), extracted);
                    }
                }
            }
        } finally {
            ps.close();
        }
        return extracted;
    }

    private void readNames(PreparedStatement ps, String schema, List extracted) throws SQLException {
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            extracted.add(new DBObject(AbstractDBMExtractionHandler.isAllSelected(), rs.getString(1), getType(), schema));
        }
        rs.close();
    }

    /**
     * For each listed object of this handler's type, reads its row with the detail query (owner
     * and name as parameters with perSchema, the name alone otherwise) and has createObject make
     * the model object of it. Each object is counted as imported and marked handled.
     */
    protected void generateObjects(Connection connection, List objects, ImportLogger log, String sql, boolean perSchema)
            throws SQLException {
        PreparedStatement ps = connection.prepareStatement(sql);
        try {
            for (Iterator it = objects.iterator(); it.hasNext();) {
                DBObject dbObject = (DBObject) it.next();
                if (getType().equalsIgnoreCase(dbObject.getType())) {
                    if (perSchema) {
                        ps.setString(1, dbObject.getSchema());
                        ps.setString(2, dbObject.getName());
                    } else {
                        ps.setString(1, dbObject.getName());
                    }
                    ResultSet rs = ps.executeQuery();
                    if (rs.next()) {
                        createObject(rs, dbObject);
                    }
                    rs.close();
                    log.incrementImportedStatements();
                    addToHandledObjects(dbObject);
                }
            }
        } finally {
            ps.close();
        }
    }

    /**
     * Adds to the view a column for each row (column name, type name) of the query, which takes
     * the schema and the view's name as its parameters.
     */
    protected void addViewColumns(TableView view, Connection connection, String sql, String schema) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(sql);
        try {
            ps.setString(1, schema);
            ps.setString(2, view.getName());
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                ColumnView column = new ColumnView(view.getDesignPart());
                column.setName(rs.getString(1));
                column.setAlias(column.getName());
                column.setHeaderAlias(column.getName());
                column.setDataType(rs.getString(2));
                column.setContainer(view);
                view.add(column);
                stampModelObject(column, view.getName(), column.getName());
            }
            rs.close();
        } finally {
            ps.close();
        }
    }

    /** Makes the model object of the dictionary row read for the object; see generateObjects. */
    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        throw new IllegalStateException(getClass().getName() + " makes its objects in generate");
    }

    /** The Oracle storage design imported into, or null when the site is not an Oracle one. */
    protected StorageDesignOracle getStorageDesignOracle() {
        StorageDesign sd = getStorageDesign();
        return sd instanceof StorageDesignOracle ? (StorageDesignOracle) sd : null;
    }

    /** The Oracle user of that name, made and stamped when there is none; null for no name. */
    protected UserOracle getUserOracle(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        StorageDesignOracle sd = getStorageDesignOracle();
        UserOracle user = (UserOracle) sd.getUserSet().getByName(name);
        if (user == null) {
            user = sd.getUserSet().createUser();
            user.setName(name);
            stampModelObject(user, "", name);
        }
        return user;
    }

    /**
     * For the kinds of objects the physical model does not hold: each listed object of this
     * handler's type is reported in the import log as not imported and marked handled.
     */
    protected void reportNotKept(List objects, ImportLogger log) {
        for (Iterator it = objects.iterator(); it.hasNext();) {
            DBObject dbObject = (DBObject) it.next();
            if (getType().equalsIgnoreCase(dbObject.getType())) {
                log.addWarning(getType() + " " + dbObject + " is not imported: the physical model has no "
                        + getType().toLowerCase() + " objects");
                addToHandledObjects(dbObject);
            }
        }
    }
}
