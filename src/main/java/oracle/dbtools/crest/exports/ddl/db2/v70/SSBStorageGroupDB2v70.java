/*
 * Writes one CREATE STOGROUP for each StorageGroupDB2 handed in, with its formatted long DDL name,
 * VOLUMES ('*') and a VCAT clause, ended by the line finisher and counted as a created storage
 * group.
 */
package oracle.dbtools.crest.exports.ddl.db2.v70;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Writes the DB2 for z/OS 7 CREATE STOGROUP of a storage group, on any volume and with the
 * design's integrated catalog (VCAT).
 */
public class SSBStorageGroupDB2v70 extends AbstractSSBDB2 {

    public boolean canHandle(Object object) {
        return object instanceof StorageGroupDB2;
    }

    protected void doAppend(StringBuffer buffer, Object object, boolean newLine) {
        StorageGroupDB2 stogroup = (StorageGroupDB2) object;
        AbstractStorageDesignDB2 design = (AbstractStorageDesignDB2) getStorageDesign(object);
        appendComment(buffer, stogroup);
        appendCreate(buffer);
        appendStringWithSpace(buffer, "STOGROUP");
        appendStringWithSpace(buffer, design.getFormatedName(stogroup.getLongNameDDL()));
        appendNewLine(buffer, newLine, 1);
        appendStringWithSpace(buffer, "VOLUMES ('*')");
        Iterator vcats = design.getVCatSet().iterator();
        // Only the first VCAT the design's set yields is used and any others are ignored, so with
        // several VCATs the choice follows the set's iteration order.
        if (vcats.hasNext()) {
            appendNewLine(buffer, newLine, 1);
            appendStringWithSpace(buffer, "VCAT");
            appendStringWithSpace(buffer, design.getFormatedName(((VCatDB2) vcats.next()).getName()));
        } else {
            // With no VCAT, an error comment stands where the VCAT clause would be and the error
            // count is raised; the statement is still finished and counted.
            appendNewLine(buffer, newLine, 0);
            appendStringWithSpace(buffer, "--  ERROR: No VCAT defined for storage group " + stogroup.getName());
            DDLFileMaker.incrementErrors();
        }
        appendNewLine(buffer, newLine, 0);
        appendLineFinisher(buffer, newLine);
        DDLFileMaker.incrementCreateStoGroup();
    }
}
