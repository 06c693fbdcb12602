/*
 * Turns a relational foreign-key arc into two DB2 row triggers, one BEFORE INSERT and one BEFORE
 * UPDATE. Each trigger counts how many of the arc's foreign-key columns are non-null in the new
 * row and raises an SQLSTATE error when more than one is set, or when none is set on a mandatory
 * arc. doAppend collects the columns through getColumnsInArc and sets the shared arc_index field,
 * then calls the two trigger writers, which both name their trigger through makeTriggerName.
 * arc_index must be set before those calls because the name is built from it.
 */
package oracle.dbtools.crest.exports.ddl.udb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBArcFK_UDB extends AbstractSSBDB2 {
    private StorageDesign storageDesign;
    /**
     * One-based position of the current arc in its table's arc list. doAppend sets it and
     * makeTriggerName reads it, so that triggers for different arcs on the same table get
     * different names; each doAppend call overwrites it.
     */
    int arc_index = 0; // for the unique trigger names inside a table
    
    public SSBArcFK_UDB(StorageDesign storageDesign) {
        this.storageDesign = storageDesign;
    }
    
    @Override
    public boolean canHandle(Object object) {
        return (object instanceof FKArc);
    }
    
    @Override
    protected void doAppend(StringBuffer buffer, Object object, boolean pretty){
        FKArc arc = (FKArc) object;
        // Nothing is written when the design settings turn arc trigger generation off.
        if (!arc.getDesign().getAppView().getSettings().isGenerateFKArcTriggers())
            return;
        StringBuffer sb = new StringBuffer();
        String title="";
        
        Table table = arc.getTable();
        List colInArc = getColumnsInArc(table, arc);
        // An arc needs at least two foreign keys and at least one column to constrain; an arc
        // without a table, with a single key, or whose key indexes hold no columns produces no
        // output.
        if ((table==null)||(arc.getFkeys().size()<=1)||colInArc.size()<=0)
            return;
        // indexOf is zero-based, so a table's first arc gets 1 and its third arc gets 3.
        arc_index = table.getArcs().indexOf(arc)+1;
        appendComment(buffer, arc);
        // The proxy found by the table's object ID supplies the storage-level long name used in
        // the titles and trigger text, and the schema that makeTriggerName may prepend.
        TableProxy tableProxy = (TableProxy) storageDesign.getTableProxySet().getProxy(table.getObjectID());
        title = "create Arc constraint INSERT trigger for table " + tableProxy.getLongNameDDL();
        // A leading blank line is added only when no advanced generator is set.
        if (DDLFileMaker.getddlAdvancedGenenerator()==null)
        	appendNewLine(sb, pretty, 0);
        // The trigger text is always written with line breaks, whatever the caller's pretty flag
        // is.
        appendArcInsertTrigger(sb, arc, tableProxy, colInArc, true);
        appendToBuffer(buffer, sb, title);
        appendNewLine(sb, pretty, 0);
        appendToBuffer(buffer, sb, title);

        // A fresh builder keeps the UPDATE trigger text apart from the INSERT trigger text already
        // passed to appendToBuffer.
        sb = new StringBuffer();
        title = "create Arc constraint UPDATE trigger for table " + storageDesign.getFormatedName(tableProxy.getLongNameDDL());
        // Two blank lines separate the UPDATE trigger from the INSERT trigger when no advanced
        // generator is set.
        if (DDLFileMaker.getddlAdvancedGenenerator()==null) {
        	appendNewLine(sb, pretty, 0);
        	appendNewLine(sb, pretty, 0);
        }
        appendArcUpdateTrigger(sb, arc, tableProxy, colInArc, true);
        appendToBuffer(buffer, sb, title);
        appendNewLine(sb, pretty, 0);
        appendToBuffer(buffer, sb, title);
    }

    /**
     * Flattens the local FK index columns of every foreign key in the arc, in key order and then
     * index-column order, without removing duplicates. For example, keys on (A) and on (B,C) give
     * [A, B, C].
     */
    private List getColumnsInArc(Table t, FKArc arc) {
        List cols = new ArrayList();
        Iterator it = arc.getFkeys().iterator();
        while (it.hasNext()) {
            FKIndexAssociation fkia = (FKIndexAssociation) it.next();
            Iterator itc = fkia.getLocalFKIndex().getElementsCollection().iterator();
            while (itc.hasNext()) {
                Column c = (Column) itc.next();
                cols.add(c);
            }
        }
        return cols;
    }
    
    /**
     * Writes a BEFORE INSERT row trigger whose BEGIN ATOMIC block declares a SMALLINT counter i,
     * adds one for each listed column that is non-null in the new row N, and then checks i. For
     * example, with columns A and B and a row where both are set, i becomes 2 and the first signal
     * fires.
     */
    private void appendArcInsertTrigger(StringBuffer buffer, FKArc arc, TableProxy tableProxy, List fkColumns, boolean pretty) {
        String arcName = makeTriggerName(tableProxy, "I");
        // trigger definition 
        appendStringWithSpace(buffer,"CREATE TRIGGER "+ storageDesign.getFormatedName(arcName));
        appendNewLine(buffer, pretty, 0);
        appendStringWithSpace(buffer,"NO CASCADE BEFORE INSERT ON "+ storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
        appendNewLine(buffer, pretty, 0);
        appendStringWithSpace(buffer,"REFERENCING NEW AS N");
        appendNewLine(buffer, pretty, 0);
        appendStringWithSpace(buffer,"FOR EACH ROW MODE DB2SQL");
        appendNewLine(buffer, pretty, 0);
        appendStringWithSpace(buffer,"BEGIN ATOMIC");
        appendNewLine(buffer, pretty, 0);
        appendStringWithSpace(buffer," DECLARE i SMALLINT DEFAULT 0;");
        appendNewLine(buffer, pretty, 0);
        // One IF block is written per entry of fkColumns, so a column listed twice is counted
        // twice.
        Iterator it = fkColumns.iterator();
        while (it.hasNext()) {
            Column c = (Column ) it.next();
            appendStringWithSpace(buffer," IF N."+c.getName()+" IS NOT NULL THEN");
            appendNewLine(buffer, pretty, 0);
            appendStringWithSpace(buffer,"  SET i = i+1;");
            appendNewLine(buffer, pretty, 0);
            appendStringWithSpace(buffer," END IF;");
            appendNewLine(buffer, pretty, 0);
        }
        appendStringWithSpace(buffer," IF i>1 THEN");
        appendNewLine(buffer, pretty, 0);
        appendStringWithSpace(buffer,"  signal SQLSTATE '85001' ('Arc constraint on "+ storageDesign.getFormatedName(tableProxy.getLongNameDDL()) +"-one value is permitted in FKs');");
        appendNewLine(buffer, pretty, 0);
        appendStringWithSpace(buffer," END IF;");
        appendNewLine(buffer, pretty, 0);
        // Only mandatory arcs get the zero-count check; optional arcs accept rows whose arc
        // columns are all null.
        if (arc.isMandatory()) {
            appendStringWithSpace(buffer," IF i=0 THEN");
            appendNewLine(buffer, pretty, 0);
            appendStringWithSpace(buffer,"  signal SQLSTATE '85002' ('Mandatory Arc constraint on "+ storageDesign.getFormatedName(tableProxy.getLongNameDDL()) +"-one value should be set in FKs');");
            appendNewLine(buffer, pretty, 0);
            appendStringWithSpace(buffer," END IF;");
            appendNewLine(buffer, pretty, 0);
        }
        appendStringWithSpace(buffer,"END");
        appendNewLine(buffer, pretty, 0);
        appendLineFinisher(buffer, pretty);
    }

    /**
     * Uses the same counting body as the INSERT trigger, but the trigger fires only on updates of
     * the arc's columns, so updates that touch only other columns skip the check.
     */
    private void appendArcUpdateTrigger(StringBuffer buffer, FKArc arc, TableProxy tableProxy, List fkColumns, boolean pretty) {
        String arcName = makeTriggerName(tableProxy, "U");
        // trigger definition 
        String columnList = "";
        boolean first = true;
        // Joins the formatted column names with commas, so columns A, B, C give A,B,C after
        // formatting; doAppend has already ruled out an empty list.
        Iterator it = fkColumns.iterator();
        while (it.hasNext()) {
            Column column = (Column) it.next();
            String sqlName = storageDesign.getFormatedName(column.getName()); 
            if (first) {
                columnList = sqlName;
                first = false;
            }
            else
                columnList += ("," + sqlName);
        }
        appendStringWithSpace(buffer,"CREATE TRIGGER "+ storageDesign.getFormatedName(arcName));
        appendNewLine(buffer, pretty, 0);
        appendStringWithSpace(buffer,"NO CASCADE BEFORE UPDATE OF "+columnList);
        appendNewLine(buffer, pretty, 0);
        appendStringWithSpace(buffer,"ON "+ storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
        appendNewLine(buffer, pretty, 0);
        appendStringWithSpace(buffer,"REFERENCING NEW AS N");
        appendNewLine(buffer, pretty, 0);
        appendStringWithSpace(buffer,"FOR EACH ROW MODE DB2SQL");
        appendNewLine(buffer, pretty, 0);
        appendStringWithSpace(buffer,"BEGIN ATOMIC");
        appendNewLine(buffer, pretty, 0);
        appendStringWithSpace(buffer," DECLARE i SMALLINT DEFAULT 0;");
        appendNewLine(buffer, pretty, 0);
        it = fkColumns.iterator();
        while (it.hasNext()) {
            Column c = (Column ) it.next();
            appendStringWithSpace(buffer," IF N."+c.getName()+" IS NOT NULL THEN");
            appendNewLine(buffer, pretty, 0);
            appendStringWithSpace(buffer,"  SET i = i+1;");
            appendNewLine(buffer, pretty, 0);
            appendStringWithSpace(buffer," END IF;");
            appendNewLine(buffer, pretty, 0);
        }
        appendStringWithSpace(buffer," IF i>1 THEN");
        appendNewLine(buffer, pretty, 0);
        appendStringWithSpace(buffer,"  signal SQLSTATE '85001' ('Arc constraint on "+ storageDesign.getFormatedName(tableProxy.getLongNameDDL()) +"-one value is permitted in FKs');");
        appendNewLine(buffer, pretty, 0);
        appendStringWithSpace(buffer," END IF;");
        appendNewLine(buffer, pretty, 0);
        if (arc.isMandatory()) {
            appendStringWithSpace(buffer," IF i=0 THEN");
            appendNewLine(buffer, pretty, 0);
            appendStringWithSpace(buffer,"  signal SQLSTATE '85002' ('Mandatory Arc constraint on "+ storageDesign.getFormatedName(tableProxy.getLongNameDDL()) +"-one value should be set in FKs');");
            appendNewLine(buffer, pretty, 0);
            appendStringWithSpace(buffer," END IF;");
            appendNewLine(buffer, pretty, 0);
        }
        appendStringWithSpace(buffer,"END");
        appendNewLine(buffer, pretty, 0);
        appendLineFinisher(buffer, pretty);
    }
    
    /**
     * The name is a platform-specific prefix made from the operation letter and arc_index,
     * followed by the table name cut to the length the platform limit leaves after that prefix.
     */
    private String makeTriggerName(TableProxy tableProxy, String importModificationType){
    	String shortName = "";
        String s = "";
        // The default of 18 stays in force for UDB and for any storage design that matches no
        // branch below; in that last case the prefix stays empty and the table name gets the whole
        // 18.
        int maxLen = 18 ;
        if (storageDesign instanceof StorageDesignUDB)
        	shortName = "A" + importModificationType + "" + arc_index + "_";
        else if (storageDesign instanceof StorageDesignDB2v70) {
        	// DB2 v7 uses no trailing underscore and an 8-character limit, so AU1 leaves 5
        	// characters for the table name.
        	shortName = "A" + importModificationType + "" + arc_index;
        	maxLen = 8;
        }
        else if (storageDesign instanceof StorageDesignDB2v80){
        	// DB2 v8 uses the ARCTR_ prefix and a 128-character limit; ARCTR_I1_ is 9 characters
        	// long, which leaves 119.
        	shortName = "ARCTR_" + importModificationType + "" + arc_index + "_";
        	maxLen = 128;
        }  
        s = storageDesign.getFormatedName (shortName + getStringWithMaxLength(tableProxy.getName(), maxLen-shortName.length()));
        // The schema qualifier is added after the length budget has been applied, so it does not
        // count toward the limit.
        if (tableProxy.getUserSchema() != null && storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
        	s = storageDesign.getFormatedName (tableProxy.getUserSchema().getName()) + "." + s;
        }
        return s;
    }
}
