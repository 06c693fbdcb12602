package oracle.dbtools.crest.exports.ddl.oracle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBArcFK_CheckConstr extends AbstractSSBOracle
{
  private StorageDesign storageDesign;
  
  public SSBArcFK_CheckConstr(StorageDesign sd)
  {
    storageDesign = sd;
  }
  
  public boolean canHandle(Object obj)
  {
    // Only FKArc instances are handled here.
    if (obj instanceof FKArc)
    {
      return true;
    }
    return false;
  }
  
  /**
   * Append Arcconstraints for the one table
   * @param anArcSSBBuff
   * @param aTblProxy
   * @param aMakeFormatted
   */
  public void appendArcConstraints(StringBuffer anArcSSBBuff, TableProxy aTblProxy, boolean aMakeFormatted)
  {
    Table table = (Table) aTblProxy.getObject();
    // A proxy without a table yields no output.
    if (table != null) 
    {
      // get all Arcs for this table
      List<FKArc> arcs = table.getArcs();
      for (FKArc arc : arcs) 
      {
        // Non-reverse arcs always get a constraint, reverse arcs only when mandatory.
        if (!arc.isReverse() || arc.isMandatory())
        {
          // FKArc check constraint (if more than one column and a fk)
          doAppend(anArcSSBBuff, arc, aMakeFormatted);
        }
      } 
    }    
  }  
  
  protected void doAppend(StringBuffer anArcSSBBuff,
                          Object       anObj,
                          boolean      aMakeFormatted)
  {  
    FKArc arc = (FKArc) anObj;
    
    // check if arc may be generated
    if (arc.isMarkedGenerate() && arc.getDesign().getAppView().getSettings().isGenerateFKArcTriggers())
    {
      // get table references
      Table table = arc.getTable();
      List columnsInArc = getColumnsInArc(arc);
      
      // this is an FK -> more than one fk in the arc definition
      if (table != null && arc.getFkeys().size() > 1 && columnsInArc.size() > 1)
      {
        // check table
        TableProxy tableProxy = (TableProxy) storageDesign.getTableProxySet().getProxy(table.getObjectID());
        if (tableProxy != null && tableProxy.isMarkedGenerate())
        {
          // append arc comment
          appendComment(anArcSSBBuff, arc);
          
          StringBuffer arcSSBBuff = new StringBuffer();
          String tableName = storageDesign.getFormatedName(tableProxy.getLongNameDDL());
          String infoStmt = "create Arc check constraint for table " + tableName;
          
          // reverse arcs are handled separately
          if (!arc.isReverse())
          {
            // append check constraint
            appendArcCheckCnstraint(arcSSBBuff, arc, tableProxy, columnsInArc, aMakeFormatted);
            appendToBuffer(anArcSSBBuff, arcSSBBuff, infoStmt);
            
            // finish statement
            appendNewLine(arcSSBBuff, aMakeFormatted, 0);
            appendLineFinisher(arcSSBBuff, aMakeFormatted);
            
            // add constraint and increment counter
            appendToBuffer(anArcSSBBuff, arcSSBBuff, infoStmt);
            // One ALTER TABLE is counted for each generated statement.
            DDLFileMaker.incrementAlterTable();
          }
          else
          {
            appendReverseArcCheckCnstraints(anArcSSBBuff, arc, tableProxy, aMakeFormatted);
          }
        }
      }
    }
  }
  
  /**
   * Method returns the local columns of all FKs in the arc
   * @param arc
   */
  private List getColumnsInArc(FKArc arc)
  {
    // get list of columns to perform check constraint on
    List anArcColumns = new ArrayList(); 
    List fkeys = arc.getFkeys();
    for (Iterator it = fkeys.iterator(); it.hasNext();) 
    {
      FKIndexAssociation fkass = (FKIndexAssociation)it.next();
      // Columns are collected in FK order, and a column shared by two FKs appears twice.
      for (Iterator<Column> iter = ((Collection<Column>) fkass.getLocalFKIndex().getElementsCollection()).iterator(); iter.hasNext();) 
      {
        Column column = iter.next();
        anArcColumns.add(column);
      }
    }  
    return anArcColumns;
  }
  
  /**
   * Method returns the local columns of all other FKs in the arc - incorporate them in the check constraint
   * @param arc
   * @param fkA
   */
  private List getColumnsInArc(FKArc arc, FKIndexAssociation fkA)
  {
    // get list of columns to perform check constraint on
    List anArcColumns = new ArrayList(); 
    List fkeys = arc.getFkeys();
    // go through fk references and add to column list
    for (Iterator it = fkeys.iterator(); it.hasNext();) 
    {
      FKIndexAssociation fkass = (FKIndexAssociation)it.next();
      // don't compare if this is the referenced fk (otherwise we get wildly false constraints!)
      if (fkass != fkA)
      {
        for (Iterator<Column> iter = ((Collection<Column>) fkass.getLocalFKIndex().getElementsCollection()).iterator(); iter.hasNext();) 
        {
          Column column = iter.next();
          anArcColumns.add(column);
        }
      }
    }  
    return anArcColumns;
  }
  
  /**
   * Append the arc check constraint
   * @param anArcSSBBuff
   * @param anArc
   * @param tableProxy
   * @param anArcColumns
   * @param aMakeFormatted
   */
  private void appendArcCheckCnstraint(StringBuffer   anArcSSBBuff, 
                                       FKArc          anArc, 
                                       TableProxy     tableProxy,
                                       List           anArcColumns,
                                       boolean        aMakeFormatted)
  {
    // generate arc check constraint
    String arcname = storageDesign.getFormatedName(anArc.getName());
    List fkeys = anArc.getFkeys();
    String tablename = storageDesign.getFormatedName(tableProxy.getLongNameDDL());
    
    appendStringWithSpace(anArcSSBBuff, "ALTER TABLE " + tablename);
    appendNewLine(anArcSSBBuff, aMakeFormatted, 1);
    appendStringWithSpace(anArcSSBBuff, "ADD CONSTRAINT " + arcname + " CHECK (");
    
    // if this an FK container - more than one fk-reference and more than one column -> generate arc FK check
    appendNewLine(anArcSSBBuff, aMakeFormatted, 2);
    
    // generate check constraint for all fk references
    List nullColumns = new ArrayList();
    // Each FK becomes one OR branch: its own columns are IS NOT NULL and every column of the other
    // FKs is IS NULL. With FKs F1(A) and F2(B) on an optional arc the body reads ( (A IS NOT NULL)
    // AND (B IS NULL) ) OR ( (B IS NOT NULL) AND (A IS NULL) ) OR ( (A IS NULL) AND (B IS NULL) ).
    for (int i = 0; i < fkeys.size(); i++)
    {
      // Arcs have a set of
      // marked columns in the referenced table - NOT NULL
      // unmarked columns in the referenced table - NULL
      FKIndexAssociation fka = (FKIndexAssociation)fkeys.get(i);
      // The NOT NULL terms come from getColumns of this FK, while the IS NULL terms come from the
      // local index columns of the other FKs.
      Column[] acols = fka.getColumns();
      
      // unmarked columns in the referenced table - NULL
      List arcCols = getColumnsInArc(anArc, fka);
      
      // add NOT NULL constraint for every column
      appendStringWithSpace(anArcSSBBuff, "(");
      for (int j = 0; j < acols.length; j++)
      {
        Column col = acols[j];
        // Only the first FK seeds nullColumns. Its columns added here and the other FKs' columns
        // added below together list every arc column for the all-null branch.
        if (i == 0)
        {
          nullColumns.add(col);
        }
        String colname = storageDesign.getFormatedName(col.getName());
        // Each NOT NULL term ends in AND, so at least one IS NULL term has to follow. arcCols is
        // non-empty whenever another FK in the arc has local columns.
        appendString(anArcSSBBuff, " (" + colname + " " + "IS NOT NULL) AND ");
        appendNewLine(anArcSSBBuff, aMakeFormatted, 2);
      }

      // add IS NULL constraint for all remaining columns    
      if (i == 0)
      {
        // during the first iteration we have to add to the mix to the columns
        // that are generally expected to be NULL
        nullColumns.addAll(arcCols);
      }
      
      // now add all IS NULL checks
      for (int j = 0; j < arcCols.size(); j++)
      {
        Column col = (Column)arcCols.get(j);
        String colname = storageDesign.getFormatedName(col.getName());
        appendString(anArcSSBBuff, " (" + colname + " " + "IS NULL) ");
        if (j < arcCols.size() - 1)
        {
          appendString(anArcSSBBuff, " AND ");
          appendNewLine(anArcSSBBuff, aMakeFormatted, 2);
        }
      }
      
      // add OR, if there's more
      if (i < fkeys.size() - 1)
      {
        // A branch is closed before OR. The last branch stays open for the all-null branch or for
        // the final closing.
        appendStringWithSpace(anArcSSBBuff, ") OR");
        appendNewLine(anArcSSBBuff, aMakeFormatted, 2);                
      }
    }
    
    // allow for nulls when the arc is not mandatory
    if (!anArc.isMandatory())
    {
      // add OR
      appendStringWithSpace(anArcSSBBuff, ") OR ");
      appendNewLine(anArcSSBBuff, aMakeFormatted, 2);                
      appendStringWithSpace(anArcSSBBuff, "(");
      
      // add IS NULL constraints for more
      for (int i = 0; i < nullColumns.size(); i++)
      {
        Column col = (Column)nullColumns.get(i);
        String colname = storageDesign.getFormatedName(col.getName());            
        appendString(anArcSSBBuff, " (" + colname + " " + "IS NULL) ");
        // leave away for last element (AND not necessary)
        if (i < nullColumns.size() - 1)
        {
          appendString(anArcSSBBuff, " AND ");
          appendNewLine(anArcSSBBuff, aMakeFormatted, 2);
        }
      }
    }
    
    // finalize arc check
    appendStringWithSpace(anArcSSBBuff, ") )");
  }
  
  /**
   * Append the reverse check constraints for the one table
   * @param anArcSSBBuff
   * @param anArc
   * @param tableProxy
   * @param aMakeFormatted
   */
  private void appendReverseArcCheckCnstraints(StringBuffer   anArcSSBBuff,
                                               FKArc          anArc,
                                               TableProxy     tableProxy,
                                               boolean        aMakeFormatted)
  {
    StringBuffer arcSSBBuff = new StringBuffer();
    String arcName = storageDesign.getFormatedName(anArc.getName());
    // get table name
    String tablename = storageDesign.getFormatedName(tableProxy.getLongNameDDL());  
    
    // get discriminator column and add value constraint
    Column discriminator = anArc.getDiscriminatorColumn();
    
    // get info string for arc check constraint
    String infoStmt = "create Arc check constraint for table " + tablename;
    
    // create "IN" constraint for every FK in the Arc on the subtypes
    if (discriminator != null)
    {
      // get column proxy to generate name information
      ColumnProxy dcp = tableProxy.getColumnProxy(discriminator.getObjectID());
      // Without a proxy for the discriminator column, nothing at all is written for this arc, not
      // even an error.
      if (dcp != null)
      {
        // only check values if there's an actual LOV for the discriminator
        if ((discriminator.getValueList() != null) && !discriminator.getValueList().isEmpty())
        {  
          // discriminator values exist and LOV for discriminator does exist
          // process all fks in arc
          Set lovValues = discriminator.getValueList().getValues();
          List anArcFkAssociations = anArc.getFkeys();
          for (int i = 0; i < anArcFkAssociations.size(); i++)
          {
            // get discriminator value for fk in arc
            FKIndexAssociation fkar = (FKIndexAssociation) anArcFkAssociations.get(i);
            String discriminatorVal = fkar.getDiscriminatorValue();
            
            // valid discriminator value in arc fk?
            if (discriminatorVal == null  ||  discriminatorVal.equals(""))
            {
              // error message 
              appendNewLine(anArcSSBBuff, aMakeFormatted, 0);
              appendStringWithSpace(anArcSSBBuff, "--  ERROR: No Discriminator Value found in FK " + 
                                                 fkar.getName() + " - check constraint for Arc " + 
                                                 anArc.getName() + " cannot be generated");            
              appendNewLine(anArcSSBBuff, aMakeFormatted, 0);
              DDLFileMaker.incrementErrors();            
            }
            else
            {
              // check if arc value is in LOV
              if (!lovValues.contains(discriminatorVal))
              {
                // error message 
                appendNewLine(anArcSSBBuff, aMakeFormatted, 0);
                appendStringWithSpace(anArcSSBBuff, "--  ERROR: Discriminator Value '" + discriminatorVal + "' in FK " + 
                                                   fkar.getName() + "not found in LOV for Column " +
                                                   dcp.getName() + " - check constraint for Arc " + 
                                                   anArc.getName() + " cannot be generated");            
                appendNewLine(anArcSSBBuff, aMakeFormatted, 0);
                DDLFileMaker.incrementErrors();
              }              
            }
          }
        }
        else 
        {
          // get discriminator values for arc
          List discriminatorVals = getDiscriminatorValues(anArc);
          if (!discriminatorVals.isEmpty())
          {
            appendStringWithSpace(arcSSBBuff, "ALTER TABLE " + tablename);
            appendNewLine(arcSSBBuff, aMakeFormatted, 1);
            appendStringWithSpace(arcSSBBuff, "ADD CONSTRAINT " + arcName + "_LOV"+ " CHECK ( " + storageDesign.getFormatedName(dcp.getName()));
            appendNewLine(arcSSBBuff, aMakeFormatted, 1);
            appendStringWithSpace(arcSSBBuff, "IN (");
            
            for (int i = 0; i < discriminatorVals.size(); i++)
            {
              if (i > 0)
              {
                appendStringWithSpace(arcSSBBuff, ",");
              }
              appendString(arcSSBBuff, "'" + (String) discriminatorVals.get(i) + "'");
            }
            appendString(arcSSBBuff, " ) )");
            appendToBuffer(anArcSSBBuff, arcSSBBuff, infoStmt);
            
            appendNewLine(arcSSBBuff, aMakeFormatted, 0);
            appendLineFinisher(arcSSBBuff, aMakeFormatted);
            // add constraint
            appendToBuffer(anArcSSBBuff, arcSSBBuff, infoStmt);
            DDLFileMaker.incrementAlterTable();            
          }
        }
        
        // generate not null constraint for discriminator if mandatory
        if (anArc.isMandatory() && discriminator.getNullsAllowed())
        {
          appendNewLine(arcSSBBuff, aMakeFormatted, 0);
          appendStringWithSpace(arcSSBBuff, "ALTER TABLE " + tablename);
          appendNewLine(arcSSBBuff, aMakeFormatted, 1);
          appendStringWithSpace(arcSSBBuff, "ADD CONSTRAINT " + arcName + "_NN" + " CHECK (");
          
          // append column for not null check
          String colname = storageDesign.getFormatedName(dcp.getName());
          appendString(arcSSBBuff, colname + " IS NOT NULL )");
          appendToBuffer(anArcSSBBuff, arcSSBBuff, infoStmt);
          
          // finish statement
          appendNewLine(arcSSBBuff, aMakeFormatted, 0);
          appendLineFinisher(arcSSBBuff, aMakeFormatted);
          
          // add constraint and increment counter
          appendToBuffer(anArcSSBBuff, arcSSBBuff, infoStmt);
          DDLFileMaker.incrementAlterTable();  
        }
      }
    }
    else
    {
      // error message 
      appendNewLine(anArcSSBBuff, aMakeFormatted, 0);
      appendStringWithSpace(anArcSSBBuff, "--  ERROR: No Discriminator Column found in Arc " + 
                                         anArc.getName() + " - check constraint cannot be generated");            
      appendNewLine(anArcSSBBuff, aMakeFormatted, 0);
      DDLFileMaker.incrementErrors();
    }
  }
  
  /**
   * get the discriminator values of all the FKs in the arc
   * @param anArc
   */
  private List getDiscriminatorValues(FKArc anArc)
  {
    List discriminatorVals = new ArrayList();
    // process all fks in arc
    List anArcFkAssociations = anArc.getFkeys();
    for (int i = 0; i < anArcFkAssociations.size(); i++)
    {
      // get discriminator value for fk in arc
      FKIndexAssociation fkar = (FKIndexAssociation) anArcFkAssociations.get(i);
      String discriminatorVal = fkar.getDiscriminatorValue();
      
      // valid discriminator value in arc fk?
      if (discriminatorVal != null  &&  !discriminatorVal.equals(""))
      {
        discriminatorVals.add(discriminatorVal);
      }
    }
    return discriminatorVals;
  }
}
