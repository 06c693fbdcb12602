package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import java.util.Map;

import oracle.dbtools.crest.imports.ddl.oracle.v9i.SHCreateTableOraclev9i;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Table;

/**
 * Handles CREATE TABLE statements for Oracle 10g and later; columns are read with the column
 * parser of these versions (virtual and identity columns, encryption).
 */
public class SHCreateTableOraclev10g extends SHCreateTableOraclev9i {

    public SHCreateTableOraclev10g(Design design) {
        super(design);
    }

    public SHCreateTableOraclev10g(Design design, Table table) {
        super(design, table);
    }

    protected Map getElementsColumn(String definition) {
        return new SHColumnElementsOraclev10g().getElementsColumn(definition, getRDBMSTypeOfSite());
    }
}
