package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.MOHTable;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.TableProxyOraclev11g;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.sql.ARRAY;
import oracle.sql.Datum;
import oracle.sql.STRUCT;

public abstract class MOHTableOracle extends MOHTable {
    private boolean containsXMLTypeTables = false;
	private static final Logger LOGGER = new Logger(MOHTableOracle.class);
	protected boolean dbaUser;

	private void initSpatialTable(Connection conn, List dbObjectList) throws SQLException {		
		StringBuffer query = new StringBuffer();
		query.append("SELECT").append(' ').append("OWNER").append(',').append(' ');
		query.append("TABLE_NAME").append(',').append(' ');
		query.append("COLUMN_NAME").append(',').append(' ');
		query.append("DIMINFO").append(',').append(' ');
		query.append("SRID").append(' ');
		query.append("FROM").append(' ').append("all_sdo_geom_metadata").append(' ');	
		query.append("WHERE").append(' ').append("OWNER").append(' ').append('=').append(' ').append('?').append(' '); 
		query.append("AND").append(' ').append("TABLE_NAME").append(' ').append('=').append(' ').append('?').append(' '); 
	
		final String SPATIALTABLEQUERY = query.toString();
		
		PreparedStatement pstmt = null;
		Iterator iter = dbObjectList.iterator();
		while(iter.hasNext()){			
			DBObject dbObject = (DBObject)iter.next();
			Table table = dbObject.getTable();
			String schema = dbObject.getSchema();
				
			try{			
				// One statement is prepared on first use and rebound for every table, then closed
				// after the loop.
				if (pstmt==null) pstmt = conn.prepareStatement(SPATIALTABLEQUERY);			
				pstmt.setString(1, schema);			
				pstmt.setString(2, table.getName());
				
				ResultSet result = pstmt.executeQuery();
				if (result!=null) {
					while (result.next()) {
						String sdoowner = result.getString("TABLE_NAME");
						String columnName = result.getString("COLUMN_NAME");
											
						// Each matching row adds its own spatial definition, so a table with
						// several geometry columns gets one definition per column.
						if(!sdoowner.equals("")){
							table.setSpatialTable(true);
							SpatialColumnDefObject spatialDef = new SpatialColumnDefObject(table);
							table.addSpatialDefinition(spatialDef);
							// DIMINFO Column(array)
							ARRAY dimArray = (ARRAY)result.getObject("DIMINFO");
							// Each DIMINFO element is read as a STRUCT whose first four attributes
							// are the dimension name, lower bound, upper bound and tolerance.
							Datum[] elements = dimArray.getOracleArray();
							for(int i=0;i<elements.length;i++){
								STRUCT struct = (STRUCT)elements[i];
								Object[] attributes  = struct.getAttributes();
										
								SpatialColumnDefObject.TableDimension tableDimension = spatialDef.new TableDimension();
								
								tableDimension.setName(attributes[0].toString());
								tableDimension.setLowBoundary(attributes[1].toString());
								tableDimension.setUpperBoundary(attributes[2].toString());		
								tableDimension.setTolerance(attributes[3].toString());
							}
							final String SRID = result.getString("SRID");
							if(SRID != null){
								spatialDef.setSystemID(SRID);
							}		
								
							// A column name that matches no table element is kept verbatim as a
							// function expression rather than dropped.
							Column spatialColumn = (Column)table.getElementByName(columnName);
							if (spatialColumn != null) {
								// Normal column
								spatialDef.setSpatialColumn(spatialColumn);
							}else {
								// Virtualized column or function
								spatialDef.setFunction(true);
								spatialDef.setFuncExpression(columnName);
							}
						}					
					}
					result.close();
				}
			} catch(Exception e){
				// A failure is logged and the loop goes on, so one bad table does not stop the
				// others.
				LOGGER.error("MOHTableOracle.initSpatialTable():" ,e);
			}
		} // End 1 iteration
		
		if (pstmt!=null) pstmt.close();
	}
	
	private void initObjectType(Table table, String schema, String typeName, String attrObjectID, DBObject dbObject) {
		if(typeName != null){
			StructuredTypeProxy np = ((StructuredTypeProxySetOracle)getStorageDesign().getStructuredTypeProxySet()).getByLongName(typeName, schema);
			
			if (null != np){
				StructuredType structuredType =  np.getStructuredType();
	
				if(null != structuredType){
					table.setBasedOnStructuredType(structuredType);
					// The OID counts as the primary key only for the exact value "USER-DEFINED";
					// any other value, including null, gives false.
					boolean isOIDPK = "USER-DEFINED".equals(attrObjectID);
					table.setOidIsPK(isOIDPK);	
					if(typeName.equalsIgnoreCase("XMLTYPE")){
						// XMLTYPE tables need a second pass through initXMLTypeTables to fill in
						// their table proxy.
						containsXMLTypeTables = true;
						//we need second pass to get table proxy info
						
					}
				}
			}
			
		}
	}
	
	/**
	 * Initialize table for xml type fields
	 *
	 */
	protected void initXMLTypeTables(Connection conn, List dbObjectList) throws Exception {
		
		boolean isStorageDesignv11g = getStorageDesign() instanceof StorageDesignOraclev11g;
		
		StringBuffer query = new StringBuffer();
		query.append("SELECT").append(' ');
		query.append("XMLSCHEMA").append(',');
		query.append("ELEMENT_NAME").append(',');
		query.append("STORAGE_TYPE");
		// ANYSCHEMA and NONSCHEMA are queried only for a v11g storage design, and must be read
		// under the same condition, or getString fails on a missing column.
		if (isStorageDesignv11g) {
			query.append(',');
			query.append("ANYSCHEMA").append(',');
			query.append("NONSCHEMA");
		}
		query.append(' ');
		query.append("FROM").append(' ');
		// With dbaUser the dba_ view is used; otherwise all_xml_tables limits results to tables
		// the current user can see.
		query.append(dbaUser ? "dba_xml_tables" : "all_xml_tables").append(' ');
		query.append("WHERE").append(' ');
		query.append("OWNER").append('=').append(' ').append('?').append(' '); 
		query.append("AND").append(' '); 
		query.append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
		
		final String XMLTABLEQUERY 		= query.toString();
		
		PreparedStatement pstmt = null;
		Iterator iter = dbObjectList.iterator();
		while(iter.hasNext()){
			DBObject dbObject = (DBObject)iter.next();
			Table table = dbObject.getTable();
			StructuredType structuredType = table.getBasedOnStructuredType();
			if(null != structuredType){
				if(structuredType.getName().equalsIgnoreCase("XMLTYPE") ){
					TableProxyOracle np = (TableProxyOracle)getStorageDesign().getTableProxySet().getProxy(table.getObjectID());
								
					ResultSet resultSet = null;
					if ( null != np) {
						try{
							if (pstmt==null) pstmt = conn.prepareStatement(XMLTABLEQUERY);
							pstmt.setString(1, dbObject.getSchema());
							pstmt.setString(2, table.getName());
							resultSet = pstmt.executeQuery();
						} catch(Exception e){
							// When preparing or running the query fails, resultSet stays null and
							// this table is skipped; errors while reading rows are not caught and
							// end the whole pass.
							LOGGER.error("MOHTableOraclev9i.initXMLTypeTables():" ,e);					
						}						
					}
					
					// Get the XML Table info
					if (resultSet!=null) {
						// Only the first row is used.
						if (resultSet.next()){
							String xmlSchema = resultSet.getString( "XMLSCHEMA");
							String elementName = resultSet.getString("ELEMENT_NAME");
							String storageType = resultSet.getString( "STORAGE_TYPE");
							// Only for TableProxyOraclev11g
							String anyschema = null;
							String nonschema = null;
							if (isStorageDesignv11g) {
								anyschema = resultSet.getString( "ANYSCHEMA");
								nonschema = resultSet.getString( "NONSCHEMA");
							}
			
							if (null != xmlSchema){
								np.setXmlSchemaUrl(xmlSchema);
							}
							if (null != elementName){
								np.setXmlSchemaElement(elementName);					
							}
							if (null != storageType){
								// Dictionary values are rewritten to their DDL wording; any other
								// value is stored unchanged.
								if(storageType.equals("BINARY")){
									storageType = "BINARY XML";
								}else if(storageType.equals("OBJECT-RELATIONAL")){
									storageType = "OBJECT RELATIONAL";		
								}
									np.setStoreAs(storageType);					
							}
							// These casts require a v11g storage design to hand out
							// TableProxyOraclev11g proxies, since the values are non-null only in
							// that case.
							if (null != anyschema){
								((TableProxyOraclev11g)np).setAllowAnySchema(anyschema);					
							}
							if (null != nonschema){
								((TableProxyOraclev11g)np).setAllowNonSchema(nonschema);				
							}
						}
						resultSet.close();
					}
				}
			}
		}//End 1 iteration
		
		if (pstmt!=null) pstmt.close();
	}
}
