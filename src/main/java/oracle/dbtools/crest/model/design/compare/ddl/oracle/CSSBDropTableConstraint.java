/*
 * Writes the ALTER TABLE ... DROP CONSTRAINT statement for a compare tree node whose object is a
 * table check constraint. The statement is wrapped in its table's before and after alter scripts
 * and counted as one table alteration.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * Drops a table level constraint of the target model: the selection's own object.
 */
public class CSSBDropTableConstraint extends AbstractCSSBOracle {

    public boolean canHandle(Object obj) {
        return ((CompareObjectSelection) obj).getObject() instanceof TableLevelConstraint;
    }

    protected void doAppend(StringBuffer out, Object obj, boolean format) {
        // A null selection or any other kind of object writes nothing.
        if (obj == null || !(((CompareObjectSelection) obj).getObject() instanceof TableLevelConstraint)) {
            return;
        }
        TableLevelConstraint constraint = (TableLevelConstraint) ((CompareObjectSelection) obj).getObject();
        Table table = constraint.getTable();
        // The storage design of the table's selected database site supplies the name formatting
        // and the table's proxy.
        StorageDesignOracle storage = (StorageDesignOracle) table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
        TableProxyOracle tablep = (TableProxyOracle) storage.getTableProxySet().getProxy(table.getObjectID());
        StringBuffer str = new StringBuffer();
        appendBeforeAlterScript(out, format, table);
        appendStringWithSpace(str, "ALTER");
        appendStringWithSpace(str, "TABLE");
        // Uses the proxy's long DDL name when the table has a proxy in that storage design, else
        // the table's own.
        appendStringWithSpace(str, storage.getFormatedName(tablep != null ? tablep.getLongNameDDL() : table.getLongNameDDL()));
        appendStringWithSpace(str, "DROP");
        appendStringWithSpace(str, "CONSTRAINT");
        appendStringWithSpace(str, storage.getFormatedName(constraint.getName()));
        // header holds only the statement words, taken before the line break and finisher are
        // added.
        String header = str.toString();
        appendNewLine(str, format, 0);
        appendLineFinisher(str, format);
        appendToBuffer(out, str, header);
        // Counts one more ALTER TABLE.
        CDDLFileMaker.incrementAlterTable();
        appendAfterAlterScript(out, format, table);
    }
}
