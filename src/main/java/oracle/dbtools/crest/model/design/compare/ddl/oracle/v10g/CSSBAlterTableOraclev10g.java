/*
 * Builds the ALTER-style DDL for one compared table. doAppend reads the compare selection, then
 * looks up the table's storage design and its proxy. For selected general properties it writes a
 * comment-on statement and spatial registrations. The five mapped storage properties go into a
 * single ALTER TABLE segment clause, and any other selected storage property gets only a note
 * comment. When the table is unmodified and has no changed children, it writes only a "not
 * modified" comment. canHandle accepts selections that wrap a Table.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.PropertyNames;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class CSSBAlterTableOraclev10g extends AbstractCSSBOraclev10g {

    @Override
    protected void doAppend(StringBuffer sb, Object o, boolean newLine) {
    	// The argument must be a CompareObjectSelection wrapping a Table; otherwise these casts
    	// throw ClassCastException.
    	CompareObjectSelection cos = (CompareObjectSelection)o;
    	Table table = (Table)cos.getObject();
        // The design is looked up for the table's selected RDBMS site and stored on the instance;
        // the ALTER TABLE line later formats the table name through it.
        this.storageDesign = (StorageDesignOraclev10g)table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
        TableProxyOraclev10g tableProxy =
                (TableProxyOraclev10g)this.storageDesign.getTableProxySet().getProxy(table.getObjectID());
        if (cos.isModified()) {
            // Only selected entries are acted on, and any property name other than the two below
            // is ignored here.
            for (EngPropertyHolder egph : (List<EngPropertyHolder>)cos.getPropertiesComparator().getPropertiesList()) {
                if (egph.isSelected()) {
                    if (egph.getName().equals(PropertiesComparator.COMMENT_IN_RDBMS)) {
                        // A selected comment property is emitted only when the application
                        // settings enable comments in the RDBMS.
                        if (table.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
                            appendCommentOn(sb, tableProxy, newLine);
                        }
                    } else if (egph.getName().equals(PropertiesComparator.SPATIAL_TABLE)) {
                        // parseBoolean is true only for "true" in any case, so a null or any other
                        // left value skips registration.
                        if (Boolean.parseBoolean(egph.getLeftValue())) {
                            for (SpatialColumnDefObject sc : (List<SpatialColumnDefObject>)table.getSpatialDefinitions()) {
                                // A definition is registered only if it names a spatial column or
                                // is function-based; for example, two definitions where one has
                                // neither yield one registration.
                                if (sc.getSpatialColumn() != null || sc.isFunction()) {
                                    appendRegisterSpatialTable(sb, table, sc, newLine);
                                }
                            }
                        }
                    }
                }
            }
            // The selected storage entries are split into two kinds. The five known names map to
            // DDL keywords in propertiesList and set tableModified, while any other selected entry
            // only sets hasStorageProperties.
            List<String> propertiesList = new ArrayList<String>();
            boolean tableModified = false;
            boolean hasStorageProperties = false;
            for (EngPropertyHolder egph : (List<EngPropertyHolder>)cos.getPropertiesComparator().getStoragePropertiesList()) {
                if (egph.isSelected()) {
                    // Names are compared ignoring case, so an entry spelled PctFree still maps to
                    // PCTFREE.
                    if (egph.getName().equalsIgnoreCase(PropertyNames.PCT_FREE)) {
                        propertiesList.add("PCTFREE");
                        tableModified = true;
                    } else if (egph.getName().equalsIgnoreCase(PropertyNames.PCT_USED)) {
                        propertiesList.add("PCTUSED");
                        tableModified = true;
                    } else if (egph.getName().equalsIgnoreCase(PropertyNames.INIT_TRANS)) {
                        propertiesList.add("INITRANS");
                        tableModified = true;
                    } else if (egph.getName().equalsIgnoreCase(PropertyNames.MAX_TRANS)) {
                        propertiesList.add("MAXTRANS");
                        tableModified = true;
                    } else if (egph.getName().equalsIgnoreCase(PropertyNames.SC_BUFFER_POOL)) {
                        propertiesList.add("BUFFER_POOL");
                        tableModified = true;
                    } else {
                        hasStorageProperties = true;
                    }
                }
            }
            // All mapped keywords share one ALTER TABLE, wrapped by the before and after alter
            // scripts for the proxy's container object, and the alter-table count is incremented
            // once. For example, selected PCT_FREE and MAX_TRANS give one statement whose segment
            // clause receives [PCTFREE, MAXTRANS].
            if (tableModified) {
                appendNewLine(sb, newLine, 0);
                appendBeforeAlterScript(sb, newLine, (ContainerObject)tableProxy.getObject());
                appendStringWithSpace(sb, "ALTER");
                appendStringWithSpace(sb, "TABLE");
                appendStringWithSpace(sb, this.storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
                appendSegment(sb, tableProxy.getSegment(), newLine, tableProxy.getTableSpace(), 
                        tableProxy.getLogging(), propertiesList);
                appendNewLine(sb, newLine, 0);
                appendLineFinisher(sb, newLine);
                appendAfterAlterScript(sb, newLine, (ContainerObject)tableProxy.getObject());
                CDDLFileMaker.incrementAlterTable();
            }
            // Storage changes outside the five mapped names produce no DDL, only this note
            // followed by a blank line.
            if (hasStorageProperties) {
                appendStringWithSpace(sb, "-- Table " + table.getName() + " some storage properties are not modified");
                appendNewLine(sb, newLine, 0);
                appendNewLine(sb, newLine, 0);
            }
        } else if (!cos.hasChildsWithChangeStatus()) {
            // This is reached only for an unmodified selection without changed children; an
            // unmodified table whose children changed writes nothing here.
            appendStringWithSpace(sb, "-- Table " + table.getName() + " is not modified");
            appendNewLine(sb, newLine, 0);
            appendNewLine(sb, newLine, 0);
        }
    }

    @Override
    public boolean canHandle(Object o) {
        // The cast is unchecked, so a non-selection argument throws rather than returning false.
        CompareObjectSelection cos = (CompareObjectSelection)o;
        if (cos.getObject() instanceof Table) {
            return true;
        }
        return false;
    }
    
}
