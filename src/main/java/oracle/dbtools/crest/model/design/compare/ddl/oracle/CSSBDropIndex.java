/*
 * Writes the drop statement for an index or key held on the correspondent side of a comparison
 * node. Primary and unique keys are dropped as table constraints with CASCADE, and other indexes
 * with DROP INDEX under the proxy's user-qualified name. The caller's fkMap, keyed by object ID,
 * records every key dropped here and blocks any ID already present, so sharing one map stops the
 * same key from being dropped twice.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.Map;

import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class CSSBDropIndex extends AbstractCSSBOracle{

    /**
     * Owned by the caller and written to here; its values are the dropped KeyObjects.
     */
    private Map fkMap;
    public CSSBDropIndex(Map fkMap){
        this.fkMap=fkMap;
    }
    public boolean canHandle(Object obj) {
        if (((CompareObjectSelection)obj).getCorrespondentNode().getObject() instanceof Index) {
            return true;
        }
        return false;
    }
    public void doAppend(StringBuffer out, Object obj, boolean format) {
        
        if(obj==null){
            return;
        }
        CompareObjectSelection esuEngUnit=(CompareObjectSelection)obj;
        KeyObject index=(KeyObject)esuEngUnit.getCorrespondentNode().getObject();
        // A missing correspondent key, or an ID already recorded by this class or by the caller,
        // ends the call with no output.
        if(index==null||fkMap.containsKey(index.getObjectID())){
            return;
        }
        StringBuffer str = new StringBuffer();
        String firstpart = new String();
        Table table = (Table)index.getContainerObject();
        StorageDesignOracle storage=(StorageDesignOracle)table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
        // Key drops count as alter-table statements, and plain index drops count as drop-index
        // statements.
        if(index.isPK()||index.isUnique()){
            appendStringWithSpace(str,"ALTER");
            appendStringWithSpace(str,"TABLE");
            appendStringWithSpace(str,getTableName(esuEngUnit,storage));
            appendStringWithSpace(str,"DROP");
            appendStringWithSpace(str, "CONSTRAINT");
            appendStringWithSpace(str,storage.getFormatedName(index.getName()));
            firstpart = str.toString();
            appendStringWithSpace(str,"CASCADE");
            appendToBuffer(out, str, firstpart);
            appendNewLine(str, format,0);
            appendLineFinisher(str, format);
            appendToBuffer(out, str, firstpart);
            CDDLFileMaker.incrementAlterTable();
        }else{
            appendDrop(str);
            appendStringWithSpace(str,"INDEX");        
            IndexProxyOracle indexp = (IndexProxyOracle)storage.getIndexProxySet().getProxy(index.getObjectID());
            appendStringWithSpace(str,storage.getFormatedName(indexp.getUserNameAndName()));
            firstpart = str.toString();
            appendToBuffer(out, str, firstpart);
            appendNewLine(str, format,0);
            appendLineFinisher(str, format);
            appendToBuffer(out, str, firstpart);
            CDDLFileMaker.incrementDropIndex();
        }
        fkMap.put(index.getObjectID(), index);
    }
    /**
     * Schema and name are joined before a single getFormatedName call, e.g.
     * getFormatedName("HR.EMP"), and the schema is added whenever the setting is on. No table node
     * gives an empty name.
     */
    private String getTableName(CompareObjectSelection selNode,StorageDesignOracle storage){
        CompareObjectSelection sel=selNode.getTableNode();
        if(sel!=null){
            if(storage.getAppView().getSettings().isIncludeSchemaInDDL()){
                return storage.getFormatedName(sel.getChoosedPropertyValue(PropertiesComparator.SCHEMA)+'.'+sel.getChoosedPropertyValue(PropertiesComparator.NAME));
            }else{
                return storage.getFormatedName(sel.getChoosedPropertyValue(PropertiesComparator.NAME));
            }
        }
        return "";
    }
}
