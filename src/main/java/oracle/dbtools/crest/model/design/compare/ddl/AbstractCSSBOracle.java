/*
 * Builds Oracle-specific DDL text for compare-generated scripts. It wraps object comments into
 * commented lines of at most 76 characters, emits COMMENT ON statements for tables, views and
 * materialized views, and leaves certain SQL keywords and sequence references unquoted in column
 * defaults. It also writes segment physical attributes and the STORAGE clause, gated by
 * application settings and an optional property-name filter. When CDDLFileMaker has an advanced
 * generator, output is labelled "-- Step N" and wrapped in PL/SQL blocks that check adv_scripting
 * start and stop steps. Each such step bumps the step counter read through CDDLFileMaker's static
 * methods.
 */
package oracle.dbtools.crest.model.design.compare.ddl;

import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.swingui.compare.CompareModelsDialog;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public abstract class AbstractCSSBOracle extends SQLStatementBuilder
{
	public final static String PREFIX="bcp_";
	public static final String EXT_PREFIX="EXT_";
	
	/**
	 * Runs only when the compare dialog includes comments, and writes each line prefixed with "--
	 * ". Any line longer than 76 characters is split at the last space, tab or line feed within
	 * its first 76 characters, and that break character is dropped. For example, a 100-character
	 * line whose last space in range sits at index 70 yields chars 0–69, then continues from index
	 * 71 with 29 characters left.
	 */
	@Override
	protected void appendComment(StringBuffer stmt, ModelIDObject object)
	{
		if (CompareModelsDialog.isIncludeComments())
		{
			// StringTokenizer skips consecutive delimiters, so blank lines in the comment produce
			// no output lines.
			StringTokenizer tokens=new StringTokenizer(object.getComment(), "\n");
			stmt.append(NEWLINE);

			while (tokens.hasMoreTokens())
			{
				String token=tokens.nextToken();
				while (token.length()>76)
				{
					int limit=76;
					// If the character exactly at index 76 is a space, tab or line feed, the cut
					// stays at 76. The limit+1 below then skips that character.
					if (token.charAt(76)==32 || token.charAt(76)==9 || token.charAt(76)==10)
					{
					}
					else
					{
						// search for last space
						limit=token.substring(0,76).lastIndexOf(32);
						int tablimit=token.substring(0,76).lastIndexOf(9);
						int lfLimit=token.substring(0,76).lastIndexOf(10);

						if (tablimit > limit)
						{
							limit=tablimit;
						}
						
						if (lfLimit > limit)
						{
							limit=lfLimit;
						}
						
						// There is no whitespace in the first 76 characters, so the line is
						// hard-cut at 76. It resumes at index 76 rather than 77, so no character
						// is lost.
						if (limit == -1)
						{
							limit=76;
							stmt.append("--  ").append(token.substring(0, limit)).append(NEWLINE);
							token=token.substring(limit);
							continue;
						}
					}
					
					stmt.append("--  ").append(token.substring(0, limit)).append(NEWLINE);
					token=token.substring(limit+1);
				}
				// Writes the remainder, which is now at most 76 characters.
				stmt.append("--  ").append(token).append(NEWLINE);
			}
		}
	}

	/**
	 * Chooses the comment text by object kind. A table or view proxy uses its own RDBMS comment
	 * when that comment is marked changed, and otherwise the underlying Table's or TableView's. A
	 * materialized view uses its own. Any other kind leaves the comment empty, so only the
	 * trailing newline is written.
	 */
	@Override
	protected void appendCommentOn(StringBuffer stmt, StorageObject storageObject, boolean block)
	{
		String comment = "";
		if(storageObject instanceof TableProxy) {
			if(((TableProxy)storageObject).isCommentInRDBMSChanged()) {
				comment = ((TableProxy)storageObject).getCommentInRDBMS();
			}
			else {
				comment = ((Table)((TableProxy)storageObject).getObject()).getCommentInRDBMS();
			}
		}
		else if (storageObject instanceof TableViewProxy) {
			if(((TableViewProxy)storageObject).isCommentInRDBMSChanged()) {
				comment = ((TableViewProxy)storageObject).getCommentInRDBMS();
			}
			else {
				comment = ((TableView)((TableViewProxy)storageObject).getObject()).getCommentInRDBMS();
			}
		}
		else if (storageObject instanceof SnapshotOracle) {
			comment = ((SnapshotOracle)storageObject).getCommentInRDBMS();
		}
		if (isNotEmpty(comment)) {
			if (block) {
				stmt.append(NEWLINE);
				stmt.append(NEWLINE);
			}
			StringBuffer stmt2 = new StringBuffer();
			appendStringWithSpace(stmt2,"COMMENT ON"); 
			if ( storageObject instanceof SnapshotOracle ) {
				appendStringWithSpace(stmt2,"MATERIALIZED");
				appendStringWithSpace(stmt2,"VIEW");
			} else {
				appendStringWithSpace(stmt2,"TABLE");
			}
			appendStringWithSpace(stmt2,storageObject.getStorageDesign().getFormatedName(storageObject.getLongNameDDL()));
			// The header is captured before "IS" is appended. It is the "COMMENT ON TABLE name"
			// prefix that appendToBuffer receives alongside the statement.
			String tblHeader=stmt2.toString();
			appendStringWithSpace(stmt2,"IS");
			appendString(stmt2,'\'');
			// Text passes through replaceSingleQuote before being placed between the literal's
			// single quotes.
			appendString(stmt2, replaceSingleQuote(comment));
			appendString(stmt2,'\'');
			// The statement body is flushed first, which also empties stmt2. The newline and line
			// finisher are then flushed by a second call, so in advanced mode they face their own
			// isNotLineFinisher check.
			appendToBuffer(stmt, stmt2,tblHeader);
			appendNewLine(stmt2,block,0);
			appendLineFinisher(stmt2, block);
			appendToBuffer(stmt, stmt2,tblHeader);
		}
		// Appended whether or not a comment statement was produced.
		stmt.append(NEWLINE);
	}

	/**
	 * For DECIMAL columns, a trimmed TRUE or FALSE in any case becomes 1 or 0; for example " true
	 * " gives "1". Listed keywords, datetime functions and values ending in .CURRVAL or .NEXTVAL
	 * are returned trimmed and unquoted. Everything else goes to the superclass with the untrimmed
	 * value.
	 */
	@Override
	protected String addQuotesToDefault(String dataType, String properties) {
		String trimmed=properties.trim();
		String test=trimmed.toUpperCase();
		
		if (("TRUE".equals(test) || "FALSE".equals(test)) && "DECIMAL".equalsIgnoreCase(dataType))
		{
			String sds="TRUE".equals(test)?"1":"0";
			return sds;
		}
		else if ("NULL".equals(test) ||  "ROWID".equals(test) || "CURRENT_DATE".equals(test)|| 
			"CURRENT_TIMESTAMP".equals(test)|| 
			"DBTIMEZONE".equals(test)|| 
			"LOCALTIMESTAMP".equals(test)|| 
			"SESSIONTIMEZONE".equals(test)|| 
			"SYSDATE".equals(test)|| 
			"SYSTIMESTAMP".equals(test)|| 
			"USER".equals(test)|| 
			test.endsWith(".CURRVAL")|| 
			test.endsWith(".NEXTVAL")) //eg: FILE_STRUCTURE_TYPE.NEXTVAL
		{
			return trimmed;
		}

		return super.addQuotesToDefault(dataType, properties);
	}
	
	/**
	 * In advanced mode, text that is not a line finisher gets a "-- Step N" label, is formatted
	 * with that step number, and then advances the counter. Line-finisher text is not appended at
	 * all in this mode. Otherwise the text is appended unchanged. toAppend is emptied in every
	 * case where canAppendBuffer passes, so callers can reuse it.
	 */
	@Override
	public void appendToBuffer(StringBuffer buffer, StringBuffer toAppend, String header)
	{
		if (canAppendBuffer(toAppend)) {
			if(CDDLFileMaker.getddlAdvancedGenenerator() != null) {
				if (isNotLineFinisher(toAppend.toString())){
					buffer.append( "-- Step" ).append( CDDLFileMaker.getAdvancedStep() );					
					
					appendFormatedBuffer( buffer, toAppend, header, CDDLFileMaker.getAdvancedStep(), true );

					CDDLFileMaker.incrementAdvancedStep();
				}								
			}			
			else {
				buffer.append(toAppend);
			}
			toAppend.setLength(0);			
		}
	}
	
	@Override
	protected boolean hasToBeBackup()
	{
		return CompareModelsDialog.isBackup();
	}

	/**
	 * Only in advanced mode, writes a labelled anonymous PL/SQL block for the current step N. The
	 * block calls adv_scripting.STOP_EXECUTION with methodName when N is greater than start_step
	 * and either stop_step is 0 or N is at most stop_step. For example, with N=5, start 2 and stop
	 * 0, execution stops. The counter is incremented once, after the block.
	 */
	protected void appendScriptExecution(StringBuffer stmt, String methodName) {
		if (CDDLFileMaker .getddlAdvancedGenenerator() != null) {
			appendNewLine(stmt,true, 0);
			stmt.append("-- stop_script execution");
			appendNewLine(stmt,true, 0);
			stmt.append("-- Step").append(CDDLFileMaker.getAdvancedStep());
			appendNewLine(stmt,true, 0);
			appendString(stmt, "declare");
			appendNewLine(stmt, true, 1);		
			appendString(stmt, "start_step NUMBER;");
			appendNewLine(stmt, true, 1);		
			appendString(stmt, "stop_step NUMBER;");
			appendNewLine(stmt, true, 0);		
			appendString(stmt, "begin");
			appendNewLine(stmt, true, 1);
			appendString(stmt, "start_step := adv_scripting.GET_START_STEP();");
			appendNewLine(stmt, true, 1);
			appendString(stmt, "stop_step := adv_scripting.GET_STOP_STEP();");
			appendNewLine(stmt, true, 1);
			appendString(stmt, "if ");
			appendString(stmt, CDDLFileMaker.getAdvancedStep() );
			appendString(stmt, "  > start_step and (stop_step = 0 OR ");
			appendString(stmt, CDDLFileMaker.getAdvancedStep() );
			appendString(stmt, " <= stop_step) then");
			appendNewLine(stmt, true, 1);
			appendString(stmt, "  DBMS_OUTPUT.PUT_LINE('Step " + CDDLFileMaker.getAdvancedStep() + " USER BREAK');");
			appendNewLine(stmt, true, 1);
			appendString(stmt,"  adv_scripting.STOP_EXECUTION('" + methodName + "');");
			appendNewLine(stmt, true, 1);	
			appendString(stmt, "end if;");
			appendNewLine(stmt, true, 0);
			appendString(stmt, "end;");
			appendNewLine(stmt, true, 0);
			appendString(stmt, "/");
			appendNewLine(stmt, true, 0);			
			stmt.append("-- end Step").append(CDDLFileMaker.getAdvancedStep());
			appendNewLine(stmt, true, 0);
			appendNewLine(stmt, true, 0);			
			CDDLFileMaker.incrementAdvancedStep();
		}
	}	
	
	/**
	 * In advanced mode, writes into header a step label and a PL/SQL declare/begin with an open if
	 * that prints the unload message, then copies header into stmt. The declare, begin and if are
	 * not closed here, so text that follows in stmt has to close them. header is cleared in both
	 * modes.
	 */
	protected void appendUnloadHeader(StringBuffer stmt, StringBuffer header, String tablename, String partitionName) {
		
		if (CDDLFileMaker.getddlAdvancedGenenerator() != null) {
			appendNewLine(header, true, 0);
			appendNewLine(header, true, 0);
			header.append("-- Step").append(CDDLFileMaker.getAdvancedStep());
			appendNewLine(header, true, 0);
			header.append("declare");
			appendNewLine(header, true, 0);
			header.append("    start_step NUMBER;");
			appendNewLine(header, true, 0);
			header.append("    stop_step NUMBER;");
			appendNewLine(header, true, 0);
			header.append("    query varchar2(4000);");
			appendNewLine(header, true, 0);
			header.append("    begin");		
			appendNewLine(header, true, 0);
			header.append("    start_step := adv_scripting.GET_START_STEP(); ");
			appendNewLine(header, true, 0);
			header.append("    stop_step := adv_scripting.GET_STOP_STEP(); ");
			appendNewLine(header, true, 0);
			appendString(header, "    if ");
			appendString(header, CDDLFileMaker.getAdvancedStep() );
			appendString(header, "  > start_step and (stop_step = 0 OR ");
			appendString(header, CDDLFileMaker.getAdvancedStep() );
			appendString(header, " <= stop_step) then");
			appendNewLine(header, true, 0);
			// The DBMS_OUTPUT string literal opened here is closed by the "');" below, after the
			// optional partition name.
			appendString(header, "    DBMS_OUTPUT.PUT_LINE('Step " + CDDLFileMaker.getAdvancedStep() + " unload for table " + tablename );
			if(isNotEmpty(partitionName)) {
				appendString(header, "  partition " + partitionName);
			}
			appendString(header, "');");	
			stmt.append(header);
			CDDLFileMaker.incrementAdvancedStep();
		}
		header.setLength(0);
	}	
	
	/**
	 * Does nothing for a null segment. A null filter admits every property; otherwise a clause is
	 * written only if its name is in the filter. PCTUSED, INITRANS and MAXTRANS are reached only
	 * when storage output is on and the filter admits PCTFREE.
	 */
	protected void appendSegment(StringBuffer stmt, SegmentOracle segment, boolean block, TableSpaceOracle tblSpaceDiff, String logging, List filter) {
		if (segment!=null) {
			StorageDesignOracle sDOracle=(StorageDesignOracle)segment.getStorageDesign();
			if(sDOracle.getAppView().getSettings().isIncludeStorageInDDL() && (filter == null ? true : (filter.contains("PCTFREE")))) {
				if(sDOracle.getAppView().getSettings().isIncludePctFreeInDDL()) {
					appendNewLine(stmt, block, 2);
					appendStringWithSpace(stmt,"PCTFREE");
					appendStringWithSpace(stmt,segment.getPCTFree());
				}
				if(sDOracle.getAppView().getSettings().isIncludePctUsedInDDL() && (filter == null ? true : (filter.contains("PCTUSED")))) {
					appendNewLine(stmt, block, 2);
					appendStringWithSpace(stmt,"PCTUSED");
					appendStringWithSpace(stmt,segment.getPCTUsed());
				}
				if(sDOracle.getAppView().getSettings().isIncludeInitransInDDL() && (filter == null ? true : (filter.contains("INITRANS")))) {
					// An INITRANS above 1 is written as is. Otherwise an explicit "1" is written
					// only when default settings are included in DDL.
					if(segment.getInitrans()>1) {
						appendNewLine(stmt, block, 2);
						appendStringWithSpace(stmt,"INITRANS");
						appendStringWithSpace(stmt,segment.getInitrans());
					} else if(sDOracle.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendNewLine(stmt, block, 2);
						appendStringWithSpace(stmt,"INITRANS");
						appendStringWithSpace(stmt,"1");
					}
					
					// MAXTRANS is never written for 11g storage designs. Values above 1 are
					// written as is, and otherwise 255 is written only when default settings are
					// included.
					if(!(sDOracle instanceof StorageDesignOraclev11g)
					    && (filter == null ? true : (filter.contains("MAXTRANS")))) {
						if(segment.getMaxTrans()>1) {
							appendNewLine(stmt, block, 2);
							appendStringWithSpace(stmt,"MAXTRANS");
							appendStringWithSpace(stmt,segment.getMaxTrans());
						} else if(sDOracle.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							appendNewLine(stmt, block, 2);
							appendStringWithSpace(stmt,"MAXTRANS");
							appendStringWithSpace(stmt,"255");
						}							
					}
				}
			}
			if(sDOracle.getAppView().getSettings().isIncludeTablespaceInDDL() && (filter == null ? true : (filter.contains("TABLESPACE")))) {
				// A tablespace passed in as a difference takes precedence over the segment's own
				// tablespace.
				if(tblSpaceDiff != null) {
					appendNewLine(stmt, block, 2);
					appendStringWithSpace(stmt,"TABLESPACE");
					appendStringWithSpace(stmt,sDOracle.getFormatedName(tblSpaceDiff.getName()));
				} else if(segment.getTableSpace() != null){
					appendNewLine(stmt, block, 2);
					appendStringWithSpace(stmt,"TABLESPACE");
					appendStringWithSpace(stmt,sDOracle.getFormatedName(segment.getTableSpace().getName()));
				}
			}
			if(sDOracle.getAppView().getSettings().isIncludeLoggingInDDL() && (filter == null ? true : (filter.contains("LOGGING")))) {
				// "NO" in any case gives NOLOGGING, and any other non-empty value gives LOGGING.
				// An empty value gives LOGGING only when default settings are included.
				if(!"".equals(logging)) {
					appendNewLine(stmt, block, 2);
					if(logging.equalsIgnoreCase("NO"))
					{
						appendStringWithSpace(stmt,"NOLOGGING");
						
					}else {
						appendStringWithSpace(stmt,"LOGGING");
						
					}
				} else if(sDOracle.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(stmt, block, 2);
					appendStringWithSpace(stmt,"LOGGING");
				}					
			}
			// The STORAGE clause itself is not filtered. INITIAL and NEXT appear only when their
			// extents are positive. flag records whether any option was written inside the
			// parentheses.
			if(sDOracle.getAppView().getSettings().isIncludeStorageInDDL())
			{
				appendNewLine(stmt, block, 2);
				appendStringWithSpace(stmt,"STORAGE");
				appendStringWithSpace(stmt,'(');
				appendNewLine(stmt, block, 2);
				boolean flag = false;
				if(segment.getSCInitialExtent() > 0 && sDOracle.getAppView().getSettings().isIncludeInitialExtentInDDL() && (filter == null ? true : (filter.contains("INITIAL"))))
				{
					appendStringWithSpace(stmt,"INITIAL");
					appendStringWithSpace(stmt,segment.getSCInitialExtent());
					appendNewLine(stmt, block, 2);
					flag = true;
				}
				if(segment.getSCNextExtent() > 0 && sDOracle.getAppView().getSettings().isIncludeNextExtentInDDL() && (filter == null ? true : (filter.contains("NEXT"))))
				{
					appendStringWithSpace(stmt,"NEXT");
					appendStringWithSpace(stmt,segment.getSCNextExtent());
					appendNewLine(stmt, block, 2);
					flag = true;
				}
				if(sDOracle.getAppView().getSettings().isIncludePctIncreaseInDDL() && (filter == null ? true : (filter.contains("PCTINCREASE"))))
				{
					appendStringWithSpace(stmt,"PCTINCREASE");
					appendStringWithSpace(stmt,segment.getSCPctIncrease());
					appendNewLine(stmt, block, 2);
					flag = true;
				}
				if(sDOracle.getAppView().getSettings().isIncludeMinExtentsInDDL() && (filter == null ? true : (filter.contains("MINEXTENTS"))))
				{
					appendStringWithSpace(stmt,"MINEXTENTS");
					appendStringWithSpace(stmt,segment.getSCMinExtents());
					appendNewLine(stmt, block, 2);
					flag = true;
				}
				if(sDOracle.getAppView().getSettings().isIncludeMaxExtentsInDDL() && (filter == null ? true : (filter.contains("MAXEXTENTS"))))
				{
					appendStringWithSpace(stmt,"MAXEXTENTS");
					appendStringWithSpace(stmt,segment.getSCMaxExtents());
					appendNewLine(stmt, block, 2);
					flag = true;
				}
				if(sDOracle.getAppView().getSettings().isIncludeFreeListsInDDL() && (filter == null ? true : (filter.contains("FREELISTS"))))
				{
					appendStringWithSpace(stmt,"FREELISTS");
					appendStringWithSpace(stmt,segment.getSCFreeLists());
					appendNewLine(stmt, block, 2);
					flag = true;
				}
				if(sDOracle.getAppView().getSettings().isIncludeFreeListGroupsInDDL() && (filter == null ? true : (filter.contains("FREELISTGROUPS"))))
				{
					appendStringWithSpace(stmt,"FREELIST");					
					appendStringWithSpace(stmt,"GROUPS");
					appendStringWithSpace(stmt,segment.getSCFreelistGroups());
					appendNewLine(stmt, block, 2);
					flag = true;
				}
				if(sDOracle.getAppView().getSettings().isIncludeBufferPoolInDDL() && (filter == null ? true : (filter.contains("BUFFER_POOL"))))
				{
					appendStringWithSpace(stmt,"BUFFER_POOL");					
					appendStringWithSpace(stmt,segment.getSCBufferPool());
					appendNewLine(stmt, block, 1);
					flag = true;
				}
				if(flag){
					appendStringWithSpace(stmt,')');
				} else {
					// No option was written, so everything from the last "STORAGE (" to the end is
					// removed, including the newline after it. The search text must match how the
					// opening was written above.
					stmt.replace(stmt.lastIndexOf("STORAGE ("), stmt.length(), "" );
				}
			}
		}

	}	
}
