/*
 * Writes an ALTER TABLE ... DROP COLUMN ... CASCADE CONSTRAINTS statement for the column held on
 * the correspondent side of a comparison node. The table, its storage design and its proxy are
 * taken from the column's container. The statement sits between the table's before- and
 * after-alter hooks and is counted as an alter table.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class CSSBDropColumn extends AbstractCSSBOracle{
    public boolean canHandle(Object obj) {
        if (((CompareObjectSelection)obj).getCorrespondentNode().getObject() instanceof Column) {
            return true;
        }
        return false;
    }

    protected void doAppend(StringBuffer out, Object obj, boolean format) {
    
        StringBuffer str = new StringBuffer();
        StorageDesignOracle oldStorage = null;
        // A null selection, or one whose correspondent object is not a Column, produces no output.
        if (obj == null) {
            return;
        } else {
            if (((CompareObjectSelection)obj).getCorrespondentNode().getObject() instanceof Column) {
                Column col = (Column)((CompareObjectSelection)obj).getCorrespondentNode().getObject();
                // The column's container is cast to Table, so a column owned by anything else
                // fails here.
                Table table = (Table)col.getContainer();
                oldStorage = (StorageDesignOracle)table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
                TableProxyOracle tablep= (TableProxyOracle)oldStorage.getTableProxySet().getProxy(table.getObjectID());
                appendBeforeAlterScript(out, format, table);
                appendStringWithSpace(str,"ALTER");
                appendStringWithSpace(str,"TABLE");
                appendStringWithSpace(str,oldStorage.getFormatedName(tablep.getLongNameDDL()));
                appendStringWithSpace(str,"DROP");
                appendStringWithSpace(str,"COLUMN");
                appendStringWithSpace(str,oldStorage.getFormatedName(col.getName()));
                // oldstr is the statement without the CASCADE CONSTRAINTS suffix and is passed to
                // both appendToBuffer calls.
                String oldstr = str.toString();
                // CASCADE CONSTRAINTS makes Oracle also drop constraints that reference the
                // dropped column.
                appendStringWithSpace(str,"CASCADE");
                appendStringWithSpace(str,"CONSTRAINTS");
                appendToBuffer(out, str, oldstr);
                appendNewLine(str, format,0);
                appendLineFinisher(str, format);
                appendToBuffer(out, str, oldstr);
                CDDLFileMaker.incrementAlterTable();
                appendAfterAlterScript(out, format, table);
            }
        }
    }
}
