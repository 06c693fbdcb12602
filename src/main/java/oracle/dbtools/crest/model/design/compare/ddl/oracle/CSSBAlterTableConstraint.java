/*
 * Generates Oracle ALTER TABLE ... ADD CHECK statements for table-level constraints found by a
 * model comparison. doAppend resolves the Oracle storage design of the constraint's table into the
 * storageDesign field, which every helper reads, so it must run first. A node that can be created
 * is added from the model rule and the storage proxy's constraint. Otherwise, if the name or rule
 * was selected, the old constraint is dropped through CSSBDropTableConstraint using the
 * correspondent node and re-added with that node's chosen name and rule. Both paths share the same
 * statement layout and append the constraint state clauses.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class CSSBAlterTableConstraint  extends AbstractCSSBOracle{

    /**
     * Drop generator for the old constraint, created afresh for each modified constraint.
     */
    private CSSBDropTableConstraint dropconstraint;
    
    /**
     * Set by doAppend for the current constraint's table; the helpers and getTableName read it.
     */
    protected StorageDesignOracle storageDesign;
    
    public boolean canHandle(Object obj) {
        if (((CompareObjectSelection)obj).getObject() instanceof TableLevelConstraint) {
            return true;
        }
        return false;
    } 
    protected void doAppend(StringBuffer script, Object object, boolean format) {
        CompareObjectSelection selNode = (CompareObjectSelection) object;
        // The correspondent node supplies the drop target and the chosen name and rule when an
        // existing constraint is modified.
        CompareObjectSelection choosedCorr=selNode.getCorrespondentNode();
        TableLevelConstraint constr = (TableLevelConstraint) selNode.getObject();
        Table tab = constr.getTable();
        // A constraint with no table produces no output.
        if (tab != null) {
            storageDesign = (StorageDesignOracle)tab.getDesign().getStorageDesign(tab.getSelectedRDBMSSite(), tab);
            if(selNode.canBeCreate()){
                appendAddConstraint(script,selNode,tab,format);
            }else{
                appendModifyConstraint(script,selNode,choosedCorr,tab,format);
            }
        }
    }
    /**
     * Writes nothing unless the table has a proxy, the name or rule is among the selected
     * properties, and the constraint is marked for DDL. The drop is written before the re-add so
     * the new definition replaces the old one rather than colliding with it.
     */
    private void appendModifyConstraint(StringBuffer script,CompareObjectSelection selNode,CompareObjectSelection corrSel,Table tab,boolean format){
        TableProxyOracle tablep= (TableProxyOracle)storageDesign.getTableProxySet().getProxy(tab.getObjectID());
        Map modprops=getPropertiesMap(selNode);
        if(tablep!=null&&!modprops.isEmpty()){
            TableLevelConstraint tlc=(TableLevelConstraint)selNode.getObject();
            TableCheckConstraintOracle tc=tablep.getTableConstraint(tlc);
            if(tlc.isGenerateInDDL()){
                dropconstraint=new CSSBDropTableConstraint();
                if(dropconstraint==null){
                    dropconstraint=new CSSBDropTableConstraint();
                }
                dropconstraint.doAppend(script, corrSel, format);
                // Name and rule come from the correspondent node's chosen values, not from the map
                // above, which only decides whether anything is emitted.
                String name=corrSel.getChoosedPropertyValue(PropertiesComparator.NAME);
                String rule=corrSel.getChoosedPropertyValue(PropertiesComparator.RULE);
                StringBuffer str=new StringBuffer();
                appendBeforeAlterScript(script,format,tab);
                appendStringWithSpace(str, "ALTER");
                appendStringWithSpace(str, "TABLE");
                appendStringWithSpace(str, getTableName(corrSel));
                appendStringWithSpace(str, "ADD");
                // An empty name, or one starting with SYS_ in any letter case such as sys_c0042,
                // omits the CONSTRAINT clause so the database names the constraint itself.
                if(!"".equals(name)&&!name.toUpperCase().startsWith("SYS_")){
                    appendStringWithSpace(str, "CONSTRAINT");
                    appendStringWithSpace(str, storageDesign.getFormatedName(name));
                }
                // oldstr keeps the statement header up to the constraint name; it is passed with
                // the growing buffer to both appendToBuffer calls.
                String oldstr=str.toString();
                appendNewLine(str, format,1);
                appendStringWithSpace(str, "CHECK");
                appendString(str, '(');
                appendString(str, rule);
                appendString(str, ')');
                appendTableConstraintState(str,tc,format);
                appendToBuffer(script, str, oldstr);
                appendNewLine(str, format,0);
                appendLineFinisher(str, format);
                appendNewLine(str, format,0);
                appendToBuffer(script, str, oldstr);
                CDDLFileMaker.incrementAlterTable();
                appendAfterAlterScript(script,format,tab);
            }
        }
    }
    /**
     * Collects the left values of the selected NAME and RULE properties keyed by property name; a
     * later holder with the same name overwrites an earlier one, and an empty map means neither
     * was selected.
     */
    private Map getPropertiesMap(CompareObjectSelection selNode){
        Map map=new TreeMap();
        PropertiesComparator comp=selNode.getPropertiesComparator();
        Collection list=comp.getPropertiesList();
        Iterator it=list.iterator();
        while (it.hasNext()) {
            EngPropertyHolder holder=(EngPropertyHolder)it.next();
            if(holder.isSelected()){
                if(holder.getName().equals(PropertiesComparator.NAME)){
                    map.put(PropertiesComparator.NAME,holder.getLeftValue());
                }else if(holder.getName().equals(PropertiesComparator.RULE)){
                    map.put(PropertiesComparator.RULE,holder.getLeftValue());
                }
            }
        }
        return map;
    }
    /**
     * Uses the model constraint's rule but the storage proxy's constraint name; nothing is written
     * for an empty rule, a constraint not generated in DDL, or a table without a proxy.
     */
    private void appendAddConstraint(StringBuffer script,CompareObjectSelection selNode,Table tab,boolean format){
        TableLevelConstraint tlc=(TableLevelConstraint)selNode.getObject();
        String rule=tlc.getRule();
        if(!"".equals(rule)&&tlc.isGenerateInDDL()){
            TableProxyOracle tablep= (TableProxyOracle)storageDesign.getTableProxySet().getProxy(tab.getObjectID());
            if(tablep!=null){
                TableCheckConstraintOracle tc=tablep.getTableConstraint(tlc);
                String name=tc.getName();
                StringBuffer str=new StringBuffer();
                appendBeforeAlterScript(script,format,tab);
                appendStringWithSpace(str, "ALTER");
                appendStringWithSpace(str, "TABLE");
                appendStringWithSpace(str, getTableName(selNode));
                appendStringWithSpace(str, "ADD");
                if(!"".equals(name)&&!name.toUpperCase().startsWith("SYS_")){
                    appendStringWithSpace(str, "CONSTRAINT");
                    appendStringWithSpace(str, storageDesign.getFormatedName(name));
                }
                String oldstr=str.toString();
                appendNewLine(str, format,1);
                appendStringWithSpace(str, "CHECK");
                appendString(str, '(');
                appendString(str, rule);
                appendString(str, ')');
                appendTableConstraintState(str,tc,format);
                appendToBuffer(script, str, oldstr);
                appendNewLine(str, format,0);
                appendLineFinisher(str, format);
                appendNewLine(str, format,0);
                appendToBuffer(script, str, oldstr);
                CDDLFileMaker.incrementAlterTable();
                appendAfterAlterScript(script,format,tab);
            }
        }
    }
    /**
     * Appends deferrability, enable/validate and exceptions clauses, each starting with
     * appendNewLine at level 2. With the include-default-settings option every clause is explicit;
     * without it only non-default ones appear, so enable NO with validate NO yields DISABLE and
     * then NOVALIDATE on separate lines.
     */
    private void appendTableConstraintState(StringBuffer out, TableCheckConstraintOracle tbl, boolean format) {
        // Any value other than NO, including null, counts as deferrable; INITIALLY IMMEDIATE is
        // the default and is written only when defaults are included.
        if (!"NO".equalsIgnoreCase(tbl.getDeferrable())) {
            appendNewLine(out, format,2);
            appendStringWithSpace(out, "DEFERRABLE");
            if ("DEFERRED".equalsIgnoreCase(tbl.getInitially())) {
                appendStringWithSpace(out, "INITIALLY");
                appendStringWithSpace(out, "DEFERRED");
            } else {
                if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
                    appendStringWithSpace(out, "INITIALLY");
                    appendStringWithSpace(out, "IMMEDIATE");
                }
            }
        } else {
            if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
                appendNewLine(out, format,2);
                appendStringWithSpace(out, "NOT");
                appendStringWithSpace(out, "DEFERRABLE");
            }
        }
        if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
            appendNewLine(out, format,2);
            if ("YES".equalsIgnoreCase(tbl.getEnable())) {
                appendStringWithSpace(out, "ENABLE");
            } else {
                appendStringWithSpace(out, "DISABLE");
            }
            if ("YES".equalsIgnoreCase(tbl.getValidate())) {
                appendStringWithSpace(out, "VALIDATE");
            } else {
                appendStringWithSpace(out, "NOVALIDATE");
            }
        }else{
            // Without defaults, only DISABLE, a VALIDATE paired with it, and NOVALIDATE are
            // written; ENABLE and a VALIDATE on an enabled constraint are omitted.
            if ("NO".equalsIgnoreCase(tbl.getEnable())) {
                appendNewLine(out, format,2);
                appendStringWithSpace(out, "DISABLE");
                if ("YES".equalsIgnoreCase(tbl.getValidate())) {
                    appendStringWithSpace(out, "VALIDATE");
                }
            }
            if ("NO".equalsIgnoreCase(tbl.getValidate())) {
                appendNewLine(out, format,2);
                appendStringWithSpace(out, "NOVALIDATE");
            }
        }
        // EXCEPTIONS INTO clause
        if (tbl.getExceptionsTable() != null) {
            appendNewLine(out, format,2);
            appendStringWithSpace(out, "EXCEPTIONS");
            appendStringWithSpace(out, "INTO");
            // The exceptions table is named by its formatted long DDL name.
            appendStringWithSpace(out,  storageDesign.getFormatedName(tbl.getExceptionsTable().getLongNameDDL()));
        }
    }
    /**
     * @param sel
     *            selection whose table node supplies the name
     * @return the formatted table name, prefixed with the schema when configured,
     *         or an empty string if there is no table node
     */
    protected String getTableName(CompareObjectSelection sel) {
        String tableName="";
        CompareObjectSelection tnode=sel.getTableNode();
        if(tnode!=null){
            String schemaName=tnode.getMergedProperty(PropertiesComparator.SCHEMA);
            tableName=storageDesign.getFormatedName(tnode.getMergedProperty(PropertiesComparator.NAME));
            // The schema prefix is added only for a non-empty schema when the include-schema
            // setting is on. Schema and table are formatted separately, e.g. HR and EMP give
            // formatted HR, a dot, then formatted EMP. Both values are the table node's merged
            // properties.
            if(!"".equals(schemaName)&&storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()){
                tableName=storageDesign.getFormatedName(schemaName)+'.'+tableName;
            }
        }
        return tableName;
    }
}
