/*
 * Builds the Oracle ALTER TABLE script for one table node of a model comparison. For a modified
 * table it first walks the selected general properties. It emits a comment statement when the
 * comment property is selected and the settings allow RDBMS comments, and spatial registration for
 * the table's spatial definitions when the spatial flag's left value is true. It then folds the
 * selected storage properties into one ALTER TABLE with the chosen segment attributes, adding a
 * remark line when other storage properties were selected. An unmodified table with no changed
 * children gets a localized not-modified message instead.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.PropertyNames;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class CSSBAlterTable extends AbstractCSSBOraclev9i{
    protected void doAppend(StringBuffer out,Object obj,boolean format){
        CompareObjectSelection curTables =(CompareObjectSelection)obj;
        Table tables=(Table)curTables.getObject();
        // The inherited storageDesign field is reassigned on every call, so all name formatting
        // below, including the not-modified branch, uses the current table's design; the cast
        // requires the table's selected site to have a v9i storage design.
        storageDesign = (StorageDesignOraclev9i)tables.getDesign().getStorageDesign(tables.getSelectedRDBMSSite(), tables);
        TableProxyOraclev9i tablep=(TableProxyOraclev9i)storageDesign.getTableProxySet().getProxy(tables.getObjectID());
        if(curTables.isModified()){
            Collection list=curTables.getPropertiesComparator().getPropertiesList();
            Iterator it=list.iterator();
            while(it.hasNext()){
                EngPropertyHolder holder=(EngPropertyHolder)it.next();
                if(holder.isSelected()){
                    if(holder.getName().equals(PropertiesComparator.COMMENT_IN_RDBMS)){
                        if(tables.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()){
                            appendCommentOn(out, tablep,format);
                        }
                    }else if(holder.getName().equals(PropertiesComparator.SPATIAL_TABLE)){
                        // Boolean.parseBoolean is true only for "true" in any letter case, so a
                        // null or any other left value registers nothing.
                        if(Boolean.parseBoolean(holder.getLeftValue())){
                            Iterator spatialcolIt=tables.getSpatialDefinitions().iterator();
                            while(spatialcolIt.hasNext()){
                                SpatialColumnDefObject spatialcol=(SpatialColumnDefObject)spatialcolIt.next();
                                // Definitions with neither a spatial column nor a function are
                                // skipped; each remaining definition gets its own registration.
                                if(spatialcol.getSpatialColumn()!=null||spatialcol.isFunction())
                                    appendRegisterSpatialTable(out, tables, spatialcol,format);
                            }
                        }
                    }
                }
            }
            // storageList holds Oracle keywords in the order the selected properties appear, e.g.
            // PCT_FREE then MAX_TRANS gives [PCTFREE, MAXTRANS], and is handed to appendSegment.
            // The two flags are independent, so one pass can trigger both the statement and the
            // remark.
            List storageList=new ArrayList();
            boolean isStorage=false;
            boolean isNotStorage=false;
            list=curTables.getPropertiesComparator().getStoragePropertiesList();
            Iterator storageIt=list.iterator();
            while(storageIt.hasNext()){
                EngPropertyHolder holder=(EngPropertyHolder)storageIt.next();
                if(holder.isSelected()){
                    // Names are matched ignoring case; any selected property other than these four
                    // only sets isNotStorage.
                    if(holder.getName().equalsIgnoreCase(PropertyNames.PCT_FREE)){
                        storageList.add("PCTFREE");
                        isStorage=true;
                    }else if(holder.getName().equalsIgnoreCase(PropertyNames.PCT_USED)){
                        storageList.add("PCTUSED");
                        isStorage=true;
                    }else if(holder.getName().equalsIgnoreCase(PropertyNames.INIT_TRANS)){
                        storageList.add("INITRANS");
                        isStorage=true;
                    }else if(holder.getName().equalsIgnoreCase(PropertyNames.MAX_TRANS)){
                        storageList.add("MAXTRANS");
                        isStorage=true;
                    }else{
                        isNotStorage=true;
                    }
                }
            }
            // One ALTER TABLE covers all selected segment attributes; it sits between the before-
            // and after-alter hooks for the table's object and is counted once.
            if(isStorage){
                appendNewLine(out, format, 0);
                appendBeforeAlterScript(out,format,(ContainerObject)tablep.getObject());
                appendStringWithSpace(out, "ALTER");
                appendStringWithSpace(out, "TABLE");
                appendStringWithSpace(out, storageDesign.getFormatedName(tablep.getLongNameDDL()));
                appendSegment(out, tablep.getSegment(),format,tablep.getTableSpace(),tablep.getLogging(),storageList);
                appendNewLine(out, format, 0);
                appendLineFinisher(out, format);
                appendAfterAlterScript(out,format,(ContainerObject)tablep.getObject());
                CDDLFileMaker.incrementAlterTable();
            }
            // This remark is written even when the ALTER TABLE above was also emitted.
            if(isNotStorage){
                appendStringWithSpace(out, "-- Table "+tables.getName()+" some storage properties are not modified");
                appendNewLine(out, format,0);
                appendNewLine(out, format,0);
            }
        }else if(!curTables.hasChildsWithChangeStatus()){
            // Reached only when the table itself is unmodified and none of its children has a
            // change status; an unmodified table with changed children gets no output here.
            appendStringWithSpace(out, MessageFormat.format(Messages.getString("CSSBAlterTable.TableNotModified"),(storageDesign.getFormatedName(tables.getName()))));
            appendNewLine(out, format,0);
            appendNewLine(out, format,0);
        }
    }

    public boolean canHandle(Object obj) {
        CompareObjectSelection compare=(CompareObjectSelection)obj;
        if ((compare.getObject()) instanceof Table) {
            return true;
        }
        return false;
    }
}
