/*
 * Builds Oracle DDL that replaces a table whose compared definition differs from the target. It
 * emits either a single ALTER TABLE ... RENAME TO when only the name changed, or a sequence that
 * drops dependent objects, backs up or drops the old table, and then creates it again through a
 * CSSBCreateRenameTable. doAppend is the entry point and sets the storageDesign field that every
 * helper formats names with, so the helpers rely on doAppend having run first. Foreign keys
 * dropped along the way are recorded in the map handed to the constructor. canHandle and
 * hasCreateProperties decide whether this builder applies to a compare selection.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.PropertyNames;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.TableSelection;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBRenameTableOraclev10g;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.BitmapJoinIndexOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.FKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueOraclev9i;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * 
 * This class is a drop and create for a table
 *
 */
public class CSSBRenameTable extends AbstractCSSBOracle
{
  /**
   * Set in doAppend from the old table's design and selected RDBMS site; every helper, including
   * the public unload methods, formats names through it, so it must be set before any of them
   * runs.
   */
  private StorageDesignOracle storageDesign;
  
  /**
   * Maps the object IDs of the FK index associations of dropped FKs
   * to the table proxy they were dropped for
   */
  private Map fkList = new TreeMap();

  /**
   * One instance is reused for every doAppend call on this builder; appendCreateTable marks it as
   * renamed before each delegation.
   */
  private CSSBCreateRenameTable createTable = new CSSBCreateRenameTable();

  /**
   * Input parm is map of fk here...
   * @param fkList
   */
  public CSSBRenameTable(Map fkList)
  {
    // The map passed in replaces the TreeMap from the field initializer, so entries written by
    // appendDropFK go into the caller's map; a null argument makes appendDropFK fail when it
    // records an FK.
    super();
    
    // Save it.
    this.fkList = fkList;
  }
  
  
  /**
   * Emits, in order: an optional stop marker before backup, drops of FKs, PK, UKs, check and
   * column constraints, indexes, triggers and bitmap join indexes, then the backup or drop step
   * chosen by the old selection, and finally the CREATE through createTable.
   */
  @Override
  protected void doAppend(StringBuffer buffer, Object object, boolean formatted)
  {
  	int nbrComment = 0;
  	// A null selection produces no output at all.
  	if (object == null)
  		return;
  
  	StringBuffer tempBuffer = new StringBuffer();
  	        
    TableSelection tableSelection;
  	
  	//1. Get the DDL for the table hierarchy
  	tableSelection = (TableSelection) object;
  	
  	// The correspondent node is the old side of the comparison; its backup option, unload
  	// directory and script-execution option drive every branch below.
  	TableSelection oldTableSed =
      (TableSelection) ((CompareObjectSelection) object).getCorrespondentNode();
    
    TableProxyOracle tableProxy   = null;
    Table table = null;
    Table tmpTable = null;
  	
    // Two selection shapes are accepted: a Table or an Oracle table proxy. In both, table and
    // tableProxy come from the correspondent (old) node, while tmpTable comes from the selection's
    // own object and supplies the target name for a plain rename. Any other object type leaves
    // table and tableProxy null for the steps below.
    if (((CompareObjectSelection) object).getObject() instanceof Table) 
    {
      table = (Table)((CompareObjectSelection) object).getCorrespondentNode().getObject();
      storageDesign = (StorageDesignOracle)table.getDesign().getStorageDesign(
            table.getSelectedRDBMSSite(),
            table);
      tableProxy = (TableProxyOracle)storageDesign.getTableProxySet().getProxy(table.getObjectID());
      tmpTable   = (Table)((CompareObjectSelection) object).getObject();
    }
    else if (((CompareObjectSelection) object).getObject() instanceof 
    		TableProxyOracle)
    {
      tableProxy   = (TableProxyOracle)((CompareObjectSelection) object).getCorrespondentNode().getObject();
      table = (Table)tableProxy.getObject();
      storageDesign = (StorageDesignOracle)table.getDesign().getStorageDesign(
            table.getSelectedRDBMSSite(),
            table);
  	  tmpTable = (Table)((TableProxyOracle)((CompareObjectSelection) object).getObject()).getObject();  			
    }
    
    // A rename-only selection gets just ALTER TABLE old RENAME TO new and returns, skipping every
    // drop, backup and create step.
    if (((CompareObjectSelection) object).canBeRenameOnly()) {
      appendRenameTableOnly(table, tmpTable, buffer, formatted);
      return;
    }
    
  	// prepare backup objects (script) of table depending on backup option
  	if (oldTableSed.getScriptExecuteOption().equals
  			(TableSelection.STOP_BEFORE_BACKUP))
  	{
  		// The stop-before-backup marker is written only when a backup will actually happen
  		// (rename, unload or partition unload); with backup option NONE nothing is added here.
  		String backupOption = oldTableSed.getBackupOption();
  		if (TableSelection.BACKUP_RENAME.equals(backupOption)
  			||TableSelection.BACKUP_UNLOAD.equals(backupOption)
  			||TableSelection.BACKUP_UNLOAD_PARTITION.equals
  	            (backupOption))
  		{
  			//STOP_BEFORE_BACKUP
  			appendScriptExecution(buffer,storageDesign.getFormatedName(oldTableSed.getName()));
  		}
  	}
  	
    //
    // 2. Drop Foreign Keys that reference the table and
    // Primary Key, Unique Key, Indexes, Triggers, Bitmap Join Index for this table
    //
    appendNewLine(tempBuffer, formatted, nbrComment);
    // To be checked for altering of columns and constraint updates, ie
    //   if new column added and FK is added to that new column
    //   and that FK is also dropped... then cannot drop at beginning.
    // Given altering column shld preserve FK after column changed..
    appendDropFK(tableProxy,(CompareObjectSelection) object, buffer, formatted);
    // PK and UK constraints go through appendDropObject, so their statements end in CASCADE, while
    // the column-level constraints further down are dropped without it.
    appendDropPK(tableProxy,buffer, formatted);
    appendDropUK(tableProxy,buffer, formatted);
    appendDropConstraint(tableProxy,buffer, formatted);
    appendDropColumnConstraints(tableProxy,buffer, formatted);
    
    appendNewLine(tempBuffer, formatted, nbrComment);   
    
    appendDropIndex(tableProxy, buffer, formatted);
    appendDropTriggers(tableProxy,buffer, formatted);
    // The cast requires the proxy to be a TableProxyOraclev9i (or a subclass); any other
    // TableProxyOracle raises a ClassCastException here.
    appendDropBitmapJoinIndexes((TableProxyOraclev9i)tableProxy,buffer, formatted); 
 
    //
    //3. Drop the table
    //
    if (TableSelection.BACKUP_RENAME.equals(oldTableSed.getBackupOption()))
    {	
  	  // With the rename backup, the old table is kept under its bcp_ name instead of being
  	  // dropped, so this branch emits no DROP TABLE.
  	  appendRenameTable(tableProxy,buffer, formatted);
  	  if (oldTableSed.getScriptExecuteOption().equals
  			  (TableSelection.STOP_AFTER_BACKUP))
  	  {	
  		  appendScriptExecution(buffer,storageDesign.getFormatedName(oldTableSed.getName()));
  	  }	
    }
    else if (TableSelection.BACKUP_UNLOAD.equals
      (oldTableSed.getBackupOption()))
    {  	
    	// An empty per-selection directory falls back to the design-wide unload directory; a null
    	// value is not empty by this test and is passed on unchanged.
    	String unloadDirectory = oldTableSed.getUnloadDirectory();
    	if ("".equals(unloadDirectory))
    		unloadDirectory = table.getDesign().getUnloadDirectory();
      addUnloadExecution( buffer , tableSelection, tableProxy, unloadDirectory);
      if (oldTableSed.getScriptExecuteOption().equals
        	  (TableSelection.STOP_AFTER_BACKUP))
      {
    	  appendScriptExecution(buffer,storageDesign.getFormatedName(oldTableSed.getName()));
        }
	  // The DROP comes after the unload block and the optional stop marker, so in the script the
	  // data is written to file before the table is removed.
	  appendDropTable(buffer,tableProxy, formatted);
    }
    else if (TableSelection.BACKUP_UNLOAD_PARTITION.equals (oldTableSed.getBackupOption()))
      {  	
      	String unloadDirectory = oldTableSed.getUnloadDirectory();
      	if ("".equals(unloadDirectory))
      		unloadDirectory = table.getDesign().getUnloadDirectory();
        // Same as the whole-table unload, but one unload block is written per partition.
        addUnloadPerPartitionExecution( buffer, tableSelection, tableProxy, unloadDirectory);
        if (oldTableSed.getScriptExecuteOption().equals
          	  (TableSelection.STOP_AFTER_BACKUP))
        {
        	appendScriptExecution(buffer,storageDesign.getFormatedName(oldTableSed.getName()));
        }
  	  appendDropTable(buffer,tableProxy, formatted);
      } 
    else if (TableSelection.NONE.equals (oldTableSed.getBackupOption())) {
    	// With no backup the table is just dropped; a backup option matching none of the four
    	// branches emits neither a backup nor a drop, yet the CREATE below is still generated.
    	appendDropTable(buffer, tableProxy, formatted);
    }
        
    //
    //4. Create the table
    //
    appendCreateTable(object, buffer, formatted);
  }
  
  
  /**
   * Writes DROP TABLE with the formatted long DDL name, puts a newline into the output before the
   * line finisher, and increments CDDLFileMaker's static drop-table counter.
   */
  private void appendDropTable(StringBuffer buffer, 
        TableProxyOracle tableProxy,
        boolean formatted)
  {
  	StringBuffer tempBuffer = new StringBuffer();
  	int nbrComment = 0;
  	
  	appendNewLine(buffer, formatted, nbrComment);   
  	
  	appendStringWithSpace(tempBuffer, "DROP"); //$NON-NLS-1$
    appendStringWithSpace(tempBuffer, "TABLE"); //$NON-NLS-1$
    appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
    appendToBuffer(buffer, tempBuffer, tempBuffer.toString());
    appendNewLine(buffer, formatted, nbrComment);   
    appendLineFinisher(tempBuffer,formatted);
    appendToBuffer(buffer, tempBuffer, tempBuffer.toString());
    
    CDDLFileMaker.incrementDropTable();
  
  }
   
  
  /**
   * Marks the shared create builder as renamed and passes it the whole compare selection, so it
   * generates the CREATE for the same object this builder handled.
   */
  private void appendCreateTable(Object object, StringBuffer buffer,
		boolean formatted)
  {
	createTable.setRenamed(true);
	createTable.doAppend(buffer, object, formatted);
  }
  
  
  /**
   * Renames the old table to a backup name between the before- and after-alter script hooks, and
   * counts it as an ALTER TABLE.
   */
  private void appendRenameTable(TableProxyOracle tableProxy,StringBuffer buffer, 
  		boolean formatted)
  {
    StringBuffer tempBuffer = new StringBuffer();
    int nbrComment = 0;
    
    appendBeforeAlterScript(buffer, formatted, (ContainerObject)tableProxy.getObject());
  	
    appendStringWithSpace(tempBuffer, "ALTER"); //$NON-NLS-1$
    appendStringWithSpace(tempBuffer, "TABLE"); //$NON-NLS-1$
    appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
    
    appendStringWithSpace(tempBuffer, "RENAME"); //$NON-NLS-1$
    appendStringWithSpace(tempBuffer, "TO"); //$NON-NLS-1$
    // The backup name is built from the plain proxy name, not the long DDL name; for example,
    // ORDERS becomes bcp_ORDERS (10 characters).
    String newName = "bcp_" + tableProxy.getName(); //$NON-NLS-1$
    // Names longer than 30 characters are cut to the first 30. A 28-character table name gives 32
    // characters with the prefix, so the last two characters of the original name are lost, and
    // two tables that differ only there would get the same backup name.
    if (newName.length() > 30)
    	newName = newName.substring(0, 30);
    appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(newName));
    String script = tempBuffer.toString();
    appendToBuffer(buffer, tempBuffer, script);
    appendNewLine(tempBuffer, formatted, nbrComment);   
    appendLineFinisher(tempBuffer,formatted);
    appendToBuffer(buffer, tempBuffer, script);
    appendAfterAlterScript(buffer, formatted, (ContainerObject)tableProxy.getObject());
    
    CDDLFileMaker.incrementAlterTable();
  }
  
  
  /**
   * Emits ALTER TABLE with the old table's formatted long DDL name and RENAME TO with the new
   * table's formatted plain name, inside the before- and after-alter hooks; it reads
   * storageDesign, which doAppend sets just before calling it.
   */
  private void appendRenameTableOnly(Table table, Table tmpTable, StringBuffer buffer, boolean formatted) {
    StringBuffer tempBuffer = new StringBuffer();
    int nbrComment = 0;
    
    appendBeforeAlterScript(buffer, formatted, table);
    
    appendStringWithSpace(tempBuffer, "ALTER"); //$NON-NLS-1$
    appendStringWithSpace(tempBuffer, "TABLE"); //$NON-NLS-1$
    appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(table.getLongNameDDL()));
    
    appendStringWithSpace(tempBuffer, "RENAME"); //$NON-NLS-1$
    appendStringWithSpace(tempBuffer, "TO"); //$NON-NLS-1$
    appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(tmpTable.getName()));
    String script = tempBuffer.toString();
    appendToBuffer(buffer, tempBuffer, script);
    appendNewLine(tempBuffer, formatted, nbrComment);   
    appendLineFinisher(tempBuffer,formatted);
    appendToBuffer(buffer, tempBuffer, script);
    appendAfterAlterScript(buffer, formatted, table);
    
    CDDLFileMaker.incrementAlterTable();
  }
  
  
  /**
   * Reads check constraints from the Table model behind the proxy, not from the proxy, and emits
   * one ALTER TABLE ... DROP CONSTRAINT ... CASCADE for each; an empty list emits nothing.
   */
  private void appendDropConstraint(TableProxyOracle tableProxy, StringBuffer buffer, 
  		boolean formatted)
  {
  	List list = ((Table)tableProxy.getObject()).getCheckConstraints();
  	Iterator it = list.iterator();
  	while (it.hasNext())
  	{
  	  TableLevelConstraint constraint = (TableLevelConstraint)it.next();
  	  String constraintName = constraint.getName();
  	  appendDropObject(tableProxy, 
  	        storageDesign.getFormatedName(constraintName),
  	        buffer, 
  	        formatted);
  	}
  }
  
  
  /**
   * Every index of the proxy must be an IndexProxyOraclev9i; its name is formatted from the
   * user-qualified name, so the DROP INDEX can carry a schema prefix.
   */
  private void appendDropIndex(TableProxyOracle tableProxy, StringBuffer buffer, 
  		boolean formatted)
  {
  	StringBuffer tempBuffer = new StringBuffer();
  	Iterator it = tableProxy.getIndexes().iterator();
  	while (it.hasNext())
  	{
  		IndexProxyOraclev9i indexProxy = (IndexProxyOraclev9i) it.next();

  		appendStringWithSpace(tempBuffer, "DROP"); //$NON-NLS-1$
  		appendStringWithSpace(tempBuffer, "INDEX"); //$NON-NLS-1$
  		appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(indexProxy.getUserNameAndName()));
  		String script = tempBuffer.toString();
  		appendToBuffer(buffer, tempBuffer, script);
  		appendNewLine(tempBuffer, formatted, 0);   
  		appendLineFinisher(tempBuffer,formatted);
  		appendToBuffer(buffer, tempBuffer, script);
  	}
  }
  
  
  /**
   * Emits one cascading constraint drop for each unique key of the proxy; every element must be a
   * UniqueOraclev9i.
   */
  private void appendDropUK(TableProxyOracle tableProxy, StringBuffer buffer, 
  		boolean formatted)
  {
  	Iterator it = tableProxy.getUniqueKeys().iterator();
    while (it.hasNext())
    {
      UniqueOraclev9i UK = (UniqueOraclev9i)it.next();
      String constraintName = UK.getName();
      appendDropObject(tableProxy, 
          storageDesign.getFormatedName(constraintName),
          buffer, 
          formatted);   
    }
  }
  
  /**
   * An empty PK name means the table has no primary key and nothing is emitted; getPKName must not
   * return null, since equals is called on it.
   */
  private void appendDropPK(TableProxyOracle tableProxy, StringBuffer buffer, 
  		boolean formatted)
  {
  	String tmpPK = tableProxy.getPKName(); 
  	if (!tmpPK.equals(""))
  	{
  	  appendDropObject(tableProxy, 
  	    storageDesign.getFormatedName(tableProxy.getPKName()),
  	    buffer, 
  	    formatted);
  	}
  }
  
  /**
   * Shared cascading-drop builder used for PK, UK, check and FK constraints. The caller must pass
   * objectName already formatted, whereas appendDropConstraintsNoCascade formats the name itself.
   */
  private void appendDropObject(TableProxyOracle tableProxy, String objectName, StringBuffer buffer, 
  		boolean formatted)
  {
  	//ALTER TABLE H3_API DROP CONSTRAINT XPKH3_API CASCADE;
  	StringBuffer tempBuffer = new StringBuffer();
  	int nbrComment = 0;

  	appendNewLine(buffer, formatted, nbrComment);   
  	appendBeforeAlterScript(buffer, formatted, (ContainerObject)tableProxy.getObject());
  	appendStringWithSpace(tempBuffer, "ALTER"); //$NON-NLS-1$
  	appendStringWithSpace(tempBuffer, "TABLE"); //$NON-NLS-1$
  	appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
  	appendStringWithSpace(tempBuffer, "DROP"); //$NON-NLS-1$
  	appendStringWithSpace(tempBuffer, "CONSTRAINT"); //$NON-NLS-1$
  	appendStringWithSpace(tempBuffer, objectName);
  	String script = tempBuffer.toString();
  	appendStringWithSpace(tempBuffer, "CASCADE"); //$NON-NLS-1$
  	appendToBuffer(buffer, tempBuffer, script);
  	appendLineFinisher(tempBuffer,formatted);
  	appendToBuffer(buffer, tempBuffer, script);
  	appendAfterAlterScript(buffer, formatted, (ContainerObject)tableProxy.getObject());
    
    CDDLFileMaker.incrementAlterTable();
  }
  
  /**
   * Scans every FK proxy in the storage design, not only those of this table, and matches by
   * object identity between the FK's table and the Table behind tableProxy. The drop is issued
   * against the FK's own table proxy.
   */
  private void appendDropFK(TableProxyOracle tableProxy, 
        CompareObjectSelection tableCompareObjSel,
        StringBuffer buffer, 
  		boolean formatted)
  {
    Iterator it = storageDesign.getFKProxySet().iterator();
    while (it.hasNext())
    {
      FKProxyOraclev9i fkProxy = (FKProxyOraclev9i) it.next();
      // If we are on the fk object, child table is the fk table,
      // so drop fk child.
      if (fkProxy.getFKTable() == tableProxy.getObject())
      {
        appendDropObject((TableProxyOracle)fkProxy.getTableProxy(), 
              storageDesign.getFormatedName(fkProxy.getName()),
              buffer, 
              formatted);
        
        // Also save off the originating table.
        FKIndexAssociation fkIA = fkProxy.getIndex().getFKAssociation();
        // The key is the object ID of the FK's index association and the value is the table being
        // replaced; a repeated ID overwrites the earlier entry, and the keys must be mutually
        // comparable because the default map is a TreeMap.
        fkList.put(fkIA.getObjectID(), tableProxy);
        
      }
    }
  }

	/**
	 * Applies only when the old-side object is a Table and the selection is a rename, a
	 * rename-only, or has storage changes that force re-creation; the argument must be a
	 * CompareObjectSelection or the cast fails.
	 */
	public boolean canHandle(Object object) {
		if (((CompareObjectSelection) object).getCorrespondentNode().getObject() instanceof Table &&
			(((CompareObjectSelection) object).canBeRename() ||
			((CompareObjectSelection) object).canBeRenameOnly() ||
			hasCreateProperties((CompareObjectSelection) object)))
			return true;
		
		return false;
	}
	
	/**
	 * Returns true as soon as any selected storage property outside PCT_FREE, PCT_USED,
	 * INIT_TRANS, MAX_TRANS and the buffer pool is found, comparing names without regard to case.
	 * For example, selecting only PCT_FREE and INIT_TRANS gives false, and adding any other
	 * selected property gives true. Unselected properties and an empty list give false.
	 */
	public boolean hasCreateProperties(CompareObjectSelection objectSel) {
		boolean bResult = false;
		List properties = objectSel.getPropertiesComparator().
			getStoragePropertiesList();
		
		Iterator it = properties.iterator();
		while (it.hasNext())
		{      	
          EngPropertyHolder epg = (EngPropertyHolder)it.next(); 
          if (epg.isSelected())
          {
            // These attributes alone do not require the table
            // to be re-created
            String propName = epg.getName();
            if (propName.equalsIgnoreCase(PropertyNames.PCT_FREE) ||
              propName.equalsIgnoreCase(PropertyNames.PCT_USED) ||
              propName.equalsIgnoreCase(PropertyNames.INIT_TRANS) ||
              propName.equalsIgnoreCase(PropertyNames.MAX_TRANS) ||
              propName.equalsIgnoreCase(PropertyNames.SC_BUFFER_POOL))
            {
              continue;
            }
            else
            {
              bResult = true;
            }
          }
		}
		
		return bResult;
	}
	
    /** Appends a block that unloads the table data into a file in the given directory.
     * 
     * @param tablesel
     */
    public void addUnloadExecution( StringBuffer buffer , TableSelection tablesel, TableProxy ocs, String outputdir) {
        // The whole table is unloaded, so the header gets an empty partition name; sb is only
        // passed through to the header.
        StringBuffer sb = new StringBuffer();
        String tablename = ocs.getName();
        appendUnloadHeader(buffer, sb, storageDesign.getFormatedName(tablename),"");
        buffer.append(newline()).append(newTab());
        buffer.append("query:=   '");
        buffer.append(newline()).append(newTab());
        buffer.append("  select ");
        addColumns(buffer, ocs,  tablesel);
        buffer.append(newline()).append(newTab());
      
        // The file is named after the unformatted table name; for example, directory /tmp/unl and
        // table EMP give /tmp/unl/EMP.txt, and its absolute path is embedded inside a
        // single-quoted SQL literal.
        File fh = new File(outputdir, tablename+".txt");
        // The query reads from the formatted long DDL name, while the file name above uses the
        // plain name.
        buffer.append( "  from ").append( storageDesign.getFormatedName(ocs.getLongNameDDL()));
        buffer.append(newline());
        buffer.append("  ';");
        buffer.append(newline());
        buffer.append("    cwd_query_to_file( query ," + "'"
                + fh.getAbsolutePath() + "',"+CDDLFileMaker.getReplaceOption()+");");
        buffer.append(newline());
        
        // An extra end if; is written only when CDDLFileMaker has an advanced generator, closing
        // the block opened by the header in that mode.
        if (CDDLFileMaker.getddlAdvancedGenenerator()!=null) {
            buffer.append("   end if;");
            buffer.append(newline());
        }
        buffer.append("  end;");
        buffer.append(newline());
        // The lone slash ends the PL/SQL block so that it is executed when the script runs.
        buffer.append("/");
        buffer.append(newline());
        buffer.append(newline());
     }

    /**
     * Appends the select list of the unload query, one aliased column per kept column.
     */
    private void addColumns(StringBuffer buffer, TableProxy ocs,  TableSelection tablesel) {
        // Aliases are col1, col2, and so on. i grows only for emitted columns, so they stay
        // consecutive after skips; for example, kept columns ID NUMBER, NAME VARCHAR2 and CREATED
        // DATE give to_char(...) col1, NAME col2, to_char(...) col3.
        String coln = "col";
        int i=1;
        Design m = ocs.getDesign();
        // Iterate via ui selection
        List columns = tablesel.getChildObjects(0);
        // An empty child list leaves the select list empty after the select keyword.
        if (columns.size()>0) {
            boolean first = true;
            for (Iterator iterator = columns.iterator(); iterator.hasNext();) {
                // skip columns that are to be created or dropped
                CompareObjectSelection column  = (CompareObjectSelection) iterator.next();
                // Columns only about to be created have no old data, and selected drops are not
                // kept, so neither goes into the unload query.
                if (column.canBeCreate()|| (column.canBeDrop() && column.isSelected())) {
                    continue;
                }
                // From here on the old-side column is used, so the chosen name and type describe
                // the table as it exists before the drop.
                column = column.getCorrespondentNode();
                String columnName = column.getChoosedPropertyValue(PropertiesComparator.NAME);
                columnName = storageDesign.getFormatedName(columnName);
                String columnType = column.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE);
                Column col = (Column)column.getObject();
                // When a Column model exists, its datatype string for the storage design's RDBMS
                // type replaces the compared DATA_TYPE value.
                if (col!=null) {
                    columnType = col.getDatatypeString(ocs.getStorageDesign().getRDBMSType().getName());
                    // With default settings included in DDL, a bare CHAR or NCHAR gets (1) and a
                    // bare UROWID gets (4000) appended, so the type string matches the fuller
                    // form.
                    if (columnType.equals("CHAR") || columnType.equals("NCHAR")) {
                        if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
                            columnType+=" (1)";
                        }
                    } else 
                        if (columnType.equals("UROWID")) {
                            if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
                                columnType+=" (4000)";
                            }
                        }
                }
                // A comma is written before every column except the first, so the list has no
                // trailing comma.
                if (first) {
                    first = false;
                } else {
                    buffer.append(",");
                }
                buffer.append(newline()).append(newTab()).append(newTab());
                // Types starting with NUMBER, DATE or TIMESTAMP are wrapped in to_char of the
                // presentation from CSSBRenameTableOraclev10g, so they unload as text; all other
                // columns are selected as they are.
                if (columnType.startsWith("NUMBER")||columnType.startsWith("DATE")||columnType.startsWith("TIMESTAMP")) {
                    buffer.append("to_char(" + CSSBRenameTableOraclev10g.getColumnPresentation(columnName, columnType, m)+			    ") ").append(coln+i);                    
                } else {
                    buffer.append(columnName+ " ").append(coln+i);
                }
                i++;
            }
        }
    }
    
	/**
	 * Uses the statement builder's line separator so unload blocks match the rest of the generated
	 * script.
	 */
	public String newline() {
		return SQLStatementBuilder.NEWLINE;
	}

    /**
     * Indentation unit of four spaces used in the unload blocks.
     */
    public String newTab() {
		return "    "; //$NON-NLS-1$
	}

    /**
     * Writes one unload block per partition of the proxy, each restricted with a PARTITION(name)
     * clause; tp must be a TableProxyOracle, and a table with no partitions produces no output.
     */
    public void addUnloadPerPartitionExecution( StringBuffer buffer , TableSelection tablesel, TableProxy tp, String outputdir) {
        String tablename = tp.getName();
        
        // sb2 is shared by the headers of all partitions in this loop.
        StringBuffer sb2 = new StringBuffer();
        List parts = ((TableProxyOracle)tp).getPartitions();
        for (Iterator iterator = parts.iterator(); iterator.hasNext();) {
            PartitionOracle part = (PartitionOracle) iterator.next();           
            appendUnloadHeader(buffer, sb2, storageDesign.getFormatedName(tablename), storageDesign.getFormatedName(part.getName()));
            buffer.append(newline()).append(newTab());
            buffer.append("query:=   '");
            buffer.append(newline()).append(newTab());
            buffer.append("  select ");
            addColumns(buffer, tp,  tablesel);
            buffer.append(newline()).append(newTab());
            
            
            // For example, table EMP and partition P1 give EMP_P1.txt in outputdir, so each
            // partition gets its own file.
            File fh = new File(outputdir, tablename + "_"+part.getName()+".txt");
            buffer.append("    from ").append( storageDesign.getFormatedName(tp.getLongNameDDL())).append(' ');
            buffer.append("PARTITION").append('(').append( storageDesign.getFormatedName(part.getName())).append(')');
            buffer.append(newline());
            buffer.append("  ';");
            buffer.append(newline());
            buffer.append("    cwd_query_to_file( query ,'"
                    + fh.getAbsolutePath() + "',"+CDDLFileMaker.getReplaceOption()+");");
            buffer.append(newline());
            if (CDDLFileMaker.getddlAdvancedGenenerator()!=null) {
                buffer.append("   end if;");
                buffer.append(newline());
            }
            buffer.append("  end;");
            buffer.append(newline());
            buffer.append("/");
            buffer.append(newline());
            buffer.append(newline());
        }
        
    }
 
  
    /**
     * This method drops the column level constraints of every column
     * of the table, i.e. check constraints and NNC names.
     */
    private void appendDropColumnConstraints(TableProxyOracle tableProxy, StringBuffer buffer, 
      boolean formatted)
    {
      // Every column proxy must be a ColumnProxyOracle. Each column can contribute up to two
      // drops: its named check constraint and its not-null constraint.
      ColumnProxy[] cps = tableProxy.getColumnProxies();

      for (int i = 0; i < cps.length; ++i)
      {
        ColumnProxyOracle cp = (ColumnProxyOracle)cps[i];
        
        Column column = cp.getColumn();
        String chkName = column.getConstraintName();
        // Null and empty constraint names are skipped, so unnamed checks produce no statement.
        if (chkName!=null && !"".equals(chkName)) {
          appendDropConstraintsNoCascade(tableProxy, chkName, buffer, formatted);
        }
        // do not ddl if short form shall be generated.
        if (!column.getNullsAllowed() && 
              !tableProxy.getDesign().getAppView().getSettings().
                  notNullShortFormGeneration()) 
        {
          // A not-null constraint name changed on the proxy takes precedence over the name stored
          // on the column.
          String NNCName = cp.isNotNullConstraintNameChanged() ?
                cp.getNncName() : 
                 cp.getColumn().getNotNullConstraintName();
          if (NNCName!=null && !"".equals(NNCName)) {
            appendDropConstraintsNoCascade(tableProxy, NNCName, buffer, formatted);
          }
        }
      }
      
    }

    /**
     * Same statement shape as appendDropObject but without CASCADE, formatting the constraint name
     * itself and writing the leading newline into tempBuffer rather than into the output.
     */
    private void appendDropConstraintsNoCascade(TableProxyOracle tableProxy, 
          String constraintName,
          StringBuffer buffer, 
          boolean formatted) {
      //ALTER TABLE H3_API DROP CONSTRAINT XPKH3_API ;
      StringBuffer tempBuffer = new StringBuffer();
      int nbrComment = 0;

      appendNewLine(tempBuffer, formatted, nbrComment);   
      appendBeforeAlterScript(buffer, formatted, (ContainerObject)tableProxy.getObject());
      appendStringWithSpace(tempBuffer, "ALTER"); //$NON-NLS-1$
      appendStringWithSpace(tempBuffer, "TABLE"); //$NON-NLS-1$
      appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
      appendStringWithSpace(tempBuffer, "DROP"); //$NON-NLS-1$
      appendStringWithSpace(tempBuffer, "CONSTRAINT"); //$NON-NLS-1$
      appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(constraintName));
      String script = tempBuffer.toString();
      appendToBuffer(buffer, tempBuffer, script);
      appendLineFinisher(tempBuffer,formatted);
      appendToBuffer(buffer, tempBuffer, script);
      appendAfterAlterScript(buffer, formatted, (ContainerObject)tableProxy.getObject());
      
      CDDLFileMaker.incrementAlterTable();
    }



  /**
   * Emits DROP TRIGGER with the formatted long DDL name for each trigger of the proxy; every
   * element must be a TriggerOracle.
   */
  private void appendDropTriggers(TableProxyOracle tableProxy, StringBuffer buffer,
                                  boolean formatted)
  {
    StringBuffer tempBuffer = new StringBuffer();
    for (Iterator it = tableProxy.getTriggers().iterator(); it.hasNext();)
    {
      TriggerOracle triggerProxy = (TriggerOracle)it.next();

      appendStringWithSpace(tempBuffer, "DROP");
      appendStringWithSpace(tempBuffer, "TRIGGER");
      appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(triggerProxy.getLongNameDDL()));
      String script = tempBuffer.toString();
      appendToBuffer(buffer, tempBuffer, script);
      appendNewLine(tempBuffer, formatted, 0);
      appendLineFinisher(tempBuffer,formatted);
      appendToBuffer(buffer, tempBuffer, script);
    }
  }

  /**
   * Emits DROP INDEX for each bitmap join index of the proxy, named by its formatted long DDL
   * name; these come from getBjIndexes, so appendDropIndex does not handle them.
   */
  private void appendDropBitmapJoinIndexes(TableProxyOraclev9i tableProxy,
                                           StringBuffer buffer, boolean formatted)
  {
    StringBuffer tempBuffer = new StringBuffer();
    for (Iterator it = tableProxy.getBjIndexes().iterator(); it.hasNext();)
    {
      BitmapJoinIndexOracle bjindexProxy = (BitmapJoinIndexOracle)it.next();

      appendStringWithSpace(tempBuffer, "DROP");
      appendStringWithSpace(tempBuffer, "INDEX");
      appendStringWithSpace(tempBuffer,
                            storageDesign.getFormatedName(bjindexProxy.getLongNameDDL()));
      String script = tempBuffer.toString();
      appendToBuffer(buffer, tempBuffer, script);
      appendNewLine(tempBuffer, formatted, 0);
      appendLineFinisher(tempBuffer,formatted);
      appendToBuffer(buffer, tempBuffer, script);
    }
}
  
}
