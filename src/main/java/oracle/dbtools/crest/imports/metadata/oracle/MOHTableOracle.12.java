package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.MOHTable;
import oracle.dbtools.crest.model.MaskTemplate;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.StorageDesignOraclev12c;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.logging.Logger;

public abstract class MOHTableOracle extends MOHTable {
	
	private boolean maskTemplatesAdded = false;
	private static final Logger LOGGER = new Logger(MOHTableOracle.class);
	String CWD_TS_TAB_META  = "<cwd_ts_tab "; 
	String CWD_TS_COLUMN_META  = "<cwd_ts_column "; 
	
	private void initTriggerTypeSubstitution(Table table,TriggerOracle trigger,String triggerBody) {
		List subTypeTemps = new ArrayList();
		String body = triggerBody;
		int len = CWD_TS_TAB_META.length();
		// Each marker is parsed from the text after it; cutting the body past the marker makes the
		// next search find the following marker. Parse errors end the loop but keep the entries
		// read so far.
		int cwdIndex = body.indexOf(CWD_TS_TAB_META);
		String tableName;
		String typeName;
		String parentTypeName;
		Temp temp;
		try {
			while (cwdIndex > -1) {
				body = body.substring(cwdIndex+len);
				String str = Token.getStringAfter(body, "table=");
				tableName = Token.getFirstToken(str);
				str = Token.getStringAfter(body, "type=");
				typeName = Token.getFirstToken(str);
				str = Token.getStringAfter(body, "parent_type=");
				parentTypeName = Token.getFirstToken(str);
				temp = new Temp();
				temp.tableName = Token.removeQuotes(tableName);
				temp.typeName = Token.removeQuotes(typeName);
				temp.parenTypeName = Token.removeQuotes(parentTypeName);
				subTypeTemps.add(temp);
				cwdIndex = body.indexOf(CWD_TS_TAB_META);
			}
		} catch (RuntimeException ex) {
			LOGGER.error("MOHTableOracle.initTriggerTypeSubstitution():",ex);
		}
		List goodSubTemps = new ArrayList();
		Iterator iter = subTypeTemps.iterator();
		while (iter.hasNext()) {
			temp = (Temp)iter.next();
			Table t = (Table)table.getDesign().getRelationalDesign().getTableSet().getByName(temp.tableName);
			// Only types whose table is not already in the model and whose type and parent type
			// both resolve lead to new subtables.
			if (t == null) {
				StructuredType st = getStructuredType(temp.typeName,table.getDesign(),trigger.getStorageDesign());
				StructuredType stPar = getStructuredType(temp.parenTypeName,table.getDesign(),trigger.getStorageDesign());
				if (st != null && stPar != null) {
					temp.st = st;
					temp.stPar = stPar;
					goodSubTemps.add(temp);
				}
			}
		}
		createSubTables(table, goodSubTemps);
	}
	
	private void initTriggerColumnTypeSubstitution(Table table,Trigger trigger,String triggerBody) {
		List subTypeTemps = new ArrayList();
		String body = triggerBody;
		int len = CWD_TS_COLUMN_META.length();
		int cwdIndex = body.indexOf(CWD_TS_COLUMN_META);
		String columnName;
		String typeName;
		Temp temp;
		try {
			while (cwdIndex > -1) {
				body = body.substring(cwdIndex+len);
				String str = Token.getStringAfter(body, "column=");
				columnName = Token.getFirstToken(str);
				str = Token.getStringAfter(body, "type=");
				typeName = Token.getFirstToken(str);
				temp = new Temp();
				// For column markers tableName holds the column name, and only the type is read;
				// there is no parent type.
				temp.tableName = Token.removeQuotes(columnName);
				temp.typeName = Token.removeQuotes(typeName);
				subTypeTemps.add(temp);
				cwdIndex = body.indexOf(CWD_TS_COLUMN_META);
			}
		} catch (RuntimeException ex) {
			LOGGER.error("MOHTableOracle.initTriggerColumnTypeSubstitution():",ex);
		}
		Iterator iter = subTypeTemps.iterator();
		while (iter.hasNext()) {
			temp = (Temp)iter.next();
			Column column = (Column)table.getElementByName(temp.tableName);
			if (column != null) {
				StructuredType st = getStructuredType(temp.typeName,table.getDesign(),trigger.getStorageDesign());
				if (st != null) {
					List permittedTypes = column.getPermittedSubTypes();
					// Avoid listing the same permitted subtype twice when several markers name it.
					if (!permittedTypes.contains(st)) {
						permittedTypes.add(st);
					}
					column.setAllowSubtypeSubstitution(true);
					column.setRestrictedTypeSubstitution(true);
				}
			}
		}
	}
	
	private void createSubTables(Table t,List subTypeTemps) {
		RelationalDesign relDesign = (RelationalDesign)t.getDesignPart();
		DesignPartView dpv = relDesign.getMainView();
		List children = getElementsForType(t.getBasedOnStructuredType(), subTypeTemps);
		// Entries are removed from the shared list before recursing, so each entry creates at most
		// one table and the recursion always ends; the caller's list shrinks as a result. Entries
		// whose parent type never connects to this table's type are never created.
		subTypeTemps.removeAll(children); //prevent nested loops 
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			Temp temp = (Temp)iter.next();
			Table subTable = (Table)relDesign.createTable();
			subTable.setName(temp.tableName);
			subTable.setBasedOnStructuredType(temp.st);
			stampModelObject(subTable, t.getSchema(), temp.tableName);
			TypeSubstitution ts = (TypeSubstitution)relDesign.createTypeSubstitution();
			ts.setChildCV((ContainerView)subTable.getFirstViewForDPV(dpv));
			ts.setParentCV((ContainerView)t.getFirstViewForDPV(dpv));
			// Recurse with the new subtable as parent, so a chain like A under root and B under A
			// becomes a nested table hierarchy; stop once every entry has been used.
			if (subTypeTemps.size() > 0) {
				createSubTables(subTable, subTypeTemps);
			}			
		}
	}
	
	private List getElementsForType(StructuredType st,List subTypeTemps) {
		List children = new ArrayList();
		Iterator iter = subTypeTemps.iterator();
		while (iter.hasNext()) {
			Temp temp = (Temp)iter.next();
			// Identity comparison: a child matches only when its resolved parent type is the very
			// same StructuredType instance as the table's based-on type.
			if (temp.stPar == st) {
				children.add(temp);
			}
		}
		return children;
	}
	
	private StructuredType getStructuredType(String typeName,Design design,StorageDesign storageDesign) {
		// A dotted name splits at the first dot into owner and name, for example "HR.ADDR_T" gives
		// owner "HR" and name "ADDR_T", and is looked up among storage proxies; an undotted name
		// is looked up in the data types design.
		int sep = typeName.indexOf('.');
		if (sep > -1) {
			String owner = typeName.substring(0, sep);
			String name = typeName.substring(sep+1);
			StructuredTypeProxy stp = ((StructuredTypeProxySetOracle)storageDesign.getStructuredTypeProxySet())
				.getByLongName(name,owner);
			if (stp != null) {
				return(stp.getStructuredType());
			}
		} else {
			return (StructuredType)design.getDataTypesDesign().getStructuredTypeSet().getByName(typeName);
		}
		return null;
	}
	
	
	/**
	 * Parsed trigger marker entry; st and stPar are filled only for table entries whose types both
	 * resolve.
	 */
	class Temp
	{
		String tableName;
		String typeName;
		String parenTypeName;
		StructuredType st;
		StructuredType stPar;
	}
	
	class ExprHelp {
		String expr;
		int col_pos;
	}

	/**
	 * Foreign key read from the database before it is built; UK_Owner and UK_Name name the
	 * referenced table or unique index, and columns holds local column names in key order.
	 */
	class FKTemp {
		String name;
		String UK_Owner;
		String UK_Name;
		String delete_rule;
		List columns = new ArrayList();
		Table table;
		String status;
		String deferrable;
		String deferred;
		String validated;
		String rely;
	}

	private void createFKeys(List fKeyTemps,Map tablesMap) {
		Iterator iter = fKeyTemps.iterator();
		while (iter.hasNext()) {
			FKTemp temp = (FKTemp)iter.next();
			try {
				// Tables are keyed by owner and name joined with no separator, so the lookup key
				// must be built the same way, for example "HR" + "DEPT" gives "HRDEPT".
				DesignObject referenced = (DesignObject)tablesMap.get(temp.UK_Owner + temp.UK_Name);
				KeyObject keyObject;
				if (referenced instanceof Table) {
					keyObject = (KeyObject)((Table)referenced).getPK();
				}
				else {
					// Anything that is not a Table is taken to be a unique index; any other object
					// fails the cast, and the outer catch logs and skips only this key.
					keyObject = (Index)referenced;
				}
				if (keyObject == null)
				{
					// When there is no referenced table or it has no primary key, look for an
					// index by schema and name, first in this model and then in the related sync
					// model.
					keyObject = (Index)((RelationalDesign)temp.table.getDesignPart()).getGlobalIndexSet().getBySchemaAndName(temp.UK_Owner, temp.UK_Name);
					RelationalDesign syncModel = ((RelationalDesign)temp.table.getDesignPart()).getRelatedSyncModel();
					if (keyObject == null && syncModel != null)
					{
						keyObject = (Index)syncModel.getGlobalIndexSet().getBySchemaAndName(temp.UK_Owner, temp.UK_Name);
					}
				} 
				if (keyObject != null) {
					FKIndexAssociation fk = temp.table.addFK(keyObject);
					fk.setName(temp.name);
					stampModelObject(fk, temp.table.getSchema(), temp.name);
					Index localIdx = fk.getLocalFKIndex();
					localIdx.setName(temp.name);
					fk.setDeleteRule(temp.delete_rule);
					// Columns are paired by position: the i-th listed column references the i-th
					// key column, so the list must follow key column order.
					for (int i =0; i < temp.columns.size(); i++) {
						String colName = (String)temp.columns.get(i);
						Column c = (Column)temp.table.getElementByName(colName);
						Column pkCol = null;
						try {
							pkCol = (Column)keyObject.getElement(i);
						} catch (Exception ex) {
							// A key with fewer columns than the list makes getElement fail; only
							// that column is skipped and the rest of the key is still built.
							continue;
						}
						if (c != null && pkCol != null) {
							c.addFKAssociation(pkCol, fk);
							localIdx.add(c);
						}
					}
					// Runs after all columns are linked, since mandatory flags depend on the
					// columns now in the key.
					fk.resetMandatoryUsingColumns();
					FKProxyOracle fkProxy = (FKProxyOracle)getStorageDesign().getStorageObject(localIdx.getObjectID());
					if (fkProxy != null) {
						if (temp.status.equals("ENABLED")) {
							fkProxy.setEnable("YES");
						} else {
							fkProxy.setEnable("NO");
						}
						if (temp.deferrable.equals("DEFERRABLE")) {
							fkProxy.setDeferrable("YES");
						} else {
							fkProxy.setDeferrable("NO");
						}
						if (temp.deferred.equals("DEFERRED")) {
							fkProxy.setInitially("DEFERRED");
						} else {
							fkProxy.setInitially("IMMEDIATE");
						}
						if (temp.validated.equals("VALIDATED")) {
							fkProxy.setValidate("YES");
						} else {
							fkProxy.setValidate("NO");
							// Rely is set only for keys that are not validated; validated keys
							// keep their existing rely setting.
							if (temp.rely != null && temp.rely.equals("RELY")) {
								fkProxy.setRely("YES");
							} else {
								fkProxy.setRely("NO");
							}
						}
					}
				}
			} catch (Exception ex) {
				LOGGER.error("MOHTableOracle.createFKeys(): " + temp.name, ex);
			}
		}
	}
	
	private void addRedactionPolicies( Connection con, List tables ) throws SQLException
	{
		// Redaction policies are read only for 12c storage designs.
		if ( !(getStorageDesign() instanceof StorageDesignOraclev12c) )
		{
			return;
		}
		
		PreparedStatement pstmtColumns = null;
		
		StringBuffer query = new StringBuffer();
		query.append( "SELECT" ).append( ' ' );
		query.append( "OBJECT_OWNER" ).append( ',' ).append( ' ' );
		query.append( "OBJECT_NAME" ).append( ',' ).append( ' ' );
		query.append( "POLICY_NAME" ).append( ',' ).append( ' ' );
		query.append( "EXPRESSION" ).append( ',' ).append( ' ' );
		query.append( "ENABLE" ).append( ' ' );
		
		query.append( "FROM" ).append( ' ' );
		query.append( "REDACTION_POLICIES rp" ).append( ' ' );
		
		query.append( "WHERE" ).append( ' ' );
		query.append( "OBJECT_OWNER" ).append( ' ' ).append( '=' ).append( ' ' ).append( '?' ).append( ' ' );
		query.append( "AND" ).append( ' ' );
		query.append( "OBJECT_NAME" ).append( ' ' ).append( '=' ).append( ' ' ).append( '?' ).append( ' ' );
		query.append( "AND" ).append( ' ' );
		// Policies listed as a security feature policy in DBA_TSDP_POLICY_PROTECTION are left out.
		query.append( "NOT" ).append( ' ' );
		query.append( "EXISTS" ).append( ' ' );
		query.append( '(' );
		query.append( "SELECT" ).append( ' ' );
		query.append( "1" ).append( ' ' );
		query.append( "FROM" ).append( ' ' );
		query.append( "DBA_TSDP_POLICY_PROTECTION" ).append( ' ' );
		query.append( "WHERE" ).append( ' ' );
		query.append( "security_feature_policy" ).append( ' ' ).append( '=' ).append( ' ' );
		query.append( "rp.policy_name" ).append( ')' );
		
		String strQueryRP = query.toString();
		
		PreparedStatement pstmtRP = null;
				
		Iterator tbls = tables.iterator();
		while ( tbls.hasNext() )
		{
			DBObject dbObject = (DBObject)tbls.next();
			
			Table tb = dbObject.getTable();
			
			try
			{
				// The statement is prepared once and reused for every table; only the bind values
				// change.
				if ( pstmtRP == null )
				{
					pstmtRP = con.prepareStatement(strQueryRP);
				}
				
				pstmtRP.setString( 1, dbObject.getSchema() );
				pstmtRP.setString( 2, tb.getName() );
				
				ResultSet rsRP = pstmtRP.executeQuery();
				if ( rsRP != null )
				{
					// Only the first policy row is used for a table.
					if ( rsRP.next() )
					{
						String policyName = rsRP.getString( 3 );
						String expression = rsRP.getString( 4 );
						
						String enable = rsRP.getString( 5 );
						
						tb.setRedactionPolicyName( policyName.trim() );
						
						tb.setRedactionPolicyDefaultExpression( expression );
						
						if ( "YES".equalsIgnoreCase( enable.trim() ) )
						{
							tb.setRedactionPolicyEnabled( true );
						}
						else
						{
							tb.setRedactionPolicyEnabled( false );							
						}
						
						tb.setRedactionPolicyGenerateInDDL( true );
						
						// The column statement is prepared only when some table has a policy, then
						// reused.
						if ( pstmtColumns == null )
						{
							StringBuffer queryColumns = new StringBuffer();
							queryColumns.append( "SELECT" ).append( ' ' );
							queryColumns.append( "OBJECT_OWNER" ).append( ',' ).append( ' ' );
							queryColumns.append( "OBJECT_NAME" ).append( ',' ).append( ' ' );
							queryColumns.append( "COLUMN_NAME" ).append( ',' ).append( ' ' );
							queryColumns.append( "FUNCTION_TYPE" ).append( ',' ).append( ' ' );
							queryColumns.append( "FUNCTION_PARAMETERS" ).append( ',' ).append( ' ' );
							queryColumns.append( "REGEXP_PATTERN" ).append( ',' ).append( ' ' );
							queryColumns.append( "REGEXP_REPLACE_STRING" ).append( ',' ).append( ' ' );
							queryColumns.append( "REGEXP_POSITION" ).append( ',' ).append( ' ' );
							queryColumns.append( "REGEXP_OCCURRENCE" ).append( ',' ).append( ' ' );
							queryColumns.append( "REGEXP_MATCH_PARAMETER" ).append( ' ' );
							
							queryColumns.append( "FROM" ).append( ' ' );
							queryColumns.append( "REDACTION_COLUMNS" ).append( ' ' );
							
							queryColumns.append( "WHERE" ).append( ' ' );
							queryColumns.append( "OBJECT_OWNER" ).append( ' ' ).append( '=' ).append( ' ' ).append( '?' ).append( ' ' );
							queryColumns.append( "AND" ).append( ' ' );
							queryColumns.append( "OBJECT_NAME" ).append( ' ' ).append( '=' ).append( ' ' ).append( '?' ).append( ' ' );
							
							pstmtColumns = con.prepareStatement( queryColumns.toString() );
						}
						
						addColumnRedactionPolicies( pstmtColumns, tb );						
					}
					
					rsRP.close();
				}
				
			}
			catch( Exception ex )
			{
				LOGGER.error("MOHTableOracle.addRedactionPolicies():",ex);
			}
			
		}
		
		if ( pstmtColumns != null )
		{
			pstmtColumns.close();
		}
		
		if ( pstmtRP != null )
		{
			pstmtRP.close();
		}
	}
	
	private void addColumnRedactionPolicies( PreparedStatement pstmt, Table tb) throws SQLException
	{
		ResultSet rs = null;
		
		try
		{
			pstmt.setString( 1, tb.getSchema() );
			pstmt.setString( 2, tb.getName() );

			rs = pstmt.executeQuery();
			
			if ( rs != null)
			{
				while( rs.next() )
				{
					String columnName = rs.getString( 3 );

					String functionType = rs.getString( 4 );
					
					String functionParameters = rs.getString( 5 );
					
					String regExpPattern = rs.getString( 6 );
					String regExpReplaceString = rs.getString( 7 );
					// getInt returns 0 for a NULL value, so a missing position or occurrence
					// becomes 0.
					int regExpPosition = rs.getInt( 8 );
					int regExpOccurence = rs.getInt( 9 );
					String regExpMatchParameter = rs.getString( 10 );
					
					Column col = (Column)tb.getElementByName( columnName.trim() );
					// Rows for columns not found in the model are skipped.
					if ( col != null )
					{
						String type = functionType.trim();
						
						if ( type.startsWith( "FULL" ) )
						{
							col.setMaskingType( "FULL" );
						}
						else if ( type.startsWith( "NONE" ) )
						{
							// A NONE function type is stored as masking type TEST.
							col.setMaskingType( "TEST" );							
						}
						else if ( type.startsWith( "PARTIAL" ) )
						{
							col.setMaskingType( "PARTIAL" );

							MaskTemplate mask = new MaskTemplate( getDesign().getAppView() );
							
							// partial function type
							mask.setFunctionType( 0 );
							
							mask.setDataType( getMaskTemplateDataType( col.getDataTypeName() ) );
							
							mask.parseFunctionParameters( functionParameters );
							
							// Identical templates are shared: an equal existing template is reused
							// instead of adding a duplicate.
							MaskTemplate equalMask = getDesign().getAppView().getMaskTemplateSet().getEqual( mask );
							if ( equalMask != null )
							{
								//
								// we have such mask already
								//
								
								col.setMaskTemplate( equalMask );
							}
							else
							{
								getDesign().getAppView().getMaskTemplateSet().add( mask );
                                                            
								col.setMaskTemplate( mask );
							}							
							
							// Set even when an existing template was reused.
							maskTemplatesAdded = true;
						}
						else if ( type.startsWith( "REGEXP" ) )
						{
							col.setMaskingType( "REGEXP" );
							
							MaskTemplate mask = new MaskTemplate( getDesign().getAppView() );
							
							// regular expression function type
							mask.setFunctionType( 1 );
							
							// NULL regular expression fields leave the template's default values
							// in place.
							if ( regExpPattern != null )
							{
								mask.setPattern( regExpPattern );
							}
							
							if ( regExpReplaceString != null )
							{
								mask.setReplaceString( regExpReplaceString );
							}
							
							mask.setPosition( regExpPosition );
							mask.setOccurrence( regExpOccurence );
							
							if ( regExpMatchParameter != null )
							{
								mask.setMatchParameter( regExpMatchParameter );
							}
							
							MaskTemplate equalMask = getDesign().getAppView().getMaskTemplateSet().getEqual( mask );
							if ( equalMask != null )
							{
								//
								// we have such mask already
								//
								
								col.setMaskTemplate( equalMask );
							}
							else
							{
								getDesign().getAppView().getMaskTemplateSet().add( mask );
                                                            
								col.setMaskTemplate( mask );
							}							
							
							maskTemplatesAdded = true;							
						}
						else if ( type.startsWith( "RANDOM" ) )
						{														
							col.setMaskingType( "RANDOM" );
						}
					}
				}
				
				rs.close();
			}
			
		}
		catch( Exception ex )
		{
			LOGGER.error("MOHTableOracle.addColumnRedactionPolicies():",ex);
		}
	}
	
	// 0 = character, 1 = number, 2 = date
	private int getMaskTemplateDataType( String columnDataType )
	{
		if ( "CHAR".equalsIgnoreCase( columnDataType ) || "VARCHAR".equalsIgnoreCase( columnDataType )
			|| "VARCHAR2".equalsIgnoreCase( columnDataType )
			|| "NVARCHAR".equalsIgnoreCase( columnDataType )
			|| "NVARCHAR2".equalsIgnoreCase( columnDataType ) )
		{
			return 0;
		}
		else if ( "NUMBER".equalsIgnoreCase( columnDataType ) || "INTEGER".equalsIgnoreCase( columnDataType ) )
		{
			return 1;
		}
		else if ( "DATE".equalsIgnoreCase( columnDataType ) )
		{
			return 2;
		}
		
		// Any other data type is treated as character.
		return 0;
	}

	/**
	 * Immutable pair of a column name and its sort order.
	 */
	private class SimpleColumn
	{
		private final String name;		
		private final String sortOrder;
	
		public SimpleColumn( String name, String sortOrder )
		{
			this.name = name;
			
			this.sortOrder = sortOrder;			
		}
		
		public String getName()
		{
			return name;
		}
		
		public String getSortOrder()
		{
			return sortOrder;
		}
	}	
}
