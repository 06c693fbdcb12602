/*
 * Builds fragments of Oracle CREATE TABLE DDL text for object-relational and storage features,
 * appending each clause to a caller-supplied StringBuffer. These include XMLType, VARRAY and
 * nested-table column storage, inline column and table check constraints for object tables, and
 * spatial metadata registration inserts. Every method reads the shared storageDesign field for
 * name formatting and for the application settings that decide whether default-valued clauses are
 * written. Entry points such as appendObjectTypeColProperties and appendXMLTypeColumnProps call
 * the narrower helpers in a fixed order so the emitted clauses appear in the sequence Oracle's
 * grammar expects. An instance also lazily caches the SDO_GEOMETRY type for spatial column
 * lookups.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBTableOraclev10g;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBCreateTableOraclev10g;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;

/**
 * Abstract class that implements common code for database specific implementations of create scripts
 */
public abstract class AbstractCSSBOraclev9i extends AbstractCSSBOracle
{
	/**
	 * Storage design used for name formatting and for reaching the DDL-generation settings; no
	 * method here assigns it, so it must be set before any append method runs.
	 */
	protected StorageDesignOracle storageDesign;	
	
	/**
	 * Lazily cached SDO_GEOMETRY structured type, looked up once per instance on the first spatial
	 * column of a structured type and then reused.
	 */
	private DesignObject sType;
	
	/**
	 * Writes ROWDEPENDENCIES when the proxy's flag is "YES" in any case; any other value,
	 * including null, writes NOROWDEPENDENCIES only when default settings are to be included, and
	 * otherwise writes nothing.
	 */
	protected void appendRowDependency(StringBuffer sb, TableProxyOracle tableProxy, boolean formatOutput){
	    
	    if("YES".equalsIgnoreCase(tableProxy.getRowDependency()))
	    {
	        appendNewLine(sb, formatOutput, 1);
	        appendStringWithSpace(sb, "ROWDEPENDENCIES");
	    }
	    else
	    	if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
	    	{
	    		appendNewLine(sb, formatOutput, 1);
	    		appendStringWithSpace(sb, "NOROWDEPENDENCIES");
	    	}
	}
	
	/**
	 * Emits the XMLTYPE COLUMN ... STORE AS clause, either OBJECT RELATIONAL or CLOB with a
	 * bracketed LOB parameter list. The schema URL and element are added in both cases.
	 * getStoreAs() must not be null, because it is dereferenced directly.
	 */
	protected void appendXMLTypeColumnProps(StringBuffer sb, ColumnProxyOraclev9i colProxy, boolean formatOutput)
	{
	    String lobSegName;
	    
	    appendNewLine(sb, formatOutput, 1);
	    
	    appendStringWithSpace(sb, "XMLTYPE");
	    appendStringWithSpace(sb, "COLUMN");
	    appendStringWithSpace(sb, this.storageDesign.getFormatedName(colProxy.getName()));
	    appendStringWithSpace(sb, "STORE AS");
	    
	    // Only an "OBJECT RELATIONAL" value selects object-relational storage; every other value,
	    // including an empty one, falls through to CLOB with its LOB parameter block.
	    if (colProxy.getStoreAs().equalsIgnoreCase("OBJECT RELATIONAL"))
	        appendStringWithSpace(sb, "OBJECT RELATIONAL");
	    else
	    {
	        appendStringWithSpace(sb, "CLOB");
	        // The LOB segment name is optional; a null or empty name leaves CLOB followed directly
	        // by the parameter list.
	        if ((lobSegName = colProxy.getLobSegmentName()) != null && lobSegName.length() > 0)
	            appendStringWithSpace(sb, this.storageDesign.getFormatedName(lobSegName));
	        appendNewLine(sb, formatOutput, 1);
	        
	        appendStringWithSpace(sb, '(');
	        appendNewLine(sb, formatOutput, 2);
	        
	        // The tablespace is written only when the proxy has one and the settings ask for
	        // tablespaces in DDL.
	        if (colProxy.getTablespace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())
	        {
	            appendStringWithSpace(sb, "TABLESPACE");
	            appendStringWithSpace
	                (sb, this.storageDesign.getFormatedName(colProxy.getTablespace().getName()));
	            appendNewLine(sb, formatOutput, 2);
	        }
	        // Storage parameters
	        if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL())
	        {
	        	appendStringWithSpace(sb, "STORAGE");
	        	appendStringWithSpace(sb, '(');
	        	appendNewLine(sb, formatOutput, 3);
	        	
	        	// Tracks whether any storage parameter was written, so an empty STORAGE ( ) block
	        	// can be removed afterwards.
	        	boolean fStorage = false;
	        	
	        	// INITIAL and NEXT also require a positive value. PCTINCREASE, MINEXTENTS,
	        	// MAXEXTENTS, FREELISTS and BUFFER_POOL are written whenever their setting is on,
	        	// whatever their value.
	        	if (colProxy.getSCInitialExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL())
	        	{
	        		appendStringWithSpace(sb, "INITIAL");
	        		appendStringWithSpace(sb, colProxy.getSCInitialExtent());
	        		appendNewLine(sb, formatOutput, 3);
	        		fStorage = true;
	        	}
	        	if (colProxy.getSCNextExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL())
	        	{
	        		appendStringWithSpace(sb, "NEXT");
	        		appendStringWithSpace(sb, colProxy.getSCNextExtent());
	        		appendNewLine(sb, formatOutput, 3);
	        		fStorage = true;
	        	}
	        	if (storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL())
	        	{
	        		appendStringWithSpace(sb, "PCTINCREASE");
	        		appendStringWithSpace(sb, colProxy.getSCPctIncrease());
	        		appendNewLine(sb, formatOutput, 3);
	        		fStorage = true;
	        	}
	        	if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL())
	        	{
	        		appendStringWithSpace(sb, "MINEXTENTS");
	        		appendStringWithSpace(sb, colProxy.getSCMinExtents());
	        		appendNewLine(sb, formatOutput, 3);
	        		fStorage = true;
	        	}
	        	if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL())
	        	{
	        		appendStringWithSpace(sb, "MAXEXTENTS");
	        		appendStringWithSpace(sb, colProxy.getSCMaxExtents());
	        		appendNewLine(sb, formatOutput, 3);
	        		fStorage = true;
	        	}
	        	if (storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL())
	        	{
	        		appendStringWithSpace(sb, "FREELISTS");
	        		appendStringWithSpace(sb, colProxy.getSCFreeLists());
	        		fStorage = true;
	        	}
	        	// FREELIST GROUPS is written only for values above 1. This matches the FREEPOOLS
	        	// check below, which requires 1 or fewer groups, so at most one of the two
	        	// appears.
	        	if (storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL())
	        		if (colProxy.getSCFreelistGroups() > 1) 
	        		{
	        			appendNewLine(sb, formatOutput, 3);
	        			appendStringWithSpace(sb, "FREELIST");
	        			appendStringWithSpace(sb, "GROUPS");
	        			appendStringWithSpace(sb, colProxy.getSCFreelistGroups());
	        			fStorage = true;
	        		}
	        	if (storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL())
	        	{
	        		appendNewLine(sb, formatOutput, 3);
	        		appendStringWithSpace(sb, "BUFFER_POOL");
	        		appendStringWithSpace(sb, colProxy.getSCBufferPool());
	        		fStorage = true;
	        	}
	        	  
		        if(fStorage)
		        {
		        	appendNewLine(sb, formatOutput, 2);
		        	appendStringWithSpace(sb, ')');
		        	appendNewLine(sb, formatOutput, 2);	
		        } 
		        else 
		        {
		        	// remove storage
		        	int iPos = sb.lastIndexOf("STORAGE (");	        	
		        	sb = sb.replace(iPos, sb.length(), "");
		        }
	        }
	        // CHUNK is omitted for zero or negative values.
	        if (colProxy.getChunk() > 0)
		    {
	        appendStringWithSpace(sb, "CHUNK");
	        appendStringWithSpace(sb, colProxy.getChunk());
	        appendNewLine(sb, formatOutput, 2);
		    }
		    // "RETENTION" in any case selects RETENTION; any other value writes PCTVERSION with
		    // the proxy's percentage.
		    if (colProxy.getOldVersions().equalsIgnoreCase("RETENTION")) 
		        appendStringWithSpace(sb, "RETENTION");
		    else
		    {
		        appendStringWithSpace(sb, "PCTVERSION");
		        appendStringWithSpace(sb, colProxy.getPCTVersion());
		    }
		    // FREEPOOLS needs a positive count and at most one freelist group. For example,
		    // freepools 4 with freelist groups 1 writes FREEPOOLS 4, while freelist groups 2
		    // suppresses it.
		    if (colProxy.getFreepools()> 0)
		    if (colProxy.getSCFreelistGroups() <= 1)
		    {
		        appendNewLine(sb, formatOutput, 2);
		        appendStringWithSpace(sb, "FREEPOOLS");
		        appendStringWithSpace(sb, colProxy.getFreepools());
		    }
	        // Passes the column's owning table proxy so the index-organized check in
	        // appendStorageInRow applies to the table that holds this column.
	        appendStorageInRow(sb, colProxy.getTableProxy(), colProxy.getStorageInRow(), formatOutput);
	        
	        appendNewLine(sb, formatOutput, 2);
	        // The cache value is written verbatim. Logging keywords follow only when it is not
	        // "CACHE" and logging is included in DDL.
	        appendStringWithSpace(sb, colProxy.getCache());
	        
	        // "YES" gives LOGGING and "NO" gives NOLOGGING. Any other value writes LOGGING only
	        // when default settings are included.
	        if (!"CACHE".equalsIgnoreCase(colProxy.getCache())&&
	        		storageDesign.getAppView().getSettings().isIncludeLoggingInDDL())
	        	if ("YES".equalsIgnoreCase(colProxy.getLogging()))
	        		appendStringWithSpace(sb, "LOGGING");
	        	else
	        		if ("NO".equalsIgnoreCase(colProxy.getLogging()))
	        			appendStringWithSpace(sb, "NOLOGGING");
	        		else
	        			if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
		        			appendStringWithSpace(sb, "LOGGING");
	        
	        appendNewLine(sb, formatOutput, 1);
	        appendStringWithSpace(sb, ')');
	    }
        // Runs for both the object-relational and CLOB branches, and writes nothing unless a
        // schema element is set.
        appendXMLSchemaSpec(sb, colProxy.getXmlSchemaUrl(), colProxy.getXmlSchemaElement(), formatOutput);
    }
	
	/**
	 * "ENABLE" in any case writes ENABLE STORAGE IN ROW, except for index-organized tables where
	 * nothing is written. Any other value, including null, writes DISABLE STORAGE IN ROW.
	 */
	protected void appendStorageInRow(StringBuffer sb, TableProxyOracle tableProxy, String storageDefinition, boolean formatOutput) 
    {
    	// The organization check is case-sensitive and exact: only the string "INDEX" suppresses
    	// the clause.
    	if ("ENABLE".equalsIgnoreCase(storageDefinition))
    	{
    		if (!"INDEX".equals(tableProxy.getOrganization())){
        		appendNewLine(sb, formatOutput, 2);
        		appendStringWithSpace(sb, "ENABLE");
        		appendStringWithSpace(sb, "STORAGE IN ROW");
    		}
    	}
    	else
    	{ 
    		appendNewLine(sb, formatOutput, 2);
    		appendStringWithSpace(sb, "DISABLE");
    		appendStringWithSpace(sb, "STORAGE IN ROW");
    	}

    }
    
    /**
     * Adds XMLSCHEMA "url" ELEMENT "element". The element is required, because without it nothing
     * is appended; the URL is optional. Both values are copied inside double quotes exactly as
     * given, without name formatting.
     */
    protected void appendXMLSchemaSpec(StringBuffer sb, String xmlSchemaUrl, String xmlSchemaElement,
        boolean formatOutput)
    {
        if (xmlSchemaElement != null && xmlSchemaElement.length() > 0)
        {
            appendNewLine(sb, formatOutput, 2);
            
            if (xmlSchemaUrl != null && xmlSchemaUrl.length() > 0)
            {
                sb.append("XMLSCHEMA").append(' ').append('"').append(xmlSchemaUrl).append('"');
                appendNewLine(sb, formatOutput, 2);
            }
            sb.append("ELEMENT").append(' ').append('"').append(xmlSchemaElement).append('"').append(' ');
        }
    }
    
    /**
     * Appends VARRAY .. STORE AS  column properties.
     * 
     * @param sb Buffer
     * @param colProxy  
     * @param formatOutput
     */
    protected void appendVarrayColumnProp(StringBuffer sb, ColumnProxyOraclev9i colProxy, boolean formatOutput)
    {
        // A VARRAY clause is produced when either a substitutable setting or a LOB segment name is
        // present. With both empty, nothing is written.
        if ( hasVarrayClause(colProxy))
        {
			appendNewLine(sb, formatOutput, 1);
			
			appendStringWithSpace(sb, "VARRAY");
			appendStringWithSpace(sb, this.storageDesign.getFormatedName(colProxy.getName()));
			// addColMarker is false here, so only the [NOT] SUBSTITUTABLE AT ALL LEVELS form can
			// appear, never COLUMN ... IS OF TYPE.
			appendSubstitutableColumnClause(sb, colProxy, formatOutput, false);
			
			// Add LOB property
			if (!colProxy.getLobSegname().equals(""))
			{
				appendStringWithSpace(sb, "STORE AS");
				appendStringWithSpace(sb, "LOB");
				appendStringWithSpace(sb, this.storageDesign.getFormatedName(colProxy.getLobSegname()));
			}
        }
    }
    
	/**
	 * For object-based tables with a proxy, writes one parenthesized list of column options,
	 * nested-column NOT NULL checks, unnamed check constraints and the OID primary key. Items are
	 * separated by commas, and the list is closed only if something was opened. For example, a
	 * non-OID NOT NULL column plus an OID primary key yields "(", the column entry, a comma, the
	 * CONSTRAINT ... PRIMARY KEY entry and ")".
	 */
	protected void appendObjectTypeColProperties(StringBuffer sb, Table table, TableProxyOracle tableProxy, boolean formatOutput)
	{
		if (table.isBST() && tableProxy != null)
		{
			// true until the opening parenthesis has been written
			boolean firstItem = true;
			Column col;
			ColumnProxyOraclev9i colProxy;
			Column[] cols;

            // columns
			cols = (Column[])table.getElements();
            	
			for (int index = 0; index < cols.length; index++)
			{
				col	= cols[index];
    		
				// Each element column is expected to have a proxy; the cast result is dereferenced
				// later without a null check.
				colProxy = (ColumnProxyOraclev9i)tableProxy.getColumnProxy(col.getObjectID());
    		
				// ignore OID
				if (shouldGenerateObjectPropDefinition(col, colProxy))
				{
					if (firstItem)
					{
						appendNewLine(sb, formatOutput, 1);
						appendStringWithSpace(sb, '(');
						firstItem = false;
					}
					else appendComma(sb);
    				
					appendNewLine(sb, formatOutput, 1);
					appendString(sb, ' ');
					appendStringWithSpace(sb, this.storageDesign.getFormatedName(colProxy.getName()));
					// The order is fixed: DEFAULT and NULL/NOT NULL first, then WITH ROWID for
					// references, then the remaining inline constraints.
					appendColumnOptions(sb, col, colProxy, formatOutput);
					appendInlineRefConstraint(sb, col, colProxy, formatOutput);
					CSSBCreateTableOraclev10g.appendColumnConstraints(sb, col, colProxy, formatOutput);
				}
			}
			// Pre-scan mirroring appendNestedColumnNotNullChecks (mandatory and having a proxy).
			// The "(" is opened only when that helper will actually write an entry.
			boolean mandatoryExists = false;
			for (Column nested : (List<Column>) table.getNestedElements())
			{
				if (nested.isMandatory() && tableProxy.getColumnProxy(nested.getObjectID()) != null) mandatoryExists = true;  				
			}
			if (mandatoryExists)
			{
				// firstItem stays true after opening here, so the helper writes its first entry
				// without a leading comma and returns false.
				if (firstItem)
				{
					appendNewLine(sb, formatOutput, 1);
					appendStringWithSpace(sb, '(');
				}				
				// The helper returns the updated first-item flag, so later sections know whether
				// to prepend a comma.
				firstItem	= appendNestedColumnNotNullChecks(sb, table, tableProxy, formatOutput, firstItem);
			}
			boolean constraintsExists = false;			
			TableCheckConstraintOracle tableConstraint = null;
			// Pre-scan: a constraint counts when it is marked to be merged, generated in DDL, unnamed
			// (a SYS_ prefix in any case counts as unnamed) and has a non-empty rule.
			for (Iterator iter = tableProxy.getTableCheckConstraints().iterator();iter.hasNext();)
			{
				tableConstraint = (TableCheckConstraintOracle)iter.next();
				if (tableConstraint.getTableConstraint().shouldBeMerge() && tableConstraint.getTableConstraint().isGenerateInDDL())
	            {
					String condition = tableConstraint.getTableConstraint().getRule();
					String constraintName = tableConstraint.getName();
					

		            if (constraintName.toUpperCase().startsWith("SYS_"))
		                constraintName = "";

		            if ("".equals(constraintName) && !"".equals(condition))
						constraintsExists = true;  				
	            }
			}
			// Same open-then-delegate pattern as for nested checks. The pre-scan above uses the
			// same filter as appendTableConstraintsDefinition, so the "(" never stays empty.
			if (constraintsExists)
			{
				if (firstItem)
				{
					appendNewLine(sb, formatOutput, 1);
					appendStringWithSpace(sb, '(');
				}				
				firstItem	= appendTableConstraintsDefinition(sb, tableProxy, formatOutput, firstItem);
			}
			// The OID primary key is always the last item in the list.
			if (table.getOidPKColumns().size() > 0) 
			{
				if (firstItem)
				{
					appendNewLine(sb, formatOutput, 1);
					appendStringWithSpace(sb, '(');
					firstItem = false;
				}				
				else appendComma(sb);					   				
				
				appendPK_ObjectType(sb, table, tableProxy, formatOutput);
			}

            // A list was opened exactly when firstItem became false, so the closing parenthesis
            // matches it.
            if (!firstItem)
            {
                appendNewLine(sb, formatOutput, 1);
                appendStringWithSpace(sb, ')');
            }
        }
	}
	
	/**
	 * Decides whether a column has anything to emit: never for OID columns, and yes for NOT NULL
	 * columns, a non-empty default, or a reference column with WITH ROWID set to "YES". Otherwise
	 * the decision goes to the inline-constraint check. colProxy is dereferenced only when the
	 * column allows nulls.
	 */
	private boolean shouldGenerateObjectPropDefinition(Column col, ColumnProxyOracle colProxy)
	{
		
		if (col.isOid()) return false;
		if (col.getNullsAllowed() == false) return true;							// we have not null constraint
		String defValue = colProxy.getDefaultValue();
		if (defValue != null && !"".equalsIgnoreCase(defValue))	return true;
		if (col.isReference())
		{			
			if ("YES".equalsIgnoreCase(colProxy.getWithRowId())) return true;		
		}
		return SSBTableOraclev10g.willGenerateInlineColumnConstrOra(col, colProxy);
	}
	
	/**
	 * Writes CONSTRAINT name PRIMARY KEY ( col , col ) over the table's OID primary-key columns.
	 * Nothing is written when the formatted PK name is empty.
	 */
	private void appendPK_ObjectType(StringBuffer sb, Table table, TableProxyOracle tableProxy, boolean formatOutput)
	{
		String pkName = this.storageDesign.getFormatedName(tableProxy.getPKName());
		
		if (!"".equals(pkName))
		{
			appendNewLine(sb, formatOutput, 1);
			appendStringWithSpace(sb, "CONSTRAINT");
			appendStringWithSpace(sb, pkName);
			
			appendStringWithSpace(sb, "PRIMARY KEY");
			appendStringWithSpace(sb, '(');

			Column col;	
			ColumnProxyOracle cp;
			boolean firstTime = true;
			
			for (Iterator iter=table.getOidPKColumns().iterator(); iter.hasNext();)
			{
				col = (Column)iter.next();
				cp = (ColumnProxyOracle)tableProxy.getColumnProxy(col.getObjectID());
			
				// The first column gets no separator; each later column is preceded by a comma.
				if (firstTime == true)
				{
					firstTime = false;
				}
				else
				{
				   appendStringWithSpace(sb, ',');
				}
				// Names are formatted through each column proxy's own storage design, not the
				// shared field.
				appendStringWithSpace(sb, cp.getStorageDesign().getFormatedName(cp.getName()));
			}
			appendStringWithSpace(sb, ')');				
		}	
	}
	

    /**
     * Currently only adds WITH ROWID for reference columns.
     */
    protected void appendInlineRefConstraint(StringBuffer sb, Column col, ColumnProxyOraclev9i colProxy,
        boolean formatOutput)
    {
        appendWithRowid(sb, col, colProxy, formatOutput);
    }
    
    private void appendWithRowid(StringBuffer sb, Column col, ColumnProxyOraclev9i colProxy, boolean formatOutput)
    {

        if(col.isReference())
        {
            // Only the exact value "YES", in any case, adds WITH ROWID; non-reference columns
            // never get it.
            if("YES".equalsIgnoreCase(colProxy.getWithRowId()))
            {
                appendNewLine(sb, formatOutput, 2);
                appendStringWithSpace(sb, "WITH");
                appendStringWithSpace(sb, "ROWID");
            }
        }
    }

    /**
     * Writes DEFAULT first, then either the NOT NULL definition or an explicit NULL. The NULL is
     * written only when default settings are included in DDL.
     */
    protected void appendColumnOptions(StringBuffer sb, Column col, ColumnProxyOraclev9i colProxy, boolean formatOutput)
    {
    	appendWithDefaultDefinition(sb, colProxy);
    	if (col.getNullsAllowed() == false)
		{
			appendNotNullDefinition(sb, colProxy, formatOutput);
		}
		else
		{
		   if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
		   {
			   appendString(sb, ' ');
			   appendStringWithSpace(sb, "NULL");
		   }
		}    	
    }
    
    protected void appendWithDefaultDefinition(StringBuffer sb, ColumnProxyOraclev9i colProxy)
    {
        String defVal = "";
        // When the storage design is open, the proxy's default value is used; otherwise the
        // logical column's value is used.
        boolean isOpen = colProxy.getStorageDesign().isOpen();
        Column col = colProxy.getColumn();
        
        if (isOpen == false)
            defVal = col.getDefaultValue();
        else
            defVal = colProxy.getDefaultValue();
        
        if (defVal != null && !"".equalsIgnoreCase(defVal))
        {
        	appendStringWithSpace(sb, "DEFAULT");
			// Quoting of the default is decided from the column's datatype string rendered for
			// "Oracle9i".
			appendStringWithSpace(sb, addQuotesToDefault(col.getDatatypeString("Oracle9i"), defVal));
        }
    }
    
	/**
	 * Appends a CHECK (rule) entry, with its state, for each constraint that is marked for merge,
	 * generated in DDL, unnamed (a SYS_ prefix in any case counts as unnamed) and has a non-empty
	 * rule. It returns the first-item flag so the caller can continue the comma-separated list.
	 */
	protected boolean appendTableConstraintsDefinition(StringBuffer sb, TableProxyOracle tableProxy, boolean formatOutput, boolean firstTime)
	{
		if (tableProxy != null)
		{
			TableCheckConstraintOracle tableConstraint = null;
			
			for (Iterator iter = tableProxy.getTableCheckConstraints().iterator();iter.hasNext();)
			{
				tableConstraint = (TableCheckConstraintOracle)iter.next();
				TableLevelConstraint levelConstraint = tableConstraint.getTableConstraint();
							
				// The labelled block lets each rejection test skip straight to the next constraint
				// with break ask.
				ask: {
					if (!levelConstraint.shouldBeMerge())break ask;		
	            if (levelConstraint.isGenerateInDDL()){
					String condition = tableConstraint.getTableConstraint().getRule();
					String constraintName = tableConstraint.getName();
					

		            if (constraintName.toUpperCase().startsWith("SYS_"))
		                constraintName = "";

		            if(!"".equals(constraintName) || "".equals(condition))
		            	break ask;

					// Commas are placed before every entry except the first, as tracked by the
					// flag passed in from the caller.
					if (firstTime)
					{
						firstTime = false;
					}
					else appendComma(sb);

					appendNewLine(sb, formatOutput, 1);
					appendString(sb, ' ');
					appendStringWithSpace(sb, "CHECK");							
					appendString(sb, '(');
					appendString(sb, condition);
					appendString(sb, ')');				
					
					appendTableConstraintState(sb, tableConstraint, formatOutput);
				}
				}
			}
		}
		return firstTime;
	}
	
	/**
	 * Writes deferral, enable/validate and EXCEPTIONS INTO clauses. Defaults (NOT DEFERRABLE,
	 * INITIALLY IMMEDIATE, ENABLE VALIDATE) appear only when default settings are included.
	 */
	protected void appendTableConstraintState(StringBuffer sb, TableCheckConstraintOracle tableConstraint, boolean formatOutput)
	{
		// Any value other than "NO", including null or empty, counts as deferrable.
		if(!"NO".equalsIgnoreCase(tableConstraint.getDeferrable()))
		{
	        appendNewLine(sb, formatOutput, 2);
			appendStringWithSpace(sb, "DEFERRABLE");
			if ("DEFERRED".equalsIgnoreCase(tableConstraint.getInitially()))
			{
				appendStringWithSpace(sb, "INITIALLY");
				appendStringWithSpace(sb, "DEFERRED");
			}
			else
				if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
				{
					appendStringWithSpace(sb, "INITIALLY");
					appendStringWithSpace(sb, "IMMEDIATE");			
				}
		}
		else
			if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
			{
				appendStringWithSpace(sb, "NOT");
				appendStringWithSpace(sb, "DEFERRABLE");			
			}
		
		
        // With defaults included, both the enable and validate keywords are always written, and
        // anything but "YES" maps to DISABLE or NOVALIDATE.
        if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
            appendNewLine(sb, formatOutput, 2); 
            if("YES".equalsIgnoreCase(tableConstraint.getEnable()))
            {
                appendStringWithSpace(sb, "ENABLE");
            }
            else
            {
                appendStringWithSpace(sb, "DISABLE");
            }
            if("YES".equalsIgnoreCase(tableConstraint.getValidate()))
            {
                appendStringWithSpace(sb, "VALIDATE");
            }
            else
            {
                appendStringWithSpace(sb, "NOVALIDATE");
            }
        }
        else
        {
            // Without defaults, only explicit "NO" values produce keywords. For example, enable
            // "NO" with validate "YES" gives DISABLE VALIDATE; enable "YES" with validate "NO"
            // gives NOVALIDATE; blank values give nothing.
            if("NO".equalsIgnoreCase(tableConstraint.getEnable()))
            {
                appendNewLine(sb, formatOutput, 2); 
                appendStringWithSpace(sb, "DISABLE");
                if("YES".equalsIgnoreCase(tableConstraint.getValidate()))
                    appendStringWithSpace(sb, "VALIDATE");
            }
            
            if("NO".equalsIgnoreCase(tableConstraint.getValidate()))
            {
                appendNewLine(sb, formatOutput, 2); 
                appendStringWithSpace(sb, "NOVALIDATE");
            }
        }
        
        
		// Appended only when an exceptions table is set, using its DDL long name formatted by the
		// storage design.
		if (tableConstraint.getExceptionsTable() != null)
		{
	        appendNewLine(sb, formatOutput, 2); 
			appendStringWithSpace(sb, "EXCEPTIONS");
			appendStringWithSpace(sb, "INTO");
			appendStringWithSpace(sb, this.storageDesign.getFormatedName(tableConstraint.getExceptionsTable().
				getLongNameDDL()));
		}
	}
	
	/**
	 * Uses the long form when the constraint is deferrable, not enabled, not validated, or named.
	 * For example, deferrable "NO", enable "YES", validate "YES" and no name produce just NOT
	 * NULL.
	 */
	protected void appendNotNullDefinition(StringBuffer sb, ColumnProxyOraclev9i colProxy, boolean formatOutput)
	{
        // A name changed on the proxy overrides the name stored on the logical column.
        String nncName = colProxy.isNotNullConstraintNameChanged() ? colProxy.getNncName() : colProxy.getColumn()
                .getNotNullConstraintName();

        if (!"NO".equalsIgnoreCase(colProxy.getNncDeferrable())
                || !"YES".equalsIgnoreCase(colProxy.getNncEnable())
                || !"YES".equalsIgnoreCase(colProxy.getNncValidate())
                || nncName != null && !"".equals(nncName) )
        {
        	
        	
        	appendNewLine(sb, formatOutput, 1);
    	
        	appendString(sb, ' ');

	            // The short-form setting suppresses only the CONSTRAINT name; the state keywords
	            // are still written.
	            boolean shortFormNotNullGeneration = colProxy.getDesign().getAppView().getSettings()
	                    .notNullShortFormGeneration();

	            // If nncName is specified, write out the constraint name
	            if (!shortFormNotNullGeneration &&nncName != null && !"".equals(nncName))
	            {
	            	nncName = this.storageDesign.getFormatedName(nncName);
	                appendStringWithSpace(sb, "CONSTRAINT");
	                appendStringWithSpace(sb, nncName);
	            }
	            appendStringWithSpace(sb, "NOT NULL");
			
			
			
            appendNotNullConstraintState(sb, colProxy);
        }
        else
        {
            appendString(sb, ' ');
            appendStringWithSpace(sb, "NOT NULL");
        }
	}
	
	/**
	 * Writes a CONSTRAINT name CHECK ( col IS NOT NULL ) entry for each mandatory nested column
	 * that has a proxy. It returns the updated first-item flag.
	 */
	protected boolean appendNestedColumnNotNullChecks(StringBuffer sb, Table table, TableProxyOracle tableProxy, boolean formatOutput, boolean firstTime)
	{
		Iterator colEnumeration = table.getNestedElements().iterator();
		Column col = null;
		ColumnProxyOraclev9i colProxy = null;
		
		while(colEnumeration.hasNext())
		{
			col = (Column)colEnumeration.next();			
			if (col.isMandatory())
			{
				colProxy = (ColumnProxyOraclev9i)tableProxy.getColumnProxy(col.getObjectID());
				
				// Columns without a proxy are skipped before the flag is consumed, so they add no
				// stray comma.
				if (colProxy == null)
					continue;
			
				if (firstTime)
				{
					firstTime = false;
				}
				else appendComma(sb);
				
				appendNewLine(sb, formatOutput, 1);
				appendString(sb, ' ');
                String nncName = colProxy.isNotNullConstraintNameChanged() ? colProxy.getNncName() : col
                    .getNotNullConstraintName();
            
                if (nncName != null && !"".equals(nncName))
                {
                	appendStringWithSpace(sb, "CONSTRAINT");
                	appendStringWithSpace(sb, this.storageDesign.getFormatedName(nncName));
                }
                appendStringWithSpace(sb, "CHECK");							
                appendStringWithSpace(sb, '(');					
                appendStringWithSpace(sb, this.storageDesign.getFormatedName(colProxy.getName()));
				appendStringWithSpace(sb, "IS");
				appendStringWithSpace(sb, "NOT NULL");
				appendStringWithSpace(sb, ')');

				appendNotNullConstraintState(sb, colProxy);				
		    }
		}
		return firstTime;	
	}

    /**
     * Column-level counterpart of appendTableConstraintState, without line breaks and without an
     * exceptions clause.
     */
    private void appendNotNullConstraintState(StringBuffer sb, ColumnProxyOracle colProxy)
    {
        if(!"NO".equalsIgnoreCase(colProxy.getNncDeferrable()))
        {
            appendStringWithSpace(sb, "DEFERRABLE");
            if ("DEFERRED".equalsIgnoreCase(colProxy.getNncInitially()))
            {
                appendStringWithSpace(sb, "INITIALLY");
                appendStringWithSpace(sb, "DEFERRED");
            }
            else
                if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
                {
                    appendStringWithSpace(sb, "INITIALLY");
                    appendStringWithSpace(sb, "IMMEDIATE");            
                }
        }
        else
            if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
            {
                appendStringWithSpace(sb, "NOT");
                appendStringWithSpace(sb, "DEFERRABLE");            
            }
        
        if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
            if("YES".equalsIgnoreCase(colProxy.getNncEnable()))
            {
                appendStringWithSpace(sb, "ENABLE");
            }
            else
            {
                appendStringWithSpace(sb, "DISABLE");
            }
            if("YES".equalsIgnoreCase(colProxy.getNncValidate()))
            {
                appendStringWithSpace(sb, "VALIDATE");
            }
            else
            {
                appendStringWithSpace(sb, "NOVALIDATE");
            }
        }
        else
        {
            // Unlike the table-constraint version, the test is "not YES" rather than "NO". A blank
            // enable value therefore writes DISABLE here, and a blank validate value writes
            // NOVALIDATE.
            if(!"YES".equalsIgnoreCase(colProxy.getNncEnable()))
            {
                appendStringWithSpace(sb, "DISABLE");
                if("YES".equalsIgnoreCase(colProxy.getNncValidate()))
                    appendStringWithSpace(sb, "VALIDATE");
            }
            
            if(!"YES".equalsIgnoreCase(colProxy.getNncValidate()))
                appendStringWithSpace(sb, "NOVALIDATE");
        }
    }

    /**
     * Appends the NESTED TABLE .. STORE AS column properties.
     * 
     * @param sb Buffer
     * @param colProxy ColumnProxy
     * @param formatOutput
     */
	protected void appendNestedTableColumnProp(StringBuffer sb, ColumnProxyOraclev9i colProxy, boolean formatOutput)
	{
		// The clause is written only when a storage table name is set. That name and the extra
		// storage text are copied verbatim, without name formatting.
		if (!colProxy.getNtStorageTable().equals(""))
		{
			appendNewLine(sb, formatOutput, 1);
			
			appendStringWithSpace(sb, "NESTED");			
			appendStringWithSpace(sb, "TABLE");
						
			appendStringWithSpace(sb, this.storageDesign.getFormatedName(colProxy.getName()));
			//STORE AS, before this options we can have the SUBSTITUTABLE column clause  
			appendSubstitutableColumnClause(sb, colProxy, formatOutput, false);			
			
			appendStringWithSpace(sb, "STORE AS");			
			appendStringWithSpace(sb, colProxy.getNtStorageTable());			
			
			if (!colProxy.getAdditionalNTS().equals(""))
			{
				appendNewLine(sb, formatOutput, 1);			
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, colProxy.getAdditionalNTS());
				appendStringWithSpace(sb, ')');
			}					
			
			if (!colProxy.getNtReturn().equals(""))
			{
				appendNewLine(sb, formatOutput, 1);				
				appendStringWithSpace(sb, "RETURN");			
				appendStringWithSpace(sb, "AS");			
				appendStringWithSpace(sb, colProxy.getNtReturn());
			}	
		}
	}
	
	/**
	 * Writes the substitutability clause for a non-reference column. Nothing is written for
	 * reference columns, or when the owning table is object-based but not substitutable.
	 * addColMarker prefixes COLUMN name and is the only way to reach the IS OF TYPE (ONLY ...)
	 * form; both callers in this file pass false.
	 */
	protected void appendSubstitutableColumnClause(StringBuffer sb,
			ColumnProxyOraclev9i colProxy, boolean formatOutput, boolean addColMarker) {
			Column col = colProxy.getColumn();
			Table tabl = (Table)col.getContainerWithKeyObject();
			if (tabl.isBST() && !tabl.isSubstitutable())
			{
				return;
			}

			if (col.isReference() == false)
				if (col.isAllowSubtypeSubstitution())
				{
					// Parsed as addColMarker && ((restricted && exactly one permitted subtype) ||
					// "ONLY FOR TYPE").
					if (addColMarker &&(col.isRestrictedTypeSubstitution() &&(col.getPermittedSubTypes().size() == 1) || colProxy.getSubtitutable().equals("ONLY FOR TYPE"))) 
					{
						appendNewLine(sb, formatOutput, 1);
						
						appendStringWithSpace(sb, "COLUMN");			
						appendStringWithSpace(sb, this.storageDesign.getFormatedName(colProxy.getName()));			
						appendStringWithSpace(sb, "IS");			
						appendStringWithSpace(sb, "OF");
						appendStringWithSpace(sb, "TYPE");
						
						appendStringWithSpace(sb, '(');
						appendStringWithSpace(sb, "ONLY");
						// A single permitted subtype is named through its generated proxy's long
						// DDL name; otherwise the proxy's element type string is used.
						if (col.isRestrictedTypeSubstitution() && col.getPermittedSubTypes().size() == 1)
						{
							StructuredType st = (StructuredType) col.getPermittedSubTypes().get(0);
							StructuredTypeProxyOracle stp = (StructuredTypeProxyOracle) 
								storageDesign.getStructuredTypeProxySet().getObjectGeneratedBy(st);
							
							// fall back to the type name when no proxy was generated for the type
							if (stp != null){
								appendStringWithSpace(sb, this.storageDesign.getFormatedName(
										stp.getLongNameDDL()));
							}else{
								appendStringWithSpace(sb, this.storageDesign.getFormatedName(st.getName()));
							}
						}else{
							appendStringWithSpace(sb, colProxy.getElementType());
						}
						appendStringWithSpace(sb, ')');
					}
					else
					if (colProxy.getSubtitutable().equals("YES") ||
						colProxy.getSubtitutable().equals("NO")) 
					{
						if (addColMarker){
							appendNewLine(sb, formatOutput, 1);
							appendStringWithSpace(sb, "COLUMN");			
							appendStringWithSpace(sb, this.storageDesign.getFormatedName(colProxy.getName()));						
						}
						if (colProxy.getSubtitutable().equals("NO")) appendStringWithSpace(sb, "NOT");
						appendStringWithSpace(sb, "SUBSTITUTABLE");			
						appendStringWithSpace(sb, "AT");			
						appendStringWithSpace(sb, "ALL");			
						appendStringWithSpace(sb, "LEVELS");					
					}
					else 
					{
						if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
						{
							if (addColMarker){
								appendNewLine(sb, formatOutput, 1);
							
								appendStringWithSpace(sb, "COLUMN");			
								appendStringWithSpace(sb, this.storageDesign.getFormatedName(colProxy.getName()));	
							}
						
							appendStringWithSpace(sb, "SUBSTITUTABLE");			
							appendStringWithSpace(sb, "AT");			
							appendStringWithSpace(sb, "ALL");			
							appendStringWithSpace(sb, "LEVELS");					
						}
					}		
				}			
				else // "NO SUBTYPES"
				{
					if (addColMarker){
						appendNewLine(sb, formatOutput, 1);
						
						appendStringWithSpace(sb, "COLUMN");			
						appendStringWithSpace(sb, this.storageDesign.getFormatedName(colProxy.getName()));											
					}
					appendStringWithSpace(sb, "NOT");
					appendStringWithSpace(sb, "SUBSTITUTABLE");			
					appendStringWithSpace(sb, "AT");			
					appendStringWithSpace(sb, "ALL");			
					appendStringWithSpace(sb, "LEVELS");		
				}
				
	}


	/**
	 * True unless both the substitutable setting and the LOB segment name are empty strings; a
	 * null value in either throws.
	 */
	private boolean hasVarrayClause(ColumnProxyOraclev9i colProxy) {
		if (colProxy.getSubtitutable().equals("")
				&& colProxy.getLobSegname().equals(""))
			return false;
		else
			return true;
	}

	/**
	 * Composes an INSERT INTO USER_SDO_GEOM_METADATA statement in a separate buffer. The leading
	 * newline goes to sb, while the statement text goes to sb1. ddlString captures only the
	 * statement prefix before the column and value parts are added, and is passed with sb1 to
	 * appendToBuffer both before and after the line finisher is written.
	 */
	protected void appendRegisterSpatialTable(StringBuffer sb, Table table,
			SpatialColumnDefObject spatialTable, boolean formatOutput) {
		
		StringBuffer sb1 = new StringBuffer();
		String ddlString = "";
		
		appendNewLine(sb, formatOutput, 0);		
		appendStringWithSpace(sb1, "INSERT");
		appendStringWithSpace(sb1, "INTO");
		appendStringWithSpace(sb1, "USER_SDO_GEOM_METADATA");
		ddlString = sb1.toString();
		// Both definitions are attempted. The column form writes only when a spatial column is
		// set, and the function form writes only when the object is function-based.
		appendSpatialColumnDefinition(sb1, table, spatialTable, formatOutput);
		appendFunctionDefinition(sb1, table, spatialTable, formatOutput);		
		appendToBuffer(sb, sb1, ddlString);
		appendNewLine(sb1, formatOutput, 0);
		appendLineFinisher(sb1, formatOutput);
        appendNewLine(sb1, formatOutput, 0);
		appendToBuffer(sb, sb1, ddlString);
	}

	/**
	 * Function-based form: VALUES ('table', 'expression', dimension array, SRID), with no column
	 * list. The expression is inserted between single quotes exactly as stored.
	 */
	private void appendFunctionDefinition(StringBuffer sb, Table table, SpatialColumnDefObject spatialTable,
			boolean formatOutput) {
		if (spatialTable.isFunction()){
			appendNewLine(sb, formatOutput, 1);
			appendString(sb, "VALUES");
			appendNewLine(sb, formatOutput, 1);
			appendStringWithSpace(sb, '(');
            appendNewLine(sb, formatOutput, 2);
			appendString(sb, '\'');
			appendString(sb, storageDesign.getFormatedName(table.getName()));
			appendString(sb, '\'');
			appendString(sb, ',');
			appendNewLine(sb, formatOutput, 2);
			appendString(sb, '\'');
			appendString(sb, spatialTable.getFuncExpression());
			appendString(sb, '\'');
			appendString(sb, ',');
			appendSpace(sb);
			appendTableDimensional(sb, spatialTable, formatOutput);
			appendStringWithSpace(sb, ',');
			appendNewLine(sb, formatOutput, 2);			
			// A null or blank SRID is written as NULL.
			if (spatialTable.getSystemID()!=null && !spatialTable.getSystemID().trim().equals(""))
				appendStringWithSpace(sb, spatialTable.getSystemID());
			else
				appendStringWithSpace(sb, "NULL");
			appendNewLine(sb, formatOutput, 1);
			appendString(sb, ')');		
		}		
	}

	/**
	 * Column form: writes the explicit column list TABLE_NAME, COLUMN_NAME, DIMINFO, SRID and a
	 * VALUES row built from the spatial column.
	 */
	private void appendSpatialColumnDefinition(StringBuffer sb, Table table,
			SpatialColumnDefObject spatialTable, boolean formatOutput) {
		if (spatialTable.getSpatialColumn()!=null){
			appendStringWithSpace(sb, '(');
			appendStringWithSpace(sb, "TABLE_NAME");
			appendStringWithSpace(sb, ',');
			appendStringWithSpace(sb, "COLUMN_NAME");
			appendStringWithSpace(sb, ',');
			appendStringWithSpace(sb, "DIMINFO");
			appendStringWithSpace(sb, ',');
			appendStringWithSpace(sb, "SRID");
			appendStringWithSpace(sb, ')');
			appendNewLine(sb, formatOutput, 1);
			appendStringWithSpace(sb, "VALUES");
			appendStringWithSpace(sb, '(');			
			appendString(sb, '\'');
			appendString(sb, storageDesign.getFormatedName(table.getName()));
			appendString(sb, '\'');
			appendStringWithSpace(sb, ',');
			appendString(sb, '\'');
			Datatype dt = spatialTable.getSpatialColumn().getDataType();
			String colName = storageDesign.getFormatedName(spatialTable.getSpatialColumn().getName());
			// For a structured column, the path descends to its first element whose type is the
			// identical SDO_GEOMETRY object. For example, column LOC with element SHAPE becomes
			// LOC.SHAPE. Without such an element, the column name is used alone.
			if (dt instanceof StructuredType) {
				if (this.sType == null) {
					sType = (DesignObject) table.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName("SDO_GEOMETRY");
				}
				Iterator iterator = ((StructuredType) dt).getAllElements().iterator();
				while (iterator.hasNext()) {
					TypeElement typeElement = (TypeElement) iterator.next();
					if (typeElement.getType() == sType) {
						colName = colName.concat(".")
								.concat(storageDesign.getFormatedName(typeElement.getName()));
						break;
					}
				}
			} 
			appendString(sb, colName);	
			appendStringWithSpace(sb, '\'');
			appendStringWithSpace(sb, ',');
			appendTableDimensional(sb, spatialTable, formatOutput);			
			appendStringWithSpace(sb, ',');
			appendNewLine(sb, formatOutput, 2);
			if (spatialTable.getSystemID()!=null && !spatialTable.getSystemID().trim().equals(""))
				appendStringWithSpace(sb, spatialTable.getSystemID());
			else
				appendStringWithSpace(sb, "NULL");
			appendNewLine(sb, formatOutput, 1);
			appendStringWithSpace(sb, ')');		
		}
	}

	/**
	 * Writes MDSYS.SDO_DIM_ARRAY ( ... ) with one SDO_DIM_ELEMENT('name',low,upper,tolerance) per
	 * dimension, each followed by a comma except the last. For example, dimensions X and Y give
	 * two elements separated by one comma; an empty list gives an empty array.
	 */
	private void appendTableDimensional(StringBuffer sb, SpatialColumnDefObject spatialTable,	boolean formatOutput) {
		appendNewLine(sb, formatOutput, 2);
		appendStringWithSpace(sb, "MDSYS.SDO_DIM_ARRAY");
		appendStringWithSpace(sb, '(');
		for (Iterator iter = spatialTable.getTableDimensions().iterator(); iter.hasNext();) {
			SpatialColumnDefObject.TableDimension tDimension =(SpatialColumnDefObject.TableDimension) iter.next();
			appendNewLine(sb, formatOutput, 3);
			appendStringWithSpace(sb, "MDSYS.SDO_DIM_ELEMENT");
			appendString(sb, '(');
			appendString(sb, '\'');
			appendString(sb, storageDesign.getFormatedName(tDimension.getName()));
			appendString(sb, '\'');
			appendString(sb, ',');	
			appendString(sb, tDimension.getLowBoundary());
			appendString(sb, ',');
			appendString(sb, tDimension.getUpperBoundary());
			appendString(sb, ',');
			appendString(sb, tDimension.getTolerance());
			appendString(sb, ')');
			if (iter.hasNext()) 
				appendString(sb, ',');
		}
		appendNewLine(sb, formatOutput, 2);
		appendString(sb, ')');
	}
}
