package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.exports.ddl.oracle.SSBAutoIncrementColumnOracle;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBCreateBitmapJoinIndexOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBTriggerOraclev10g;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.TableSelection;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.BitmapJoinIndexOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * Builds the DDL for an external table over unloaded table data: its directory, the external table
 * itself and their drops. It also has helpers for bitmap join indexes, auto-increment and other
 * triggers, and partition ordering.
 */
public class CSSBCreateRenameTableOraclev10g extends AbstractCSSBOraclev10g {

	/**
	 * Set only by createExtDirectory. createExtTable (DEFAULT DIRECTORY) and dropExtDir read it
	 * later, so createExtDirectory must run first for the same table. Otherwise they see the
	 * previous table's name, or null.
	 */
	private String directoryName;

	private CSSBIndexOraclev10g cssbIndex = null;

	private SSBCreateBitmapJoinIndexOraclev10g ssbBJIndex = null;

	private SSBTriggerOraclev10g ssbTriggers = null;

	/**
	 * Create statement: CREATE OR REPLACE DIRECTORY
	 *
	 * @param buffer
	 */
	private void createExtDirectory(StringBuffer buffer, TableSelection chosenTable, boolean b) {

		StringBuffer sb = new StringBuffer();
		String schemaName = null;
		String tableName = null;

		if (chosenTable == null){
                    return;
                }

		Table table = null;
		TableProxyOracle tableProxy = null;
		// Only a Table or a TableProxyOracle is handled. Anything else emits nothing and leaves
		// directoryName unchanged.
		if (!(chosenTable.getObject() instanceof Table)) {
			if (chosenTable.getObject() instanceof TableProxyOracle) {
				tableProxy = (TableProxyOracle) chosenTable.getObject();
				table = (Table) tableProxy.getObject();
				Design design = table.getDesign();
				// Side effect: storageDesign is replaced here and used by every later step for
				// this table.
				storageDesign = (StorageDesignOraclev10g) design.getStorageDesign(design.getSelectedRDBMSSite(), table);
			} else {
				return;
			}
		} else {
			table = (Table) chosenTable.getObject();
			Design design = table.getDesign();
			storageDesign = (StorageDesignOracle) design.getStorageDesign(design.getSelectedRDBMSSite(), table);
			tableProxy = (TableProxyOraclev10g) storageDesign.getTableProxySet().getProxy(table.getObjectID());
		}

		TableSelection cObjSelection = (TableSelection) chosenTable.getCorrespondentNode();
		String unloadDirectory = cObjSelection.getUnloadDirectory();
		// An empty unload directory on the correspondent selection falls back to the design-wide
		// setting.
		if ("".equals(unloadDirectory)) {
			unloadDirectory = cObjSelection.getObject().getDesign().getUnloadDirectory();
		}
		appendNewLine(buffer, b, 0);
		appendNewLine(buffer, b, 0);
		appendStringWithSpace(sb, "CREATE OR REPLACE DIRECTORY");
		directoryName = table.getName() + "_dir";
		// Oracle identifiers here are limited to 30 characters. If the suffixed name goes over,
		// the bare table name is used instead, without a further length check. Example: a
		// 27-character table name plus "_dir" gives 31, so the plain 27-character name is used.
		if (directoryName.length() > 30) {
                    directoryName = table.getName();
                }
		appendStringWithSpace(sb, storageDesign.getFormatedName(directoryName));
		appendNewLine(sb, b, 1);
		appendStringWithSpace(sb, "AS");
		appendStringWithSpace(sb, "'" + unloadDirectory + "'");
		appendToBuffer(buffer, sb, sb.toString());
		appendNewLine(buffer, b, 0);
		appendLineFinisher(sb, b);
	}

	private String newline() {
		return SQLStatementBuilder.NEWLINE;
	}

	public String newTab() {
		return "    ";
	}

	private String getColumnAndTypePresentation(String colStrRepresentation, String dataType, Design design) {

		String dataTypeU = dataType.toUpperCase();
		String columnAndFullDataTypeStr = colStrRepresentation;
		// Substring test, so VARCHAR2, NCHAR and NVARCHAR2 match too. Because CHAR is tested
		// first, a type containing CHAR never gets a date mask.
		if (dataTypeU.indexOf("CHAR") > -1) {
			String length = Token.getValBetweenBrackets(dataTypeU);
			// The first token of the bracketed text becomes the field length. Unbracketed CHAR and
			// NCHAR get length 1 only when default settings are included in DDL. Otherwise no
			// field type is added.
			if (length.length() > 0) {

				columnAndFullDataTypeStr += " CHAR (" + Token.getFirstToken(length) + ')';
			} else if (dataTypeU.equals("CHAR") || dataTypeU.equals("NCHAR")) {
				if (design.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					length = "1";
					columnAndFullDataTypeStr += " CHAR (" + length + ')';
				}
			}
		} else if (dataTypeU.indexOf("DATE") > -1) {
			columnAndFullDataTypeStr += " CHAR DATE_FORMAT DATE MASK '" + design.getEngDateFormat() + "'";
		} else if (dataTypeU.indexOf("TIMESTAMP") > -1) {
			// Order matters: no ZONE gives a plain timestamp mask, ZONE without LOCAL uses the
			// time zone format, and LOCAL falls back to the plain timestamp format.
			if (dataTypeU.indexOf("ZONE") == -1) {
				columnAndFullDataTypeStr += " CHAR DATE_FORMAT TIMESTAMP MASK '" + design.getEngTimestampFormat() + "'";
			} else if (dataTypeU.indexOf("LOCAL") == -1) {
				columnAndFullDataTypeStr += " CHAR DATE_FORMAT TIMESTAMP WITH TIMEZONE MASK '"
						+ design.getEngTimestampWTZFormat() + "'";
			} else {
				columnAndFullDataTypeStr += " CHAR DATE_FORMAT TIMESTAMP WITH LOCAL TIMEZONE MASK '"
						+ design.getEngTimestampFormat() + "'";
			}
		}

		return columnAndFullDataTypeStr;
	}

	private void addColumnsAndTransforms(StringBuffer sb, TableProxy tableProxy, TableSelection chosen) {

		List<CompareObjectSelection> childObjects = chosen.getChildObjects(0);
		Design design = tableProxy.getDesign();
		if (childObjects.size() > 0) {
			boolean isFirst = true;
			StringBuffer colTransforms = new StringBuffer();
			for (CompareObjectSelection cObjectSelection : childObjects) {
				// Same filter as appendElementListExt, so each loader field matches an external
				// table column in the same order.
				if (cObjectSelection.canBeCreate() || (cObjectSelection.canBeDrop() && cObjectSelection.isSelected())) {
                                    continue;
                                }

				CompareObjectSelection selection = cObjectSelection.getCorrespondentNode();
				// check if virtual column
				if (isVirtualColumn(selection)) {
                                    continue;
                                }
				// normal case
				String columnName = storageDesign.getFormatedName(selection.getChoosedPropertyValue(PropertiesComparator.NAME));
				// Unquoted names are uppercased and quoted so the loader field name matches the
				// stored column name exactly.
				if (!columnName.startsWith("\"")) {
                                    columnName = '"' + columnName.toUpperCase() + '"';
                                }
				String dataType = "";
				Column column = (Column) selection.getObject();
				// With no Column object the data type stays empty. Only the column name is then
				// written as the field, with no type clause.
				if (column != null) {
					dataType = column.getDatatypeString(tableProxy.getStorageDesign().getRDBMSType().getName());

					if ((dataType.equals("CHAR") || dataType.equals("NCHAR"))) {
						if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							dataType += " (1)";
						}
					} else if (dataType.equals("UROWID")) {
						if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							dataType += " (4000)";
						}
					}

				}
				if (isFirst) {
					sb.append(newline()).append(newTab()).append(newTab()).append(newTab());
					sb.append('(');
					isFirst = false;
				} else {
					sb.append(',');
				}
				sb.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab());
				if (dataType.equals("BLOB") || dataType.equals("CLOB") || dataType.equals("NCLOB")
						|| dataType.equals("XMLTYPE"))
				{
					String colNameStr = columnName;
					if (colNameStr.startsWith("\"")) {
                                            colNameStr = colNameStr.substring(1, colNameStr.length() - 1);
                                        }
					// A LOB or XMLTYPE value is not read from the data file itself. The file holds
					// a field named after the column with quotes removed plus "_fil" (column "DOC"
					// gives DOC_fil). COLUMN TRANSFORMS then loads the column FROM LOBFILE named
					// by that field.
					String fileNameCol = colNameStr + "_fil";
					sb.append(fileNameCol);
					if (colTransforms.length() > 0) {
                                            colTransforms.append(',');
                                        }
					colTransforms.append(newline()).append(newTab()).append(newTab()).append(newTab())
							.append(newTab());
					colTransforms.append(columnName).append(" FROM LOBFILE ");					
					colTransforms.append('(').append(fileNameCol).append(')');					
					if (dataType.equals("BLOB") || dataType.equals("LONG RAW")) {
                                            colTransforms.append(" BLOB");
                                        }

				} else {
					sb.append(getColumnAndTypePresentation(columnName, dataType, design));
				}

			}
			if (!isFirst) {
				sb.append(newline()).append(newTab()).append(newTab()).append(newTab());
				sb.append(')');
				if (colTransforms.length() > 0) {
					sb.append(newline()).append(newTab()).append(newTab()).append(newTab());
					sb.append("COLUMN TRANSFORMS");
					sb.append(newline()).append(newTab()).append(newTab()).append(newTab());
					sb.append('(');
					sb.append(colTransforms);
					sb.append(newline()).append(newTab()).append(newTab()).append(newTab());
					sb.append(')');

				}
			}
		}
	}

	/**
	 * Create statement: CREATE TABLE
	 * 
	 * @param buffer
	 */
	private void createExtTable(StringBuffer buffer, String name, TableSelection chosenTable, String tableName,
			boolean b) {

		StringBuffer sb = new StringBuffer();
		String schemaName = null;
		TableProxyOracle tablePO = null;

		if (chosenTable == null){
                    return;
                }

		if (chosenTable.getObject() instanceof Table) {
			Table table = (Table) chosenTable.getObject();
			Design design = table.getDesign();
			storageDesign = (StorageDesignOracle) design.getStorageDesign(design.getSelectedRDBMSSite(), table);
			tablePO = (TableProxyOraclev10g) storageDesign.getTableProxySet().getProxy(table.getObjectID());
		} else if (chosenTable.getObject() instanceof TableProxyOracle) {
			tablePO = (TableProxyOracle) chosenTable.getObject();
			Table table = (Table) tablePO.getObject();
			Design design = table.getDesign();
			storageDesign = (StorageDesignOraclev10g) design.getStorageDesign(design.getSelectedRDBMSSite(), table);
		}

		// create
		appendStringWithSpace(sb, "CREATE");
		// table
		appendStringWithSpace(sb, "TABLE");
		// full table name
		appendStringWithSpace(sb, name);
		// Snapshot of the statement header before the column list, passed to appendToBuffer below.
		String partialString = sb.toString();
		// columns
		appendElementListExt(sb, tablePO, chosenTable, b);
		appendNewLine(sb, b, 1);

		appendStringWithSpace(sb, "ORGANIZATION");
		appendString(sb, "EXTERNAL");
		appendNewLine(sb, b, 1);
		appendString(sb, '(');
		appendNewLine(sb, b, 2);
		appendString(sb, "TYPE oracle_loader");
		appendNewLine(sb, b, 2);
		appendString(sb, "DEFAULT DIRECTORY " + storageDesign.getFormatedName(directoryName));
		appendNewLine(sb, b, 2);
		appendString(sb, "ACCESS PARAMETERS");
		appendNewLine(sb, b, 2);
		appendString(sb, '(');
		appendNewLine(sb, b, 3);
		appendString(sb, "RECORDS DELIMITED BY '|@*|\\r\\n'");
		appendNewLine(sb, b, 3);
		// NOTRIM keeps leading and trailing blanks in field values.
		appendString(sb, "FIELDS TERMINATED BY '|' OPTIONALLY ENCLOSED BY '\"' NOTRIM");
		addColumnsAndTransforms(sb, tablePO, chosenTable);
		appendNewLine(sb, b, 2);
		appendString(sb, ')');
		appendNewLine(sb, b, 2);
		appendString(sb, "LOCATION");
		appendNewLine(sb, b, 2);
		appendString(sb, '(');
		appendNewLine(sb, b, 3);
		// The data file is expected as the table name plus ".txt" in the directory created above.
		appendString(sb, "'" + tableName + ".txt'");
		appendNewLine(sb, b, 2);
		appendString(sb, ')');
		appendNewLine(sb, b, 1);
		// REJECT LIMIT 0 makes a single rejected record fail the query.
		appendString(sb, ") REJECT LIMIT 0");

		appendToBuffer(buffer, sb, partialString);

		appendNewLine(sb, b, 0);
		appendLineFinisher(sb, b);
		appendToBuffer(buffer, sb, sb.toString());
		CDDLFileMaker.incrementCreateTable();
	}

	/**
	 * Create statement: DROP TABLE
	 * 
	 * @param buffer
	 */
	private void dropExtTable(StringBuffer buffer, String name, boolean b) {

		StringBuffer sb = new StringBuffer();
		appendNewLine(buffer, b, 0);
		appendNewLine(buffer, b, 0);
		appendStringWithSpace(sb, "DROP");
		appendStringWithSpace(sb, "TABLE");
		appendStringWithSpace(sb, name);
		appendToBuffer(buffer, sb, sb.toString());

		appendLineFinisher(sb, b);
		appendToBuffer(buffer, sb, sb.toString());
		CDDLFileMaker.incrementDropTable();
	}

	private void dropExtDir(StringBuffer buffer, boolean b) {
		StringBuffer sb = new StringBuffer();
		appendNewLine(buffer, b, 0);
		appendNewLine(buffer, b, 0);
		appendStringWithSpace(sb, "DROP DIRECTORY");
		appendStringWithSpace(sb, storageDesign.getFormatedName(directoryName));
		appendToBuffer(buffer, sb, sb.toString());

		appendLineFinisher(sb, b);
		appendToBuffer(buffer, sb, sb.toString());
	}

	private void appendElementListExt(StringBuffer sb, TableProxyOracle tablePO, TableSelection tableSelection,
			boolean b) {
		List<CompareObjectSelection> childObjects = tableSelection.getChildObjects(0);
		if (childObjects.size() > 0) {

			boolean isFirst = true;
			for (CompareObjectSelection cObjectSelection : childObjects) {
				// This skip filter must stay identical to the one in addColumnsAndTransforms. The
				// external table's column list and the loader field list have to line up one to
				// one. Columns that can be created, selected columns that can be dropped, and
				// virtual columns are left out of both.
				if (cObjectSelection.canBeCreate() || (cObjectSelection.canBeDrop() && cObjectSelection.isSelected())) {
                                    continue;
                                }

				CompareObjectSelection selection = cObjectSelection.getCorrespondentNode();
				// check if virtual column
				if (isVirtualColumn(selection)) {
                                    continue;
                                }
				// normal case
				if (isFirst) {
					appendStringWithSpace(sb, '(');
					isFirst = false;
				} else {
					appendStringWithSpace(sb, ',');
				}
				appendNewLine(sb, b, 1);
				appendString(sb, ' ');
				appendStringWithSpace(sb,
						storageDesign.getFormatedName(selection.getChoosedPropertyValue(PropertiesComparator.NAME)));
				String dataType;
				Column col = (Column) selection.getObject();
				// Without a Column object the data type comes from the chosen property value as
				// is, with no default length added.
				if (col == null) {
					dataType = selection.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE);
				} else {
					dataType = col.getDatatypeString(tablePO.getStorageDesign().getRDBMSType().getName());
					if ((dataType.equals("CHAR") || dataType.equals("NCHAR"))) {
						if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							dataType += " (1)";
						}
					} else if (dataType.equals("UROWID")) {
						if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							dataType += " (4000)";
						}
					}
				}
				// The external table cannot hold these types directly. XMLTYPE is declared as
				// CLOB, matching its LOBFILE transform, and BFILE as a 255-byte string.
				if (dataType.equalsIgnoreCase("XMLTYPE")) {
                                    dataType = "CLOB";
                                } else if (dataType.equalsIgnoreCase("BFILE")) {
                                    dataType = "VARCHAR2 (255 BYTE)";
                                }
				appendStringWithSpace(sb, dataType);
			}
			if (!isFirst) {
				appendNewLine(sb, b, 1);
				appendStringWithSpace(sb, ')');
			}
		}
	}

	private void appendBitmapJoinIndexes(StringBuffer buffer, TableProxyOraclev10g tableProxy, boolean b) {
		Iterator it = tableProxy.getBjIndexes().iterator();
		while (it.hasNext()) {
			Object bjIndex = it.next();
			if (ssbBJIndex == null) {
                            ssbBJIndex = new SSBCreateBitmapJoinIndexOraclev10g();
                        }
                        
			// Every element must be a BitmapJoinIndexOraclev10g, or the cast fails. Indexes
			// without columns are skipped before canHandle is asked.
			if (((BitmapJoinIndexOraclev10g) bjIndex).getIndexColumnSet().size() > 0) {
				if (ssbBJIndex.canHandle(bjIndex)) {
                                    ssbBJIndex.doAppendBJIndex(buffer, bjIndex, b);
                                }
			}
		}
	}

	private void appendAutoIncTriggers(StringBuffer buffer, TableProxyOraclev10g tableProxy, boolean b) {
		Iterator<Column> it = ((Collection<Column>) ((Table) tableProxy.getObject()).getElementsCollection()).iterator();
		while (it.hasNext()) {
			Column col = it.next();
			if (col.isAutoIncrementColumn()) {
				// Created once with the storageDesign current at that moment. Later changes to
				// storageDesign do not reach it.
				if (ssbAutoIncCol == null) {
                                    ssbAutoIncCol = new SSBAutoIncrementColumnOracle(storageDesign);
                                }
                                
				ssbAutoIncCol.appendAutoIncrementSequenceAndTrigger(buffer, col, b);
			}
		}
	}

	private void appendTriggers(StringBuffer buffer, TableProxyOraclev10g tableProxy, boolean b) {
		Iterator it = tableProxy.getTriggers().iterator();
		while (it.hasNext()) {
			Object trigger = it.next();
			if (this.ssbTriggers == null) {
                            this.ssbTriggers = new SSBTriggerOraclev10g();
                        }
                        
			if (ssbTriggers.canHandle(trigger)) {
                            this.ssbTriggers.doAppendTrigger(buffer, trigger, b);
                        }
		}
	}

	static class PossitionComparator implements Comparator {
		/**
		 * Orders partitions by ascending position. Comparing rather than subtracting cannot
		 * overflow. Equal positions compare as 0. Both arguments must be PartitionOraclev10g, or
		 * the cast fails.
		 */
		public int compare(Object o1, Object o2) {
			if (((PartitionOraclev10g) o1).getPosition() > ((PartitionOraclev10g) o2).getPosition()) {
                            return 1;
                        }
			if (((PartitionOraclev10g) o1).getPosition() < ((PartitionOraclev10g) o2).getPosition()) {
                            return -1;
                        }
			return 0;
		}
	}

	static class GlobalPossitionComparator implements Comparator {
		/**
		 * Same ordering as PossitionComparator, for IndexGlobalPartitionOraclev10g.
		 */
		public int compare(Object o1, Object o2) {
			if (((IndexGlobalPartitionOraclev10g) o1).getPosition() > ((IndexGlobalPartitionOraclev10g) o2)
					.getPosition()) {
                            return 1;
                        }
			if (((IndexGlobalPartitionOraclev10g) o1).getPosition() < ((IndexGlobalPartitionOraclev10g) o2)
					.getPosition()) {
                            return -1;
                        }
			return 0;
		}

	}

	protected CSSBIndexOraclev10g getCSSBIndex() {
		// Created lazily and bound to the storage design of the first call. The cast requires that
		// design to be a StorageDesignOraclev10g.
		if (cssbIndex == null) {
			cssbIndex = new CSSBIndexOraclev10g();
			cssbIndex.setStorageDesign((StorageDesignOraclev10g) storageDesign);
		}
		return cssbIndex;
	}
}
