/*
 * Builds the CREATE TEMPORARY TABLESPACE statement for one temporary tablespace that is marked for
 * generation. doAppend stores the storage design in a field, and the header and temp file helpers
 * read it. It then appends, in order, the header, the temp files, the tablespace group and the
 * uniform extent clause. The header text is captured as the terminator, the block and the line
 * finisher go through appendToBuffer, and the create-tablespace counter is incremented.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.DataFileOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TemporaryTablespaceOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBTemporaryTablespaceOraclev10g extends AbstractSSBOracle {

	/**
	 * Set on every doAppend call before any helper runs, since the header and temp file helpers
	 * read it.
	 */
	private StorageDesign storageDesign;
	
	@Override
	protected void doAppend(StringBuffer buffer, Object element,
			boolean prettyPrint) {
		final StringBuffer singleBlock = new StringBuffer();
		final String EMPTY_STRING = "";
				
		TemporaryTablespaceOraclev10g tbs = (TemporaryTablespaceOraclev10g) element;
		
		storageDesign = tbs.getStorageDesign();
		
		appendComment(buffer, tbs);
		appendCreateTemporaryTablespace(singleBlock, tbs);
		// Header snapshot taken before any clause is added, passed to appendToBuffer as its
		// terminator argument.
		String terminator = singleBlock.toString();
		appendTempFiles(singleBlock,tbs, prettyPrint);
		appendTableSpaceGroup(singleBlock,tbs);
		appendExtent(singleBlock, tbs, prettyPrint);
		
		appendToBuffer(buffer, singleBlock, terminator);
		appendNewLine(singleBlock, prettyPrint, 0);
		
		appendLineFinisher(singleBlock, prettyPrint);
		appendNewLine(singleBlock, prettyPrint, 0);

		appendToBuffer(buffer, singleBlock, terminator);
		DDLFileMaker.incrementCreateTablespace();
	}

	/**
	 * Writes TABLESPACE GROUP and the group name only when the group is non-null and not blank;
	 * otherwise the clause is left out.
	 */
	private void appendTableSpaceGroup(StringBuffer singleBlock,
			TemporaryTablespaceOraclev10g tbs) {
		String tsGroup = tbs.getTableSpaceGroup();
		if (tsGroup != null && !tsGroup.trim().equalsIgnoreCase("")) {
			appendStringWithSpace(singleBlock, "TABLESPACE");
			appendStringWithSpace(singleBlock, "GROUP");
			if (!tsGroup.equalsIgnoreCase("")) {
				appendStringWithSpace(singleBlock, tsGroup);
			} else {
				appendStringWithSpace(singleBlock, "''");
			}
		}

	}

	/**
	 * The inherited appendCreate starts the header. A non-empty file type goes between it and
	 * TEMPORARY TABLESPACE, which is followed by the formatted name.
	 */
	private void appendCreateTemporaryTablespace(StringBuffer singleBlock, 
			TemporaryTablespaceOraclev10g tbs) {
		appendCreate(singleBlock);
				
		if (!"".equals(tbs.getFileType()))
		{
			appendStringWithSpace(singleBlock, tbs.getFileType());
		}
		
		appendStringWithSpace(singleBlock, "TEMPORARY");
		appendStringWithSpace(singleBlock, "TABLESPACE");
		appendStringWithSpace(singleBlock, storageDesign.getFormatedName(tbs.getName()));
	}
	
	/**
	 * Writes TEMPFILE once before the first file and a comma before each later one, so an empty
	 * file list writes nothing.
	 */
	private void appendTempFiles(StringBuffer singleBlock, 
			TemporaryTablespaceOraclev10g tbs, boolean newLine) {
		int count = 0;
		boolean aelement = false;
		for (Iterator<DataFileOraclev10g> i = tbs.getDFiles().iterator(); i.hasNext();) 
		{
			aelement = false;
			DataFileOraclev10g df = i.next();
			if (count == 0)
			{
				singleBlock.append(NEWLINE);
				singleBlock.append("    ");
				appendStringWithSpace(singleBlock, "TEMPFILE");
				aelement = true;
			} 
			else 
			{
				appendStringWithSpace(singleBlock, ',');
			}
			String fileName = df.getFileName().trim();
			// file names are only written when the files are not Oracle managed
			boolean add = (tbs.getOracleManagedFiles().equalsIgnoreCase("NO") && !fileName.equals(""));
			// Any Oracle-managed value other than NO hides the name. A file of size 100 then
			// writes only SIZE 100 and its unit, and the same flag also suppresses REUSE below.
			if ( add )
			{
				appendNewLine(singleBlock, newLine, 2);
				this.appendString(singleBlock, '\'');
				this.appendString(singleBlock, fileName);
				this.appendStringWithSpace(singleBlock, '\'');
			}
			
		   if (aelement == true)
		   {	
		    count=1;
		   }
		    
			if (df.getSize() > 0)
			{
				appendStringWithSpace(singleBlock, "SIZE");
				appendStringWithSpace(singleBlock, df.getSize());
				appendStringWithSpace(singleBlock, df.getMeasureUnit());
			}
			
			if (add)
			{
				if (df.getReuse().equalsIgnoreCase("YES"))
				{
					appendStringWithSpace(singleBlock, "REUSE");
				}
			}
			
			// ON writes NEXT with the next size in K and MAXSIZE as UNLIMITED or the max size in
			// K. OFF writes only AUTOEXTEND OFF.
			if (("ON".equalsIgnoreCase(df.getAutoextend())) || ("OFF".equalsIgnoreCase(df.getAutoextend())))
			{
				appendStringWithSpace(singleBlock, "AUTOEXTEND");
				appendStringWithSpace(singleBlock, df.getAutoextend());
				if (df.getAutoextend().equalsIgnoreCase("ON"))
				{
					appendStringWithSpace(singleBlock, "NEXT");
					appendStringWithSpace(singleBlock, df.getNextBlockSize());
					appendStringWithSpace(singleBlock, "K");
					appendStringWithSpace(singleBlock, "MAXSIZE");
					if (df.getMaxSize().equalsIgnoreCase("UNLIMITED"))
					{
						appendStringWithSpace(singleBlock, "UNLIMITED");
					}
					else
					{
						appendStringWithSpace(singleBlock, df.getMaxSize());
						appendStringWithSpace(singleBlock, "K");
					}
				}
			} 
			else 
			{
				
				// Unrecognised autoextend values fall back to OFF for sized files and ON for
				// zero-size ones, but only when default settings are included.
				if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) 
				{
					this.appendStringWithSpace(singleBlock, "AUTOEXTEND");
					if (df.getSize() != 0) 
					{
						this.appendStringWithSpace(singleBlock, "OFF");
					}
					else
					{
						this.appendStringWithSpace(singleBlock, "ON");
					}
				}
			}		
			
		}
	}
	
	private void appendExtent(StringBuffer singleBlock, 
			TemporaryTablespaceOraclev10g tbs, boolean newLine){
		// Any non-zero uniform size writes EXTENT MANAGEMENT LOCAL UNIFORM SIZE with the size and
		// its unit; zero leaves extent management out.
		if (tbs.getUniformSize() != 0)
		{
			appendNewLine(singleBlock, newLine, 1);
			appendStringWithSpace(singleBlock, "EXTENT");
			appendStringWithSpace(singleBlock, "MANAGEMENT");
			appendStringWithSpace(singleBlock, "LOCAL");
			appendStringWithSpace(singleBlock, "UNIFORM");
			appendStringWithSpace(singleBlock, "SIZE");
			appendStringWithSpace(singleBlock, tbs.getUniformSize());
			appendStringWithSpace(singleBlock, tbs.getMeasureUnitUniformSize());
		}
	}

	/**
	 * Accepts only v10g temporary tablespaces whose generate flag is set; null and other types are
	 * rejected.
	 */
	@Override
	public boolean canHandle(Object element) {
		if (element instanceof TemporaryTablespaceOraclev10g && ((TemporaryTablespaceOraclev10g)element).isMarkedGenerate()) {
			return true;
		}
		return false;
	}

}
