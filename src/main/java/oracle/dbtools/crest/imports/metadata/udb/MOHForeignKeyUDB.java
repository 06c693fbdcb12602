/*
 * Adds foreign keys to tables already in the relational design, reading SYSCAT.REFERENCES. Of the
 * import steps, it defines only generate: one prepared statement is bound for each DBObject with
 * schema and table name, and each returned constraint goes to createForeignKey. That method needs
 * the referenced table and its primary key to be in the design already; otherwise it logs a
 * warning and skips the key. Each key built is stamped and counted in the import log.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the foreign keys of the imported tables, once all tables exist. A foreign key whose
 * referenced table was not imported or has no primary key is reported in the import log.
 */
public class MOHForeignKeyUDB extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "FOREIGN KEY";

    public MOHForeignKeyUDB(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        super(dbmeHandler, view);
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        // The statement is prepared once and bound again for each object; the finally block closes
        // it even when a query or key creation throws.
        PreparedStatement ps = connection.prepareStatement("SELECT constname, reftabschema, reftabname, fk_colnames, deleterule "
                + "FROM SYSCAT.REFERENCES WHERE tabschema = ? AND tabname = ?");
        try {
            for (Iterator it = objects.iterator(); it.hasNext();) {
                DBObject dbObject = (DBObject) it.next();
                // Objects without a model table are skipped, since the key is attached to that
                // table.
                if (dbObject.getTable() != null) {
                    ps.setString(1, dbObject.getSchema());
                    ps.setString(2, dbObject.getName());
                    ResultSet rs = ps.executeQuery();
                    while (rs.next()) {
                        createForeignKey(dbObject, rs, importLogger);
                    }
                    // Each table's result set is closed before the statement is bound for the next
                    // table.
                    rs.close();
                }
            }
        } finally {
            ps.close();
        }
    }

    private void createForeignKey(DBObject dbObject, ResultSet rs, ImportLogger log) throws Exception {
        Table table = dbObject.getTable();
        // Catalog names are trimmed before they are looked up and used.
        String name = rs.getString("CONSTNAME").trim();
        Table refTable = getDesign().getRelationalDesign().getTableSet()
                .getBySchemaAndName(rs.getString("REFTABSCHEMA").trim(), rs.getString("REFTABNAME").trim());
        // A missing referenced table and a table without a primary key both lead to a null key and
        // the same warning.
        KeyObject key = refTable == null ? null : refTable.getPK();
        if (key == null) {
            log.addWarning("Foreign key " + dbObject + "." + name + " is not imported: the referenced table "
                    + rs.getString("REFTABNAME").trim() + " or its primary key is missing");
            return;
        }
        // The new key links the table to the referenced primary key through a reference made by
        // the association set; the null is passed typed as String.
        FKIndexAssociation fk = table.addFK(key, (String) null,
                getDesign().getRelationalDesign().getFKIndexAssociationSet().createReference());
        // The constraint name is given to both the key and its local index.
        fk.setName(name);
        fk.getLocalFKIndex().setName(name);
        // FK_COLNAMES lists the columns padded to fixed width, in the order of the key's columns.
        Column[] keyColumns = (Column[]) key.getElements();
        StringTokenizer st = new StringTokenizer(rs.getString("FK_COLNAMES"), " ");
        // Tokens pair with key columns by position and stop at the shorter side, so ' A  B  C'
        // against a two-column key uses A and B only. A token that names no column of the table is
        // skipped but still uses up its key position.
        for (int i = 0; st.hasMoreTokens() && i < keyColumns.length; i++) {
            Column column = (Column) table.getElementByName(st.nextToken());
            if (column != null) {
                column.addFKAssociation(keyColumns[i], fk);
                fk.getLocalFKIndex().add(column);
            }
        }
        // DELETERULE: A no action, C cascade, N set null, R restrict.
        String rule = rs.getString("DELETERULE");
        // Any other code, including A or null, maps to NO ACTION.
        String deleteRule = "C".equals(rule) ? "CASCADE" : "N".equals(rule) ? "SET NULL" : "R".equals(rule) ? "RESTRICT" : "NO ACTION";
        String[] choices = fk.getDeleteRuleChoices();
        // The rule is set only if it matches one of the key's offered choices, ignoring case, and
        // the choice's own spelling is stored; with no match the rule is left as it was.
        for (int i = 0; i < choices.length; i++) {
            if (deleteRule.equalsIgnoreCase(choices[i])) {
                fk.setDeleteRule(choices[i]);
            }
        }
        // Stamped with the table's schema and the constraint name; the imported statement count
        // then goes up by one for each key built.
        stampModelObject(fk, dbObject.getSchema(), name);
        log.incrementImportedStatements();
    }
}
