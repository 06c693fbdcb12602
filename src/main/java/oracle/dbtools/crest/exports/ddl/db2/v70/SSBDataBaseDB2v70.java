/*
 * Turns a DataBaseDB2 into a CREATE DATABASE statement: its comment, the formatted long DDL name,
 * and an AS clause for some types, ended by the inherited line finisher and counted.
 */
package oracle.dbtools.crest.exports.ddl.db2.v70;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Writes the DB2 for z/OS 7 CREATE DATABASE of a database; a work file or temporary database
 * gets its AS clause.
 */
public class SSBDataBaseDB2v70 extends AbstractSSBDB2 {

    public boolean canHandle(Object object) {
        return object instanceof DataBaseDB2;
    }

    protected void doAppend(StringBuffer buffer, Object object, boolean newLine) {
        DataBaseDB2 dataBase = (DataBaseDB2) object;
        AbstractStorageDesignDB2 design = (AbstractStorageDesignDB2) getStorageDesign(object);
        appendComment(buffer, dataBase);
        appendCreate(buffer);
        appendStringWithSpace(buffer, "DATABASE");
        appendStringWithSpace(buffer, design.getFormatedName(dataBase.getLongNameDDL()));
        String type = dataBase.getType();
        // The type is matched ignoring case and written upper-cased, so "workfile" gives AS
        // WORKFILE; any other type, or null, adds no clause.
        if ("WORKFILE".equalsIgnoreCase(type) || "TEMP".equalsIgnoreCase(type)) {
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, "AS");
            appendStringWithSpace(buffer, type.toUpperCase());
        }
        appendNewLine(buffer, newLine, 0);
        appendLineFinisher(buffer, newLine);
        DDLFileMaker.incrementCreateDatabase();
    }
}
