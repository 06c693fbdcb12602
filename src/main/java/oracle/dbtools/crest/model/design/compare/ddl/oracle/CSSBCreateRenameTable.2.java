package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.Iterator;
import java.util.List;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.compare.ColumnComparator;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.TableComparator;
import oracle.dbtools.crest.model.design.compare.TableSelection;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBCreateRenameTableOraclev10g;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxySetOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueOraclev9i;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class CSSBCreateRenameTable extends AbstractCSSBOraclev9i{
 	
	private boolean isRenamed = false;
	
	/**
	 * Writes the column or object-type part of the table, combining the source and target sides
	 * according to each column's selection.
	 */
	private void appendElementList(StringBuffer ddlBuffer, CompareObjectSelection tableObj ,   boolean isDDL , List tablesRemoved){
		TableComparator tC = (TableComparator)tableObj.getPropertiesComparator() ;
			
		Table sourceTable = tC.getSourceTable() ;
		TableProxyOraclev9i sourceProxyTable = (TableProxyOraclev9i) tC.getSourceTableProxy() ;
		TableProxyOraclev9i targetProxyTable = (TableProxyOraclev9i) tC.getTargetTableProxy();
		// child group 0 holds the columns
		List columnChildObjects = tableObj.getChildObjects(0) ;		
		
		Object pkk = null;
		Object pkkt = null;
		
		appendNewLine(ddlBuffer,isDDL, 1) ;
			
		// A table based on a structured type gets "OF <type>" in place of a column list.
		if( sourceTable.getBasedOnStructuredType() != null ) {
			StructuredType structuredType = sourceTable.getBasedOnStructuredType() ;
			appendStringWithSpace(ddlBuffer , "OF" ) ;
			String nStructuredTypeName = structuredType.getName() ;
			
			// The storage proxy's type name overrides the model name. The schema prefix is added
			// only when the proxy has an owner and the settings ask for schemas.
			if( sourceProxyTable != null ) {
				StructuredTypeProxyOracle structuredTypeProxyOracle =
					 (StructuredTypeProxyOracle)sourceProxyTable.getStorageDesign().getProxy(structuredType );
				if( structuredTypeProxyOracle != null ) {
					if( structuredTypeProxyOracle.getOwner() != null &&
						storageDesign.getAppView().getSettings().isIncludeSchemaInDDL() ) {
						appendString(ddlBuffer,  storageDesign.getFormatedName( structuredTypeProxyOracle.getOwner().getName() ) );
						appendString(ddlBuffer,  '.' );	
					}
					nStructuredTypeName = structuredTypeProxyOracle.getName() ;
				}
			}
			
			appendStringWithSpace(ddlBuffer , storageDesign.getFormatedName(nStructuredTypeName ) ) ;
			
			if( nStructuredTypeName.equalsIgnoreCase( "XMLTYPE" ) ) {
				appendObjectTypeColProperties(ddlBuffer, sourceTable, sourceProxyTable , isDDL);
				if( sourceProxyTable != null ) {
					appendNewLine(ddlBuffer, isDDL, 1) ;
					appendStringWithSpace(ddlBuffer , "XMLTYPE" ) ;
					appendStringWithSpace(ddlBuffer , "STORE AS" ) ;
					// Any value other than OBJECT RELATIONAL is written as CLOB storage with its
					// own LOB clause.
					if( sourceProxyTable.getStoreAs().equalsIgnoreCase( "OBJECT RELATIONAL" ) ) {
						appendStringWithSpace(ddlBuffer , "OBJECT RELATIONAL" ) ;
					} else {
						appendStringWithSpace(ddlBuffer , "CLOB" ) ;
						String jlsn =  sourceProxyTable.getLobSegmentName();
						// A null or empty segment name is left out.
						if( jlsn == null || jlsn.length() == 0) {
							
						} else {
							appendStringWithSpace(ddlBuffer , storageDesign.getFormatedName( jlsn ) ) ;					
						}
						appendNewLine(ddlBuffer, isDDL, 1) ;
						appendStringWithSpace(ddlBuffer , '(' ) ;
						appendNewLine(ddlBuffer, isDDL, 2) ;
						if( sourceProxyTable.getXmlTypeTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()){
							appendStringWithSpace(ddlBuffer , "TABLESPACE" ) ;			
							appendStringWithSpace(ddlBuffer , storageDesign.getFormatedName( sourceProxyTable.getXmlTypeTableSpace().getName() ) ) ;
							appendNewLine(ddlBuffer, isDDL, 2) ;
						}
						// CHUNK is written only for a positive value.
						if( sourceProxyTable.getChunk() > 0 ) {
							appendStringWithSpace(ddlBuffer , "CHUNK" ) ;	
							appendStringWithSpace(ddlBuffer , sourceProxyTable.getChunk() ) ;
							appendNewLine(ddlBuffer, isDDL, 2) ;
						}
						if(sourceProxyTable.getOldVersions().equalsIgnoreCase( "RETENTION" ) ) {
							appendStringWithSpace(ddlBuffer , "RETENTION") ;
						} else {
							appendStringWithSpace(ddlBuffer , "PCTVERSION" ) ;
							appendStringWithSpace(ddlBuffer , sourceProxyTable.getPCTVersion() ) ;
						}
						// FREEPOOLS is written for a positive value; otherwise it is written as 1,
						// and only when default settings are included.
						if( sourceProxyTable.getFreepools() > 0 ) {
							appendNewLine(ddlBuffer, isDDL, 2) ;
							appendStringWithSpace(ddlBuffer , "FREEPOOLS" ) ;
							appendStringWithSpace(ddlBuffer , sourceProxyTable.getFreepools() ) ;								
						} else {
							if( storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
								appendNewLine(ddlBuffer, isDDL, 2) ;
								appendStringWithSpace(ddlBuffer , "FREEPOOLS" ) ;
								appendStringWithSpace(ddlBuffer , "1" ) ;						
							}
						}
						
						appendStorageInRow(ddlBuffer, sourceProxyTable , sourceProxyTable.getStorageInRow() , isDDL) ;
						
						appendNewLine(ddlBuffer, isDDL, 2) ;
						appendStringWithSpace(ddlBuffer , sourceProxyTable.getXmlTypeCache() ) ;
						// A logging clause is written only when the cache mode is not CACHE and
						// logging is included. An unrecognised logging value falls back to LOGGING
						// only with default settings on.
						if(!"CACHE".equalsIgnoreCase(sourceProxyTable.getXmlTypeCache()) && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()){
							if("YES".equalsIgnoreCase(sourceProxyTable.getXmlTypeLogging()))
								appendStringWithSpace(ddlBuffer ,  "LOGGING" ) ;
							else if("NO".equalsIgnoreCase(sourceProxyTable.getXmlTypeLogging()))
								appendStringWithSpace(ddlBuffer ,  "NOLOGGING" ) ;
							else
								if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
									appendStringWithSpace(ddlBuffer ,  "LOGGING" ) ;
						}
 						appendNewLine(ddlBuffer, isDDL, 1) ;
						appendStringWithSpace(ddlBuffer , ')' ) ;
					}
					appendXMLSchemaSpec(ddlBuffer, sourceProxyTable.getXmlSchemaUrl() , sourceProxyTable.getXmlSchemaElement() , isDDL) ;
				}				
			} else {
				// Non-substitutable is always stated; the substitutable default appears only when
				// defaults are included.
				if( ! sourceTable.isSubstitutable() ) {
					appendNewLine(ddlBuffer, isDDL, 1) ;
					appendStringWithSpace(ddlBuffer , "NOT" ) ;			
					appendStringWithSpace(ddlBuffer , "SUBSTITUTABLE" ) ;
					appendStringWithSpace(ddlBuffer , "AT" ) ;
					appendStringWithSpace(ddlBuffer , "ALL" ) ;
					appendStringWithSpace(ddlBuffer , "LEVELS" ) ;
				} else {
					if( storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendNewLine(ddlBuffer, isDDL, 1) ;
						appendStringWithSpace(ddlBuffer , "SUBSTITUTABLE" ) ;
						appendStringWithSpace(ddlBuffer , "AT" ) ;
						appendStringWithSpace(ddlBuffer , "ALL" ) ;
						appendStringWithSpace(ddlBuffer , "LEVELS" ) ;
					}
				}
				appendObjectTypeColProperties(ddlBuffer, sourceTable, sourceProxyTable , isDDL);
			}
			
		} else if( columnChildObjects.size() <= 0 ) {
			appendNewLine(ddlBuffer, isDDL, 1) ;
			appendStringWithSpace(ddlBuffer , "-- No Columns" ) ;
			appendNewLine(ddlBuffer, isDDL, 1) ;
		} else {
			boolean isFirst = true ;
			boolean isFirstColumn = true ;
			for( Iterator iter = columnChildObjects.iterator(); iter.hasNext(); ) {
				boolean choosetTableNode = false ;
				CompareObjectSelection columnObj = (CompareObjectSelection)iter.next() ;
				Column sourceColumnObj = null;
				ColumnProxyOraclev9i proxyOraclev9i = null;
				
				sourceColumnObj = (Column)columnObj.getObject() ;
				boolean isSelected = columnObj.isSelected() ;
				// A selected column with a source object takes its proxy from the source table;
				// otherwise the column comes from the correspondent node and the target table's
				// proxy, and choosetTableNode records that. A column missing on both sides is
				// skipped.
				if( sourceColumnObj != null && isSelected) {
					proxyOraclev9i = (ColumnProxyOraclev9i) sourceProxyTable.getColumnProxy( sourceColumnObj.getObjectID() )  ;
				} else {
					sourceColumnObj = (Column)columnObj.getCorrespondentNode().getObject() ;
					if( sourceColumnObj == null ) {
						continue ;
					}
					choosetTableNode = true ;
					proxyOraclev9i = (ColumnProxyOraclev9i) targetProxyTable.getColumnProxy( sourceColumnObj.getObjectID() )  ;
				}
				// OID columns are never listed; unselected columns are listed only when the table
				// is renamed.
				if(( isSelected  || isRenamed() ) && ! sourceColumnObj.isOid()) {
					// An overlong name does not stop generation: an error comment line goes into
					// the DDL, the error counter is incremented, and the column is still written.
					if( proxyOraclev9i.getName().length() > proxyOraclev9i.getMaxNameLength() ) {
						appendNewLine(ddlBuffer, isDDL, 0) ;
						
						appendStringWithSpace(ddlBuffer , "--  ERROR: Column name length exceeds maximum allowed length(" + proxyOraclev9i.getMaxNameLength()  + ")" ) ;
						appendNewLine(ddlBuffer, isDDL, 0) ;
						CDDLFileMaker.incrementErrors() ;
					}
					// A changed, non-empty comment on the proxy wins over the model column's
					// comment.
					if( proxyOraclev9i.isCommentChanged() && ! "".equalsIgnoreCase( proxyOraclev9i.getComment() ) ) {
						appendComment(ddlBuffer, proxyOraclev9i);
					} else {
						if( ! "".equalsIgnoreCase( proxyOraclev9i.getObject().getComment() ) ) {
							appendComment(ddlBuffer, proxyOraclev9i.getObject());
						}
					}
					
					// A column is left out of the list when it exists only on the source side and
					// was not chosen for creation, or when it was chosen to be dropped; its column
					// comment above is still written.
					if( (columnObj.canBeCreate() && ! columnObj.isSelected()) || (columnObj.canBeDrop() && columnObj.isSelected()) ) {
						
					}else{
						// The opening parenthesis goes before the first column actually written,
						// not the first child, because skipped columns never reach here; every
						// later column is preceded by a comma.
						if( isFirst ) {
							appendStringWithSpace(ddlBuffer , '(' ) ;
							isFirst = false ;
						} else {
							appendStringWithSpace(ddlBuffer , ',' ) ;
						}
						appendNewLine(ddlBuffer, isDDL, 1) ;
						appendString(ddlBuffer, ' ') ;
						String colName = null ;
						// A column taken from the target side is named by its target proxy;
						// otherwise the name chosen in the comparison is used.
						if( choosetTableNode ) {
							colName = proxyOraclev9i.getName() ;
						} else {
							colName = columnObj.getChoosedPropertyValue( PropertiesComparator.NAME ) ; 
						}
						appendStringWithSpace(ddlBuffer , storageDesign.getFormatedName(colName) ) ;
						// Columns of a table based on a structured type get no datatype, since the
						// type defines them.
						if(sourceColumnObj.getContainer().getBasedOnStructuredType() == null) {
							String dataType ;
							if( choosetTableNode &&  proxyOraclev9i != null ) {
								dataType = sourceColumnObj.getDatatypeString( proxyOraclev9i.getStorageDesign().getRDBMSType().getName() ) ;
							} else {
								dataType = columnObj.getChoosedPropertyValue( PropertiesComparator.DATA_TYPE ) ;
							}
						
							// With default settings on, only a bare type name is widened, e.g.
							// "CHAR" becomes "CHAR (1)" and "UROWID" becomes "UROWID (4000)". A
							// type such as "CHAR (10)" does not match and stays as it is.
							if((dataType.equals("CHAR") || dataType.equals("NCHAR")) && storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
								dataType=dataType+" (1)";
							else if(dataType.equals("UROWID") && storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
								dataType=dataType+" (4000)";
							
							ddlBuffer.append( dataType ).append( ' ' ) ;
						}

						if( sourceProxyTable != null || targetProxyTable != null){
							appendColumnOptions(ddlBuffer, sourceColumnObj, proxyOraclev9i, isDDL, columnObj , isSelected );
							appendInlineRefConstraint(ddlBuffer,  sourceColumnObj ,  proxyOraclev9i, isDDL) ;
							if(storageDesign.getAppView().getSettings().isGenerateInlineColumnCC())
								CSSBCreateRenameTableOraclev10g.appendColumnConstraints(ddlBuffer, sourceColumnObj, proxyOraclev9i, isDDL, columnObj);
						}
					}
				}
			}
			// Supplemental logging goes inside the column list, before the closing parenthesis.
			appendSupplementalLoggings(ddlBuffer, sourceProxyTable , isDDL) ;
			appendNewLine(ddlBuffer, isDDL, 1) ;
			appendStringWithSpace(ddlBuffer, ')');
		}
	}
	
	/**
	 * Returns true when no column is marked to be merged, and true for an empty array (0 == 0). It
	 * always returns false for a renamed table.
	 */
	private boolean hasNoMergeColumns(ContainedObject[] array){
		boolean result = true ;
		if( isRenamed() )  {
			return false ;
		}
		int numOfMergeColumns = 0;
		for( int i = 0 ;  i < array.length ; i ++ ) {
			if( ! ((Column)array[i]).shouldBeMerge() )
				numOfMergeColumns ++ ;
		}
		if(array.length == numOfMergeColumns)
			result = true ;
		else
			result = false ;
		return result ;
	}
	
	/**
	 * The DEFAULT clause is written before any NOT NULL clause. The nullability clause is only
	 * considered when the chosen MANDATORY value parses as true; Boolean.valueOf gives false for
	 * null or any other text.
	 */
	private void appendColumnOptions(StringBuffer ddlBuffer, Column sourceColumn, ColumnProxyOraclev9i proxyColumn, boolean isDDL, CompareObjectSelection columnObj , boolean isSelected) {
		appendWithDefaultDefinition(ddlBuffer, proxyColumn, columnObj , isSelected);
		String strMandatory = columnObj.getChoosedPropertyValue( PropertiesComparator.MANDATORY );
		boolean bMandatory = Boolean.valueOf( strMandatory ).booleanValue();
		if( bMandatory ) {
			ColumnComparator cc = (ColumnComparator)columnObj.getPropertiesComparator() ;
			ColumnProxy proxyColumnObj = cc.getTargetColumnProxy() ;
			// A model column that disallows nulls uses the given proxy. Otherwise the target
			// column proxy supplies the clause, and without one an explicit NULL is written only
			// when defaults are included.
			if(!sourceColumn.getNullsAllowed()){
				ColumnProxyOraclev9i colproxy = (ColumnProxyOraclev9i)proxyColumn;
				appendNotNullDefinition(ddlBuffer,  colproxy, isDDL) ;
			}else{
				if( proxyColumnObj != null ) {
					appendNotNullDefinition(ddlBuffer,  (ColumnProxyOraclev9i)proxyColumnObj, isDDL) ;
				} else {
					if( storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendString(ddlBuffer, ' ');
						appendStringWithSpace(ddlBuffer, "NULL" );
					}
				}
			}
		}
	}
	
	/**
	 * A selected column uses the default value chosen in the comparison, and an unselected one
	 * uses the proxy's default. A null or empty value writes nothing, and quoting follows the
	 * chosen datatype.
	 */
	private void appendWithDefaultDefinition(StringBuffer ddlBuffer, ColumnProxyOraclev9i proxyColumn, CompareObjectSelection columnObj , boolean isSelected) {
		String value = null ;
		if( isSelected == true ) {
			value = columnObj.getChoosedPropertyValue( PropertiesComparator.DEFAULT_VALUE ) ;
		} else {
			value = proxyColumn.getDefaultValue() ;
		}
		if( value != null && !"".equalsIgnoreCase(value) ) {
			appendStringWithSpace(ddlBuffer, "DEFAULT");
			appendStringWithSpace(ddlBuffer , addQuotesToDefault(columnObj.getChoosedPropertyValue( PropertiesComparator.DATA_TYPE ), value));
		}
	} 

	/**
	 * Matches by reference to the table proxy. Returns null when the key set is null or holds no
	 * key for this table.
	 */
	private PKProxyOraclev9i getPKProxy( TableProxyOraclev9i tableProxy ) {
		PKProxySetOraclev9i pkSet = (PKProxySetOraclev9i) ((StorageDesignOraclev9i)tableProxy.getStorageDesign() ).getPKProxySet() ;
		if( pkSet != null ) {
			for( Iterator i = pkSet.iterator() ; i.hasNext() ; ) {
				PKProxyOraclev9i pkProxy = (PKProxyOraclev9i)i.next() ;
				if( pkProxy.getTableProxy() == tableProxy ) {
					return pkProxy ;
				}
			}
		}
		return null ;
	}
	
	private CSSBIndex cssbIndex = new CSSBIndex() ;
	
	private void appendIndexes(StringBuffer ddlBuffer, CompareObjectSelection tableObj, boolean isDDL) {
		// child group 1 holds the indexes
		List indexesObjects =  tableObj.getChildObjects(1);
		
		for(Iterator iterIndexes = indexesObjects.iterator();iterIndexes.hasNext();){
			CompareObjectSelection curObjIndex = (CompareObjectSelection) iterIndexes.next();
			
			String value = null ;
			
			
			// Indexes that exist only on the source side and are not selected are skipped.
			// Unselected indexes are rebuilt from the target side with the target table's columns.
			// Selected ones use the source index and the chosen function expression.
			if(curObjIndex.canBeCreate() && !curObjIndex.isSelected()) continue ; 
		
			if(!curObjIndex.isSelected()) {
				
				Index indexObject = (Index) curObjIndex.getCorrespondentNode().getObject() ;
				if( indexObject != null ) {
					StringBuffer columns = getColumnsForRestore( tableObj.getCorrespondentNode() , indexObject, isDDL, true) ;
					
					// cssbIndex is one shared instance, so its renamed flag, columns, expression
					// and table name are set again before every doAppend.
					cssbIndex.setRenamed( isRenamed() );
					cssbIndex.setRestoredColumns( columns );

					cssbIndex.setRestoredExpression(indexObject.getIndexExpression());
					cssbIndex.setTableName(getTableName(tableObj));
					cssbIndex.doAppend(ddlBuffer, indexObject, isDDL);			
				}
				continue ;
			}			
			
			Index indexObject = (Index) curObjIndex.getObject() ;	
			if( indexObject != null ) {
				
				StringBuffer columns = getColumnsForRestore( tableObj, indexObject, isDDL, true);
				cssbIndex.setRenamed( isRenamed() );
				cssbIndex.setRestoredColumns( columns );
				
				value  = curObjIndex.getChoosedPropertyValue(PropertiesComparator.INDEX_FUNCTION_EXPRESSION) ;
				cssbIndex.setRestoredExpression(value);
				cssbIndex.setTableName(getTableName(tableObj));
				cssbIndex.doAppend(ddlBuffer, indexObject, isDDL);
			}
		}
	}
	
	private void appendPKAndUK(StringBuffer ddlBuffer, CompareObjectSelection tableObj, boolean isDDL) {
		TableComparator tc = (TableComparator)tableObj.getPropertiesComparator();
		
		TableProxyOraclev9i sourceTable = (TableProxyOraclev9i)tc.getSourceTableProxy();
		TableProxyOraclev9i restoreTable = (TableProxyOraclev9i)tc.getTargetTableProxy();
		
		// child group 2 holds the keys
		List PKAndUKObjects = tableObj.getChildObjects(2);
		
		for(Iterator iter = PKAndUKObjects.iterator();iter.hasNext();){
			CompareObjectSelection curPKAndUKObj = (CompareObjectSelection) iter.next();
			if(curPKAndUKObj.canBeCreate() && !curPKAndUKObj.isSelected()) continue ;
			Index indexObj = curPKAndUKObj.isSelected() ? (Index)curPKAndUKObj.getObject() : (Index) curPKAndUKObj.getCorrespondentNode().getObject()  ;
			// OID keys are never written here.
			if(indexObj != null && indexObj.isOidKey())	continue;
			// Only the status "Primary Constraint" takes the PK path; every other status is
			// handled as a unique key or a plain index.
			if(curPKAndUKObj.getChoosedPropertyValue(PropertiesComparator.INDEX_STATUS).equals( "Primary Constraint" ) ){
				// An absent source PK that is selected means the drop was accepted, so nothing is
				// written. Otherwise the PK is restored from the target side.
				if((Index)curPKAndUKObj.getObject() == null){ // the PK is removed , should restore it 
					if(curPKAndUKObj.isSelected()) {
						continue ;
					}
					StringBuffer restoreColsBuff = getColumnsForRestore(tableObj.getCorrespondentNode(),(Index) curPKAndUKObj.getCorrespondentNode().getObject(), isDDL, false) ;
					// An empty column list writes no constraint clause.
					if(isNotEmpty(restoreColsBuff.toString())) {
						appendRestorePKDefinition(ddlBuffer, restoreTable , isDDL, restoreColsBuff, curPKAndUKObj.getCorrespondentNode());
					}
				}else{
					if( ((Index)curPKAndUKObj.getObject()).isPK() && curPKAndUKObj.isSelected() ) {
						StringBuffer restoreColsBuff = getColumnsForRestore(tableObj,(Index)curPKAndUKObj.getObject(), isDDL, false) ;
						if(isNotEmpty(restoreColsBuff.toString())) {
							appendPKDefinition(ddlBuffer, sourceTable , (Index)curPKAndUKObj.getObject(), restoreColsBuff, isDDL);
						}
					} else { // the PK is taken from the restore table
						StringBuffer restoreColsBuff = getColumnsForRestore(tableObj.getCorrespondentNode(),(Index)curPKAndUKObj.getCorrespondentNode().getObject(), isDDL, false) ;
						if(isNotEmpty(restoreColsBuff.toString())) {
							appendPKDefinition(ddlBuffer, restoreTable, (Index)curPKAndUKObj.getCorrespondentNode().getObject(), restoreColsBuff, isDDL);
						}
					}
				}
			}else{
				CompareObjectSelection correspond = (CompareObjectSelection)curPKAndUKObj.getCorrespondentNode() ;
				if((Index)curPKAndUKObj.getObject() == null){ // the UK is removed , should restore it 
					if(!curPKAndUKObj.isSelected()) {
						if( ((Index)correspond.getObject()).isUnique() ) {
							StringBuffer restoreColsBuff = getColumnsForRestore(tableObj.getCorrespondentNode(),(Index) curPKAndUKObj.getCorrespondentNode().getObject(), isDDL, false) ;
							if(isNotEmpty(restoreColsBuff.toString())) {
								UniqueOraclev9i uniqueObj = (UniqueOraclev9i)restoreTable.getUniqueKeys().getObjectByID( correspond.getObject().getObjectID() ) ;
								appendUniqueDefinition(ddlBuffer, restoreTable, uniqueObj , isDDL , restoreColsBuff) ;
							}
						}  else {
							// A non-unique index is written through the index generator, and only
							// when that generator can handle the object.
							StringBuffer restoreColsBuff = getColumnsForRestore(tableObj.getCorrespondentNode(),(Index) correspond.getObject(), isDDL, true) ;
							if(isNotEmpty(restoreColsBuff.toString()) && cssbIndex.canHandle( correspond.getObject() ) ) {

								cssbIndex.setRenamed( isRenamed() );
								cssbIndex.setRestoredColumns( restoreColsBuff );

								cssbIndex.setTableName(getTableName(this.tableObj));
								cssbIndex.doAppend(ddlBuffer, correspond.getObject(), isDDL );
							}
						} 
					} 
				}else{
					if( ((Index)curPKAndUKObj.getObject()).isUnique() &&  curPKAndUKObj.isSelected() ) { 
						StringBuffer restoreColsBuff = getColumnsForRestore(tableObj,(Index)curPKAndUKObj.getObject(), isDDL, false) ;
						if(isNotEmpty(restoreColsBuff.toString())) {
							UniqueOraclev9i uniqueObj = (UniqueOraclev9i)sourceTable.getUniqueKeys().getObjectByID( curPKAndUKObj.getObject().getObjectID() ) ;
							appendUniqueDefinition(ddlBuffer, sourceTable, uniqueObj, isDDL , restoreColsBuff) ;
						}
					}  else if( ((Index) curPKAndUKObj.getCorrespondentNode().getObject()).isUnique()) { // the UK is taken from the restore table
						StringBuffer restoreColsBuff = getColumnsForRestore(tableObj.getCorrespondentNode(),(Index) curPKAndUKObj.getCorrespondentNode().getObject(), isDDL, false) ;
						if(isNotEmpty(restoreColsBuff.toString())) {
							UniqueOraclev9i uniqueObj = (UniqueOraclev9i)restoreTable.getUniqueKeys().getObjectByID( correspond.getObject().getObjectID() ) ;
							appendUniqueDefinition(ddlBuffer, restoreTable, uniqueObj , isDDL , restoreColsBuff) ;
						}
					} else {
						StringBuffer restoreColsBuff = getColumnsForRestore(tableObj,(Index) curPKAndUKObj.getObject(), isDDL, true) ;
						if(isNotEmpty(restoreColsBuff.toString()) && cssbIndex.canHandle( curPKAndUKObj.getObject() ) ) {

							cssbIndex.setRenamed( isRenamed() );
							cssbIndex.setRestoredColumns( restoreColsBuff );

							cssbIndex.setTableName(getTableName( this.tableObj ));
							cssbIndex.doAppend(ddlBuffer, curPKAndUKObj.getObject(), isDDL );
						}
					}
				}
			}
		}
	}
	
	private TableSelection tableObj = null ;
}
