/*
 * Builds the CREATE UNDO TABLESPACE statement for one undo tablespace of the storage design and
 * appends it to a DDL buffer. doAppend stores the design in a field and then appends the clauses
 * in order: name with optional file type, data files, local extent management and retention. After
 * that it appends a line finisher and counts one created tablespace for the report. Data file
 * clauses come from the tablespace's file list and from the design's settings.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.DataFileOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UndoTablespaceOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Generate DDL for selected undo tablespace in diagram to DDL file for Oracle
 * 
 */

public class SSBUndoTablespaceOraclev10g extends AbstractSSBOracle {

   /**
    * Set by each doAppend call and read by the helpers for name formatting and for the
    * include-default-settings option.
    */
   private StorageDesign storageDesign;

   /**
    * Generate DDL for selected undo tablespace in diagram to DDL file
    * 
    * @param ddlBuf
    * @param object
    *            (UndoTablespaceOraclev10g object)
    * @param pretty
    *            (Connect to advanced settings property ensure that for pretty
    *            text in DDL file)
    */
   protected void doAppend(StringBuffer ddlBuf, Object object, boolean pretty) {
      StringBuffer text = new StringBuffer();
      String alterHeader = "";
      UndoTablespaceOraclev10g undoTablespace = (UndoTablespaceOraclev10g) object;
      this.storageDesign = undoTablespace.getStorageDesign();
      // Null instances produce no output at all and no report count.
      if (!undoTablespace.isNullInstance() && undoTablespace != null) {
         // add comment support for tablespace
         appendComment(ddlBuf, undoTablespace);

         appendCreate(text, undoTablespace);
         // Captured right after the tablespace name, before any clause is appended.
         alterHeader = text.toString();
         appendDataFiles(text, undoTablespace, pretty);
         appendExtentManagement(text, pretty);
         appendRetention(text, undoTablespace, pretty);

         // append text to DDL buffer
         appendToBuffer(ddlBuf, text, alterHeader);

         appendNewLine(text, pretty, 0);
         // finish tablespace creation DDL append end of line ';'
         appendLineFinisher(text, pretty);
         appendNewLine(text, pretty, 0);

         // append text to DDL buffer
         appendToBuffer(ddlBuf, text, alterHeader);

         // Number Tablespaces processed for Report
         DDLFileMaker.incrementCreateTablespace();
      }
   }

   private void appendCreate(StringBuffer text, UndoTablespaceOraclev10g undoTablespace) {
      appendCreate(text);
      // get smallfile or bigfile if any
      if (!"".equalsIgnoreCase(undoTablespace.getFileType())) {
         appendStringWithSpace(text, undoTablespace.getFileType());
      }
      appendStringWithSpace(text, "UNDO");
      appendStringWithSpace(text, "TABLESPACE");
      appendStringWithSpace(text, this.storageDesign.getFormatedName(undoTablespace.getName()));
   }

   private void appendDataFiles(StringBuffer text, UndoTablespaceOraclev10g undoTablespace,
                     boolean pretty) {
      DataFileOracle dataFile;
      Iterator dataFileIter;
      
      // Data files are listed only when the Oracle-managed-files value is "NO" in any letter case;
      // for any other value the DATAFILE clause is left out.
      if (undoTablespace.getOracleManagesFiles().equalsIgnoreCase("NO")) {
         boolean firstDataFile = false;
         // for each data file of tablespace append datafile DDL statement
         for (dataFileIter = undoTablespace.getDfiles().iterator(); dataFileIter.hasNext();) {
            dataFile = (DataFileOracle) dataFileIter.next();
            // The flag stays false until the first file is written, so DATAFILE appears once and
            // each later file is preceded by a comma.
            if (firstDataFile == false) {
               appendNewLine(text, pretty, 1);
               appendStringWithSpace(text, "DATAFILE");
               firstDataFile = true;
            } else {
               appendStringWithSpace(text, ',');
            }
            appendNewLine(text, pretty, 2);
            // The file name is quoted with no space inside the quotes, so a name n of size 100 in
            // unit M gives 'n' SIZE 100 M.
            this.appendString(text, '\'');
            this.appendString(text, dataFile.getFileName());
            appendStringWithSpace(text, '\'');
            appendStringWithSpace(text, "SIZE");
            appendStringWithSpace(text, dataFile.getSize());
            appendStringWithSpace(text, dataFile.getMeasureUnit());
            
            if (dataFile.getReuse().equalsIgnoreCase("YES")){
                appendStringWithSpace(text, "REUSE");
            }
            
            
            // Only ON or OFF, in any case, is written out as given; ON also adds the growth
            // limits, for example next size 1024 and max size 2048 give "AUTOEXTEND ON NEXT 1024 K
            // MAXSIZE 2048 K", or MAXSIZE UNLIMITED.
            if ("ON".equalsIgnoreCase(dataFile.getAutoextend())
                              || "OFF".equalsIgnoreCase(dataFile.getAutoextend())) {
               appendStringWithSpace(text, "AUTOEXTEND");
               appendStringWithSpace(text, dataFile.getAutoextend());
               if (dataFile.getAutoextend().equalsIgnoreCase("ON")) {
                  appendStringWithSpace(text, "NEXT");
                  appendStringWithSpace(text, dataFile.getNextBlockSize());
                  appendStringWithSpace(text, "K");
                  appendStringWithSpace(text, "MAXSIZE");
                  if(dataFile.getMaxSize().equalsIgnoreCase("UNLIMITED")){
                  appendStringWithSpace(text, "UNLIMITED");
                  }else {
                      appendStringWithSpace(text, dataFile.getMaxSize());
                      appendStringWithSpace(text, "K");
                      }
               }
            }else{
               // For any other autoextend value, a clause is written only when the settings ask
               // for default values: OFF for a non-zero size and ON for size 0.
               if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                  appendStringWithSpace(text, "AUTOEXTEND");
                  if (dataFile.getSize()!=0){
                     appendStringWithSpace(text, "OFF");
                  } else {
                     appendStringWithSpace(text, "ON");
                  }
               }
            }
         }
      }
   }

   private void appendExtentManagement(StringBuffer text, boolean pretty) {
      // Extent management is always written as LOCAL, with no option read from the model.
      appendNewLine(text, pretty, 1);
      appendStringWithSpace(text, "EXTENT");
      appendStringWithSpace(text, "MANAGEMENT");
      appendStringWithSpace(text, "LOCAL");
   }

   private void appendRetention(StringBuffer text, UndoTablespaceOraclev10g undoTablespace,
                     boolean pretty) {
      
     
      
         // RETENTION is always written with the model's retention text.
         appendNewLine(text, pretty, 1);
         appendStringWithSpace(text, "RETENTION");
         
         appendStringWithSpace(text, undoTablespace.getRetention());
     
    
   }

   /**
    * Checks if the selected DDL can be handled.
    * 
    * @param selectedObject
    *            , The selected object for getting DDL.
    */
   public boolean canHandle(Object _selectedObject) {
      // Any UndoTablespaceOraclev10g marked for generation qualifies; null instances are filtered
      // out later in doAppend.
      return (_selectedObject instanceof UndoTablespaceOraclev10g)
                        && ((UndoTablespaceOraclev10g) _selectedObject).isMarkedGenerate();
   }
}
