package oracle.dbtools.crest.exports.ddl.oracle.v9i;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBTableOraclev10g;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;

public class SSBTableOraclev9i extends AbstractSSBOracle {
	private StorageDesignOraclev9i storageDesign;

	private void appendXMLTypeColumnProps(StringBuffer buffer, ColumnProxyOraclev9i columnProxy, boolean newLines) {
		appendNewLine(buffer, newLines, 1);				
		appendStringWithSpace(buffer, "XMLTYPE");
		appendStringWithSpace(buffer, "COLUMN");
		appendStringWithSpace(buffer, this.storageDesign.getFormatedName(columnProxy.getName()));
		appendStringWithSpace(buffer, "STORE AS");
		// Any storage choice other than OBJECT RELATIONAL, compared case-insensitively, falls
		// through to CLOB storage.
		if (columnProxy.getStoreAs().equalsIgnoreCase("OBJECT RELATIONAL")){// type relational
			appendStringWithSpace(buffer, "OBJECT RELATIONAL");			
		} else {
			appendStringWithSpace(buffer, "CLOB");
			String name = columnProxy.getLobSegmentName();
			if (name != null && name.length() > 0) {
				appendStringWithSpace(buffer, this.storageDesign.getFormatedName(name));
			}
			appendNewLine(buffer,newLines,1);
			appendStringWithSpace(buffer, '(');
			appendNewLine(buffer,newLines,2);
			if (columnProxy.getTablespace() != null && this.storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
				appendStringWithSpace(buffer, "TABLESPACE");
				appendStringWithSpace(buffer, this.storageDesign.getFormatedName(columnProxy.getTablespace().getName()));
				appendNewLine(buffer, newLines, 2);
			}
			if (this.storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
				appendStringWithSpace(buffer, "STORAGE");
				appendStringWithSpace(buffer, '(');
				appendNewLine(buffer, newLines, 3);
				boolean bIncluded = false;
				// INITIAL and NEXT are written only for positive sizes. The other storage values
				// are written whenever their setting is on, whatever their value.
				if (columnProxy.getSCInitialExtent() > 0 && this.storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
					appendStringWithSpace(buffer, "INITIAL");
					appendStringWithSpace(buffer, columnProxy.getSCInitialExtent());
					appendNewLine(buffer, newLines, 3);
					bIncluded = true;
				}
				if (columnProxy.getSCNextExtent() > 0 && this.storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
					appendStringWithSpace(buffer, "NEXT");
					appendStringWithSpace(buffer, columnProxy.getSCNextExtent());
					appendNewLine(buffer, newLines, 3);
					bIncluded = true;
				}
				if (this.storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
					appendStringWithSpace(buffer, "PCTINCREASE");
					appendStringWithSpace(buffer, columnProxy.getSCPctIncrease());
					appendNewLine(buffer, newLines, 3);
					bIncluded = true;
				}
				if (this.storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
					appendStringWithSpace(buffer, "MINEXTENTS");
					appendStringWithSpace(buffer, columnProxy.getSCMinExtents());
					appendNewLine(buffer, newLines, 3);
					bIncluded = true;
				}
				if (this.storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
					appendStringWithSpace(buffer, "MAXEXTENTS");
					appendStringWithSpace(buffer, columnProxy.getSCMaxExtents());
					appendNewLine(buffer, newLines, 3);
					bIncluded = true;
				}
				// Unlike the entries above, FREELISTS ends without a line break. The entries after
				// it start with their own break instead.
				if (this.storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
					appendStringWithSpace(buffer, "FREELISTS");
					appendStringWithSpace(buffer, columnProxy.getSCFreeLists());
					bIncluded = true;
				}
				if (this.storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
					// FREELIST GROUPS is written only for counts above 1. A count of 0 or 1 is
					// left out even when the setting is on.
					if (columnProxy.getSCFreelistGroups() > 1) {
						appendNewLine(buffer, newLines, 3);
						appendStringWithSpace(buffer, "FREELIST");
						appendStringWithSpace(buffer, "GROUPS");
						appendStringWithSpace(buffer, columnProxy.getSCFreelistGroups());						
						bIncluded = true;
					}
				}
				if (this.storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
					appendNewLine(buffer, newLines, 3);
					appendStringWithSpace(buffer, "BUFFER_POOL");
					appendStringWithSpace(buffer, columnProxy.getSCBufferPool());
					bIncluded = true;
				}
				if (bIncluded) {
					appendNewLine(buffer, newLines, 2);
					appendStringWithSpace(buffer, ')');
					appendNewLine(buffer, newLines, 2);
				} else {
					// Nothing was written inside STORAGE, so everything from the last "STORAGE ("
					// to the end is cut off. This relies on the two tokens having been written as
					// exactly that text. If the text is not found, lastIndexOf returns -1 and
					// replace throws StringIndexOutOfBoundsException.
					int index = buffer.lastIndexOf("STORAGE (");
					buffer = buffer.replace(index, buffer.length(), "");
				}
			}
			if (columnProxy.getChunk() > 0) {
				appendStringWithSpace(buffer, "CHUNK");
				appendStringWithSpace(buffer, columnProxy.getChunk());						
				appendNewLine(buffer, newLines, 2);
			}
			if (columnProxy.getOldVersions().equalsIgnoreCase("RETENTION")) {
				appendStringWithSpace(buffer, "RETENTION");				
			} else {			
				appendStringWithSpace(buffer, "PCTVERSION");
				appendStringWithSpace(buffer, columnProxy.getPCTVersion());				
			}
			if (columnProxy.getFreepools() > 0){
				// FREEPOOLS is written only when FREELIST GROUPS was not, because both depend on a
				// group count above 1 in opposite ways. The generated LOB clause never carries
				// both.
				if (columnProxy.getSCFreelistGroups() > 1) {
					// do nothing
				} else {
					appendNewLine(buffer,newLines,2);
					appendStringWithSpace(buffer, "FREEPOOLS");
					appendStringWithSpace(buffer, columnProxy.getFreepools());
				}
			}
			appendStorageInRow(buffer, columnProxy.getStorageInRow(), newLines);
			appendNewLine(buffer,newLines,2);
			appendStringWithSpace(buffer, columnProxy.getCache());
			if (!"CACHE".equalsIgnoreCase(columnProxy.getCache()) && this.storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
				// If you have specified the CACHE option, you canot specify LOGGING.
				if ("YES".equalsIgnoreCase(columnProxy.getLogging())) {
					appendStringWithSpace(buffer, "LOGGING");
				} else if ("NO".equalsIgnoreCase(columnProxy.getLogging())) {
					appendStringWithSpace(buffer, "NOLOGGING");
				} else if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendStringWithSpace(buffer,"LOGGING");
				}
			}
			appendNewLine(buffer,newLines,1);
			appendStringWithSpace(buffer, ')');
		}
		appendXMLSchemaSpec(buffer, columnProxy.getXmlSchemaUrl(), columnProxy.getXmlSchemaElement(), newLines);
	}
	
	private void appendXMLSchemaSpec(StringBuffer buffer, String xmlSchemaUrl, String xmlSchemaElement, boolean newLines) {
		// The schema clause is written only when an element is given. The XMLSCHEMA URL is
		// optional and is left out when empty.
		if (xmlSchemaElement != null && xmlSchemaElement.length() > 0) {
			
			appendNewLine(buffer, newLines, 2);
			
			if (xmlSchemaUrl != null && xmlSchemaUrl.length() > 0) {
				buffer.append("XMLSCHEMA").append(' ').append('"').append(xmlSchemaUrl).append('"');
				appendNewLine(buffer, newLines, 2);
			}
			buffer.append("ELEMENT").append(' ').append('"').append(xmlSchemaElement).append('"').append(' ');
		}
	}

	private void appendVarrayColumnProp(StringBuffer buffer, ColumnProxyOraclev9i columnProxy, boolean newLines) {
		if (hasVarrayClause(columnProxy)) {
			
			appendNewLine(buffer, newLines, 1);
			appendStringWithSpace(buffer, "VARRAY");
			appendStringWithSpace(buffer, this.storageDesign.getFormatedName(columnProxy.getName()));
			
			appendSubstitutableColumnClause(buffer, columnProxy, newLines, false);
			// An empty LOB segment name means the VARRAY gets no STORE AS LOB clause.
			if (!columnProxy.getLobSegname().equals("")) {
				appendStringWithSpace(buffer, "STORE AS");
				appendStringWithSpace(buffer, "LOB");
				appendStringWithSpace(buffer, this.storageDesign.getFormatedName(columnProxy.getLobSegname()));
			}
		}
	}

	private void appendOid(StringBuffer buffer, Table table, TableProxyOracle tableProxy,
			boolean newLines) {
		// Only root tables get OBJECT IDENTIFIER and OIDINDEX clauses.
		if (table.isRoot()) {
			if (table.isOidIsPK() && table.getOidPKColumns().size() > 0) {
				appendNewLine(buffer, newLines, 1);
				appendStringWithSpace(buffer, "OBJECT");
				appendStringWithSpace(buffer, "IDENTIFIER");
				appendStringWithSpace(buffer, "IS");
				appendStringWithSpace(buffer, "PRIMARY KEY");
			}
			
			// OIDINDEX is written when either a segment or a non-empty index name is set. Each
			// part is then added only if present.
			if (tableProxy != null && (tableProxy.getOidIndexSegment() != null || !"".equalsIgnoreCase(tableProxy.getOidIndexName()))) {
				appendNewLine(buffer, newLines, 1);
				appendStringWithSpace(buffer, "OIDINDEX");
				
				if (!"".equalsIgnoreCase(tableProxy.getOidIndexName())) {
					appendStringWithSpace(buffer, this.storageDesign.getFormatedName(tableProxy.getOidIndexName()));
				}
				
				if (tableProxy.getOidIndexSegment() != null) {
					appendNewLine(buffer, newLines, 1);
					appendStringWithSpace(buffer, '(');
					SegmentOraclev9i oidIndexSegment = (SegmentOraclev9i) tableProxy.getOidIndexSegment();
					appendSegment(buffer, oidIndexSegment, false, newLines, null, "");
					appendStringWithSpace(buffer, ')');
				}
			}
		}
	}

	private void appendObjectTypeColProperties(StringBuffer buffer, Table table,
			TableProxyOraclev9i tableProxy, boolean newLines) {
		if (table.isBST() && tableProxy != null) {
			// bFirst stays true until the opening parenthesis is written. Every later section
			// opens it if still needed, and the closing parenthesis is added only when it was
			// opened.
			boolean bFirst = true;
			Column[] cols = (Column[]) table.getElements();
			for (int i = 0; i < cols.length; i++) {
				Column column = cols[i];
				ColumnProxyOracle columnProxy = (ColumnProxyOracle) tableProxy.getColumnProxy(column.getObjectID());
				if (shouldGenerateObjectPropDefinition(column, columnProxy)) {
					if (bFirst) {
						appendNewLine(buffer, newLines, 1);
						appendStringWithSpace(buffer, '(');
						bFirst = false;
					} else {
						appendComma(buffer);
					}
					appendNewLine(buffer, newLines, 1);
					appendString(buffer, ' ');
					appendStringWithSpace(buffer, this.storageDesign.getFormatedName(columnProxy.getName()));
					appendColumnOptions(buffer,column, columnProxy, newLines);
					appendColumnRefConstraint(buffer,column, columnProxy, newLines);
					appendColumnConstraints(buffer,column, columnProxy, newLines);
				}
			}
			boolean bNotNull = false;
			for (Column column : (List<Column>) table.getNestedElements()) {
				if (column.isMandatory()) {
					bNotNull = true;
				}
			}
			if (bNotNull) {
				// The parenthesis is opened here without clearing bFirst. The helper receives the
				// flag and returns its updated value.
				if (bFirst) {
					appendNewLine(buffer, newLines, 1);
					appendStringWithSpace(buffer, '(');
				}
				bFirst = appendNestedColumnNotNullChecks(buffer, tableProxy, newLines, bFirst);
			}
			boolean bConstraints = false;
			for (Iterator iterator = tableProxy.getTableCheckConstraints().iterator(); iterator.hasNext();) {
				TableCheckConstraintOracle propConstraint = (TableCheckConstraintOracle) iterator.next();
				boolean generateInDDL = propConstraint.getTableConstraint().isGenerateInDDL();
				if (generateInDDL) {
					String rule = propConstraint.getTableConstraint().getRule();
					// names starting with SYS_ are treated as unnamed
					String name = propConstraint.getName();
					if (name.toUpperCase().startsWith("SYS_")){
						name = "";
					}
					// Only constraints that count as unnamed and have a non-empty rule cause the
					// table constraint section to be written. A name starting with SYS_ counts as
					// unnamed.
					if ("".equals(name) && !"".equals(rule)) {
						bConstraints = true;
					}
				}
			}
			if (bConstraints) {
				if (bFirst) {
					appendNewLine(buffer, newLines, 1);
					appendStringWithSpace(buffer, '(');
				}
				bFirst = appendTableConstraintsDefinition(buffer, tableProxy, newLines, bFirst);
			}
			// The primary key from the OID columns always comes last in the property list, after a
			// comma if anything came before it.
			if (table.getOidPKColumns().size() > 0) {// for bst
				if (bFirst) {
					appendNewLine(buffer, newLines, 1);
					appendStringWithSpace(buffer, '(');
					bFirst = false;
				} else {
					appendComma(buffer);
				}
				appendPK_ObjectType(buffer, table, tableProxy, newLines);
			}
			if (!bFirst) {
				appendNewLine(buffer, newLines, 1);
				appendStringWithSpace(buffer, ')');
			}
		}
	}

	private boolean shouldGenerateObjectPropDefinition(Column column,	ColumnProxyOracle columnProxy) {
		// OID columns never get an inline property definition.
		if (column.isOid()) {
			return false;
		}
				
		// if notnull
		if (!column.getNullsAllowed()) {
			return true;
		}
		
		String defaultValue = columnProxy.getDefaultValue();
		if (defaultValue != null && !"".equalsIgnoreCase(defaultValue)){
			return true;
		}
		
		if (column.isReference() && "YES".equalsIgnoreCase(columnProxy.getWithRowId())) {
			return true;	
		}

		if (SSBTableOraclev10g.willGenerateInlineColumnConstrOra(column, columnProxy)){
			return true;
		}
		return false;
	}
	
	private void appendPK_ObjectType(StringBuffer buffer, Table table,
			TableProxyOracle tableProxy, boolean newLines) {
		String name = this.storageDesign.getFormatedName(tableProxy.getPKName());
		// An empty formatted primary key name means nothing is written for the key.
		if (!"".equals(name)) {
			appendNewLine(buffer, newLines, 1);
			appendStringWithSpace(buffer, "CONSTRAINT");
			appendStringWithSpace(buffer, name);
			appendStringWithSpace(buffer, "PRIMARY KEY");
			appendStringWithSpace(buffer, '(');
			boolean bFirst = true;
			// Column names are formatted through each column proxy's own storage design rather
			// than this.storageDesign.
			Iterator<Column> iterator = ((List<Column>) table.getOidPKColumns()).iterator();
			while (iterator.hasNext()) {
				ColumnProxyOracle columnProxy = (ColumnProxyOracle) tableProxy
						.getColumnProxy(iterator.next().getObjectID());
				if (bFirst) {
					bFirst = false;
				} else {
					appendStringWithSpace(buffer, ',');
				}
				appendStringWithSpace(buffer, (columnProxy.getStorageDesign()
						.getFormatedName(columnProxy.getName())));
			}
			appendStringWithSpace(buffer, ')');
		}
	}

	
	
	
}
