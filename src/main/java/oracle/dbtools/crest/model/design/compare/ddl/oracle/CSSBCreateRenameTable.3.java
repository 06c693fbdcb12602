package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.TableSelection;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionsListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueOraclev9i;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * <b> Create Table DDL Script Builder</b>
 * <p/>
 * The purpose of this module is to generate the Create table statement.
 * 
 */
public class CSSBCreateRenameTable extends AbstractCSSBOraclev9i  
{
  
  /**
   * Overwritten by every call to appendPKDefinition or appendRestorePKDefinition, so it holds the
   * PK proxy of whichever table was processed last.
   */
  private PKProxyOraclev9i pk=null;
  
  /** Identifies if we have tables being 'create renamed' (like in alert case) */
  private boolean isRenamed=false;
  
  /** Table which is being processed */
  private TableSelection tableObj;
    
  /**
   * Appends ALTER TABLE ... ADD CONSTRAINT ... PRIMARY KEY for the table's PK. It appends nothing
   * unless the PK wraps rios, its index should be merged or the table is renamed, and the PK has
   * merge and non-empty columns.
   */
  private void appendPKDefinition(StringBuffer sb,TableProxyOraclev9i tableProxy,Index rios,StringBuffer sbRelColumns,boolean bNewLine)
  {
    StringBuffer appendFragment = new StringBuffer();
    String cmntxt="";
    if (tableProxy != null) 
    {
      pk = getPKProxy(tableProxy);
      // The index is matched by reference, so the PK is emitted only while processing the exact
      // Index object the PK proxy wraps, and for no other index of the table.
      if (pk != null&&pk.getObject()==rios) {
        
        Index i = pk.getIndex();
        if (i.shouldBeMerge()||isRenamed()) 
        {
          if (!hasNoMergeColumns(i.getElements()) &&
              !"".equalsIgnoreCase(pk.getColumns())) 
          {
            appendNewLine(sb, bNewLine, 0);
            // A changed, non-empty PK comment is preferred; otherwise the comment of the
            // underlying object is used if it is not empty.
            if (pk.isCommentChanged() && 
                !"".equalsIgnoreCase(pk.getComment())) 
            {
              appendComment(sb, pk);
            } 
            else if (!"".equalsIgnoreCase(pk.getObject().getComment())) 
            {
              appendComment(sb, pk.getObject());
            }
            
            String pkName = pk.getName();
            // The length is checked on the unformatted name. On overflow an error line is written
            // and counted, but the ALTER statement is still generated.
            if (pkName.length() > tableProxy.getMaxNameLength()) 
            {
              appendNewLine(sb, bNewLine, 0);
              appendStringWithSpace(sb, "--  ERROR: PK name length exceeds maximum allowed length(" +
                                    tableProxy.getMaxNameLength() + ")");
              appendNewLine(sb, bNewLine, 0);
              CDDLFileMaker.incrementErrors();

            }
            //alter table PK
            appendStringWithSpace(appendFragment, "ALTER");
            appendStringWithSpace(appendFragment, "TABLE");
            appendStringWithSpace(appendFragment, getTableName(tableObj));
            appendNewLine(appendFragment, bNewLine, 1);
            appendStringWithSpace(appendFragment, "ADD");
            appendStringWithSpace(appendFragment, "CONSTRAINT");
            appendStringWithSpace(appendFragment,
                                  storageDesign.getFormatedName(pkName));
            // Captured before PRIMARY KEY is appended, so this text ends at the constraint name.
            cmntxt=appendFragment.toString();
            
            appendStringWithSpace(appendFragment, "PRIMARY KEY");
            appendStringWithSpace(appendFragment, '(');
            
            // A non-empty index expression replaces the related column list inside the
            // parentheses.
            if (!"".equals(i.getIndexExpression())) {
              appendStringWithSpace(appendFragment, i.getIndexExpression());
            } else {
              appendStringWithSpace(appendFragment, sbRelColumns);              
            }
            appendStringWithSpace(appendFragment, ')');
            
            //defferability
            if (!"NO".equalsIgnoreCase(pk.getDeferrable())) {
              appendStringWithSpace(appendFragment, "DEFERRABLE");
              
              if ("DEFERRED".equalsIgnoreCase(pk.getInitially())) {
                appendStringWithSpace(appendFragment, "INITIALLY");
                appendStringWithSpace(appendFragment, "DEFERRED");   
              }
              else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
              {
                appendStringWithSpace(appendFragment, "INITIALLY");
                appendStringWithSpace(appendFragment, "IMMEDIATE");   
              }
            }
            else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
            {
              appendStringWithSpace(appendFragment, "NOT");
              appendStringWithSpace(appendFragment, "DEFERRABLE");   
            }
            
            //enable/disable
            if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
            {
              if ("YES".equalsIgnoreCase(pk.getEnable())) 
              {
                appendStringWithSpace(appendFragment, "ENABLE");
              }
              else 
              {
                appendStringWithSpace(appendFragment, "DISABLE");
              }
              if ("YES".equalsIgnoreCase(pk.getValidate())) 
              {
                appendStringWithSpace(appendFragment, "VALIDATE");
              }
              else 
              {
                appendStringWithSpace(appendFragment, "NOVALIDATE");
              }
            }
            else 
            {
              // Without default settings only the non-default states are written, and ENABLE never
              // appears. Enable=YES, validate=NO gives "NOVALIDATE". Enable=NO, validate=YES gives
              // "DISABLE VALIDATE". Enable=NO, validate=NO gives "DISABLE NOVALIDATE".
              if (!"YES".equalsIgnoreCase(pk.getEnable())) 
              {
                  appendStringWithSpace(appendFragment, "DISABLE");  
                  if ("YES".equalsIgnoreCase(pk.getValidate())) 
                  {
                    appendStringWithSpace(appendFragment, "VALIDATE");
                  }
              }
              if (!"YES".equalsIgnoreCase(pk.getValidate())) 
              {
                appendStringWithSpace(appendFragment, "NOVALIDATE");
              }
            }
            
            //index for pk
            if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
              appendUsingIndex(appendFragment, pk, bNewLine);
            }
            
            appendToBuffer(sb,appendFragment,cmntxt);
            appendLineFinisher(appendFragment, bNewLine);
            appendToBuffer(sb,appendFragment,cmntxt);
            // Counts one ALTER TABLE for each PK statement emitted.
            CDDLFileMaker.incrementAlterTable();
          }
        }
      }
    }
  }
  
  /**
   * Restores the PK after a rename. Unlike appendPKDefinition, it does not compare against a
   * particular index, always uses sbRelColumns and never the index expression, and requires
   * sbRelColumns to be non-empty. It also skips the name length check.
   */
  private void appendRestorePKDefinition(StringBuffer sb,TableProxyOraclev9i tableProxy,boolean bNewLine,StringBuffer sbRelColumns,
                                  CompareObjectSelection cProxy)
  {
    StringBuffer appendFragment = new StringBuffer();
    String cmntxt="";
    if (tableProxy != null) 
    {
      pk = getPKProxy(tableProxy);
      if (pk != null) {
        
        Index i = pk.getIndex();
          if ((i.shouldBeMerge()||isRenamed()) && 
              isNotEmpty(sbRelColumns.toString()) && 
              !"".equalsIgnoreCase(pk.getColumns())) 
          {
            appendNewLine(sb, bNewLine, 0);
            if (pk.isCommentChanged() && 
                !"".equalsIgnoreCase(pk.getComment())) 
            {
              appendComment(sb, pk);
            } 
            else if (!"".equalsIgnoreCase(pk.getObject().getComment())) 
            {
              appendComment(sb, pk.getObject());
            }

            String pkName = pk.getName();
            // The name is formatted once, so the constraint text and cmntxt both carry the
            // formatted form.
            pkName=storageDesign.getFormatedName(pkName);
            //alter table PK
            appendStringWithSpace(appendFragment, "ALTER");
            appendStringWithSpace(appendFragment, "TABLE");
            appendStringWithSpace(appendFragment,
                                  getTableName(tableObj));
            appendNewLine(appendFragment, bNewLine, 1);
            appendStringWithSpace(appendFragment, "ADD");
            appendStringWithSpace(appendFragment, "CONSTRAINT");
            appendStringWithSpace(appendFragment,
                                  pkName);
            cmntxt=appendFragment.toString();
                                  
            appendStringWithSpace(appendFragment, "PRIMARY KEY");
            appendStringWithSpace(appendFragment, '(');
            appendStringWithSpace(appendFragment, sbRelColumns);              
            appendStringWithSpace(appendFragment, ')');
            
            //defferability
            if (!"NO".equalsIgnoreCase(pk.getDeferrable())) {
              appendStringWithSpace(appendFragment, "DEFERRABLE");
              
              if ("DEFERRED".equalsIgnoreCase(pk.getInitially())) {
                appendStringWithSpace(appendFragment, "INITIALLY");
                appendStringWithSpace(appendFragment, "DEFERRED");   
              }
              else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
              {
                appendStringWithSpace(appendFragment, "INITIALLY");
                appendStringWithSpace(appendFragment, "IMMEDIATE");   
              }
            }
            else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
            {
              appendStringWithSpace(appendFragment, "NOT");
              appendStringWithSpace(appendFragment, "DEFERRABLE");   
            }
            
            //enable/disable
            if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
            {
              if ("YES".equalsIgnoreCase(pk.getEnable())) 
              {
                appendStringWithSpace(appendFragment, "ENABLE");
              }
              else 
              {
                appendStringWithSpace(appendFragment, "DISABLE");
              }
              if ("YES".equalsIgnoreCase(pk.getValidate())) 
              {
                appendStringWithSpace(appendFragment, "VALIDATE");
              }
              else 
              {
                appendStringWithSpace(appendFragment, "NOVALIDATE");
              }
            }
            else 
            {
              if (!"YES".equalsIgnoreCase(pk.getEnable())) 
              {
                  appendStringWithSpace(appendFragment, "DISABLE");  
                  if ("YES".equalsIgnoreCase(pk.getValidate())) 
                  {
                    appendStringWithSpace(appendFragment, "VALIDATE");
                  }
              }
              if (!"YES".equalsIgnoreCase(pk.getValidate())) 
              {
                appendStringWithSpace(appendFragment, "NOVALIDATE");
              }
            }
        
            //index for pk
            if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
              appendUsingIndex(appendFragment, pk, bNewLine);
            }
            appendToBuffer(sb,appendFragment,cmntxt);
            // An extra line break goes in before the finisher here, which appendPKDefinition does
            // not add.
            appendNewLine(appendFragment, bNewLine, 0);
            appendLineFinisher(appendFragment, bNewLine);
            appendToBuffer(sb,appendFragment,cmntxt);
            CDDLFileMaker.incrementAlterTable();      
          }
      }
    }
  }

  /**
   * 
   * @param sb
   * @param tp
   * @param bNewLine
   */
  private void appendSupplementalLoggings(StringBuffer sb,TableProxyOraclev9i tp,boolean bNewLine)
  {
    // Starts with a comma because it extends a list already open in sb. Nothing is appended when
    // tp is null or the group name is empty.
    if (tp != null && !"".equalsIgnoreCase(tp.getSuplementalLogGroupName()))
    {
      appendComma(sb);
      appendNewLine(sb, bNewLine, 1);
      appendStringWithSpace(sb, "SUPPLEMENTAL");
      appendStringWithSpace(sb, "LOG");
      appendStringWithSpace(sb, "GROUP");
      appendStringWithSpace(sb,
                            storageDesign.getFormatedName(tp.getSuplementalLogGroupName()));
      appendStringWithSpace(sb, '(');
      appendStringWithSpace(sb,
                            storageDesign.getFormattedNameList(tp.getAllSuplementalLogColumns()));
      appendStringWithSpace(sb, ')');
      // Only "ALWAYS" adds a keyword; any other condition leaves the group without it.
      if (tp.getSuplementalLogConditions().equalsIgnoreCase("ALWAYS"))
      {
        appendStringWithSpace(sb, "ALWAYS");
      }
    }
  }


  
  /**
   * Adds no table constraints here; doUniques is returned unchanged.
   * @param sql
   * @param tp - table proxy
   */
  @Override
  protected boolean appendTableConstraintsDefinition(StringBuffer sql, TableProxyOracle tp, boolean bNewLine, boolean doUniques)
  {
    return doUniques;
  }

  
  /**
   * With BY INDEX NAME and an existing index, only the qualified index name follows, with no
   * storage, sort or statistics options. With BY INDEX NAME and no existing index, the else branch
   * runs and writes only storage, sort and statistics options.
   */
  private void appendUsingIndex(StringBuffer sb,PKProxyOraclev9i pk,boolean bNewLine)
   {
     appendNewLine(sb, bNewLine, 1); 
     appendStringWithSpace(sb,"USING INDEX");
     
     if ("BY INDEX NAME".equalsIgnoreCase(pk.getUsingIndex()) && 
         pk.getExistingIndex()!=null)
     {
         appendStringWithSpace(sb,storageDesign.getFormatedName(pk.getExistingIndex().getUserNameAndName()));
     }
     else
     {
        if ("LOCAL PARTITIONED".equalsIgnoreCase(pk.getUsingIndex()))
          {
             appendStringWithSpace(sb,"LOCAL");
          }
          else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(pk.getUsingIndex()))
          {
            appendStringWithSpace(sb,'(');
            appendStringWithSpace(sb,pk.getCreateIndexStatement());
            appendStringWithSpace(sb,')');
          }
         else if ("GLOBAL PARTITIONED".equalsIgnoreCase(pk.getUsingIndex()))
          {
            appendGlobalIndex(sb, pk, bNewLine);
          }
        
         // A segment takes precedence: tablespace and logging are handed to appendSegment instead
         // of being written here.
         if (pk.getIndexSegment()!=null)
         {
           appendSegment(sb, (SegmentOraclev9i)pk.getIndexSegment(),false, bNewLine,pk.getTableSpace(),pk.getLogging());
         }
         else
         {
           if (pk.getTableSpace()!=null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())
           {
             appendStringWithSpace(sb,"TABLESPACE");
             appendStringWithSpace(sb,storageDesign.getFormatedName(pk.getTableSpace().getName()));
             appendNewLine(sb, bNewLine, 1); 
           }
           
           // Logging is written only when the storage design is open and logging output is
           // enabled.
           if (storageDesign.isOpen() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL())
           {
             // YES gives LOGGING and NO gives NOLOGGING. Any other value gives LOGGING only when
             // default settings are included.
             if ("YES".equalsIgnoreCase(pk.getLogging())) 
             {
               appendStringWithSpace(sb,"LOGGING");
               appendNewLine(sb, bNewLine, 1); 
             }
             else if ("NO".equalsIgnoreCase(pk.getLogging())) 
             {
               appendStringWithSpace(sb,"NOLOGGING");
               appendNewLine(sb, bNewLine, 1); 
             }
             else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
             {
               // Create index should contain the keyword LOGGING if the default settings option is ON
               appendStringWithSpace(sb,"LOGGING");
               appendNewLine(sb, bNewLine, 1); 
             }
           }
         }
         
         // NO gives NOSORT. REVERSE gives REVERSE, preceded by SORT when defaults are included.
         // Anything else gives SORT only when defaults are included.
         if (pk.getIndexSort().equalsIgnoreCase("NO"))
         {
           appendStringWithSpace(sb,"NOSORT");
           appendNewLine(sb, bNewLine, 1); 
         }
         else if (pk.getIndexSort().equalsIgnoreCase("REVERSE"))
         {
           if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
           {
             appendStringWithSpace(sb,"SORT");
           }
           appendStringWithSpace(sb,"REVERSE");
           appendNewLine(sb, bNewLine, 1);
         }
         else
         {
           if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
           {
             appendStringWithSpace(sb,"SORT");
             appendNewLine(sb, bNewLine, 1);
           }
         }
         
         // Written last and without a trailing line break.
         if (pk.getComputeStatistics().equalsIgnoreCase("YES")) 
         {
           appendStringWithSpace(sb,"COMPUTE STATISTICS");
         } 
     } 
   }
  
  /**
   * Same clause layout as appendUsingIndex, applied to a unique constraint. Here logging is not
   * gated on the storage design being open.
   */
  private void appendUniqueUsingIndex(StringBuffer sb,UniqueOraclev9i pk,boolean bNewLine)
   {
     appendNewLine(sb, bNewLine, 1); 
     appendStringWithSpace(sb,"USING INDEX");
     
     if ("BY INDEX NAME".equalsIgnoreCase(pk.getUsingIndex())&& 
         pk.getExistingIndex()!=null)
     {
       appendStringWithSpace(sb,storageDesign.getFormatedName(pk.getExistingIndex().getUserNameAndName()));
     }
     else
     {
        if ("LOCAL PARTITIONED".equalsIgnoreCase(pk.getUsingIndex()))
          {
            appendStringWithSpace(sb,"LOCAL");
          }
          else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(pk.getUsingIndex()))
          {
            appendStringWithSpace(sb,'(');
            appendStringWithSpace(sb,pk.getCreateIndexStatement());
            appendStringWithSpace(sb,')');
            
          }
        else if (pk.getUsingIndex().equalsIgnoreCase("GLOBAL PARTITIONED"))
        {
            appendUniqueGlobalIndex(sb, pk, bNewLine);
        }
        
         if (pk.getIndexSegment()!=null)
         {
           appendSegment(sb, (SegmentOraclev9i)pk.getIndexSegment(),false, bNewLine,pk.getTableSpace(),pk.getLogging());
         }
         else
         {
           if (pk.getTableSpace()!=null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())
           {
             appendStringWithSpace(sb,"TABLESPACE");
             appendStringWithSpace(sb,storageDesign.getFormatedName(pk.getTableSpace().getName()));
             appendNewLine(sb, bNewLine, 1); 
           }
       
           // Unlike the PK variant, this does not check whether the storage design is open.
           if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL())
           {
             if ("YES".equalsIgnoreCase(pk.getLogging())) 
             {
               appendStringWithSpace(sb,"LOGGING");
               appendNewLine(sb, bNewLine, 1); 
             }
             else if ("NO".equalsIgnoreCase(pk.getLogging())) 
             {
               appendStringWithSpace(sb,"NOLOGGING");
               appendNewLine(sb, bNewLine, 1); 
             }
             else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
             {
               appendStringWithSpace(sb,"LOGGING");
               appendNewLine(sb, bNewLine, 1); 
             }
           }
         }
         
         if (pk.getIndexSort().equalsIgnoreCase("NO"))
         {
           appendStringWithSpace(sb,"NOSORT");
           appendNewLine(sb, bNewLine, 1); 
         }
         else if (pk.getIndexSort().equalsIgnoreCase("REVERSE"))
         {
           if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
           {
             appendStringWithSpace(sb,"SORT");
           }
           appendStringWithSpace(sb,"REVERSE");
           appendNewLine(sb, bNewLine, 1); 
         }
         else
         {
           if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
           {
             appendStringWithSpace(sb,"SORT");
             appendNewLine(sb, bNewLine, 1); 
           }
         }
         
         if (pk.getComputeStatistics().equalsIgnoreCase("YES")) 
         {
           appendStringWithSpace(sb,"COMPUTE STATISTICS");
         } 
     } 
   }
  
  /**
   * When the unique constraint has no global partition list, GLOBAL PARTITIONED adds nothing after
   * USING INDEX apart from the storage options.
   */
  private void appendUniqueGlobalIndex(StringBuffer sb, UniqueOraclev9i pk, boolean bNewLine)
   {
     if (pk.getUsingIndexGlobalPL()!=null)
     {
       appendNewLine(sb, bNewLine, 1); 
       appendStringWithSpace(sb,"GLOBAL");
       appendStringWithSpace(sb,"PARTITION");
       appendStringWithSpace(sb,"BY");
       appendStringWithSpace(sb,"RANGE");
       appendStringWithSpace(sb,'(');
       appendStringWithSpace(sb,storageDesign.getFormattedNameList(pk.getUsingIndexGlobalPL().getAllGlobalPartColumns()));
       appendStringWithSpace(sb,')');
       
       appendGlobalPartitions(sb,(IndexGlobalPartitionsListOraclev9i)pk.getUsingIndexGlobalPL(),bNewLine);
     }
   }
  
  /**
   * Only range partitioning is generated. When the PK has no global partition list, GLOBAL
   * PARTITIONED adds nothing beyond the storage options.
   */
  private void appendGlobalIndex(StringBuffer sb,PKProxyOraclev9i pk,boolean bNewLine)
   {
     if (pk.getIndexGlobalPL()!= null)
     {
       appendNewLine(sb, bNewLine, 1); 
       appendStringWithSpace(sb,"GLOBAL");
       appendStringWithSpace(sb,"PARTITION");
       appendStringWithSpace(sb,"BY");
       appendStringWithSpace(sb,"RANGE");
       appendStringWithSpace(sb,'(');
       appendStringWithSpace(sb,storageDesign.getFormattedNameList(pk.getIndexGlobalPL().getAllGlobalPartColumns()));
       appendStringWithSpace(sb,')');
       
       appendGlobalPartitions(sb,(IndexGlobalPartitionsListOraclev9i)pk.getIndexGlobalPL(),bNewLine);
     }
   }
}
